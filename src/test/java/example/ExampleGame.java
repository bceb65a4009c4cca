/*
 * Plays one game session in a Robolectric run. It starts a local bridge, points ICC_HTTPNet at it,
 * gets and inits the Tencent channel, then logs in with the QQ button, reports a role, pays twice,
 * logs out and exits, printing each answer. print first runs the work posted to the main looper,
 * then waits up to 10 seconds, so a missing answer prints null.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import bridge.BridgeServer;
import com.melrodor.sdk.ICC_AcctData;
import com.melrodor.sdk.ICC_Callback;
import com.melrodor.sdk.listener.ICC_SDKInterface;
import com.melrodor.sdk.listener.R;
import com.melrodor.sdk.listener.SDK_TENCENT;
import com.melrodor.sdk.utils.ICC_HTTPNet;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The game's part: starts the SDK and calls each of its jobs, printing what the game gets back.
 * mvn -q test -Dtest=ExampleGame -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
	private final LinkedBlockingQueue<String> results = new LinkedBlockingQueue<String>();
	private final ICC_Callback callback = new ICC_Callback() {
		@Override
		public void onResult(String result) {
			results.add(result);
		}
	};

	private void print(String job) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println(job + " -> " + results.poll(10, TimeUnit.SECONDS));
	}

	@Test
	public void play() throws Exception {
		BridgeServer bridge = new BridgeServer();
		ICC_HTTPNet.bridgeUrl = bridge.url();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ICC_SDKInterface sdk = SDK_TENCENT.getInstance(activity);
		sdk.init(activity);

		sdk.login(callback, true);
		// No login is kept at the start, so login opens the chooser and the QQ button completes
		// it.
		ShadowDialog.getLatestDialog().findViewById(R.id.qq).performClick();
		print("login (QQ)");
		sdk.putAcctData(new ICC_AcctData("1", "一区", "10001", "勇者", "2024-01-02 03:04:05", "12"), 0);
		shadowOf(Looper.getMainLooper()).idle();
		// This order has no trade_status, so it goes through recharge.
		sdk.pay("{\"out_trade_no\":\"A1\",\"zoneid\":\"1\",\"amt\":\"60\",\"appremark\":\"60钻石\"}", callback);
		print("pay A1");
		// Marked SUCCESS, this order is answered without recharge.
		sdk.pay("{\"out_trade_no\":\"A2\",\"zoneid\":\"1\",\"amt\":\"60\",\"trade_status\":\"SUCCESS\"}", callback);
		print("pay A2 (already paid)");
		sdk.logout(callback);
		print("logout");
		sdk.exit(callback);
		print("exit");
		// Stops the loopback server so its port is released.
		bridge.stop();
	}
}
