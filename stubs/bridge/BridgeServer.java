// Stand-in for the game's bridge server, which the channel reaches through ICC_HTTPNet: a small HTTP server on
// loopback, on a free port, for the example and the tests. A game build talks to its real server.
package bridge;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

import org.json.JSONObject;

public class BridgeServer {
	private final HttpServer server;
	private final Set<String> paidOrders = Collections.synchronizedSet(new HashSet<String>());

	public BridgeServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				byte[] answer;
				try {
					answer = answer(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next())
							.toString().getBytes("UTF-8");
				} catch (Exception e) {
					throw new IOException(e);
				}
				exchange.sendResponseHeaders(200, answer.length);
				OutputStream out = exchange.getResponseBody();
				out.write(answer);
				out.close();
			}
		});
		server.start();
	}

	public String url() {
		return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
	}

	/** Marks an order paid, as the platform's payment notice would. */
	public void markPaid(String outTradeNo) {
		paidOrders.add(outTradeNo);
	}

	public void stop() {
		server.stop(0);
	}

	private JSONObject answer(String body) throws Exception {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			String[] keyValue = pair.split("=", 2);
			form.put(URLDecoder.decode(keyValue[0], "UTF-8"), URLDecoder.decode(keyValue[1], "UTF-8"));
		}
		String module = form.get("module");
		try {
			if ("BRIDGE.SDK_TENCENT.Login".equals(module) && !form.get("openid").isEmpty()
					&& !form.get("access_token").isEmpty()) {
				return new JSONObject().put("sdk_result", 0).put("sdk_message", "登录验证成功").put("openid", form.get("openid"));
			}
			if ("BRIDGE.SDK_TENCENT.Pay".equals(module)) {
				String outTradeNo = new JSONObject(form.get("trade_info")).getString("out_trade_no");
				return new JSONObject().put("sdk_result", 0).put("sdk_message", "查询成功")
						.put("sdk_params", new JSONObject().put("trade_no", "T" + outTradeNo).put("out_trade_no", outTradeNo))
						.put("sdk_tencent_params", new JSONObject()
								.put("trade_status", paidOrders.contains(outTradeNo) ? "SUCCESS" : "WAIT"));
			}
		} catch (Exception e) {
			// a missing parameter or a bad trade_info
		}
		return new JSONObject().put("sdk_result", -4001).put("sdk_message", "验证失败: " + module);
	}
}
