// Stand-in for the maker's backend, which can't be had here: a small working replacement on loopback
// (JDK HttpServer, any free port). It answers the endpoints the app calls, computed from the request,
// from the data files in stubs/server/data and from what the app posted before. Started by the tests and
// by the start command; never a public address.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StubServer {
	/** One endpoint: takes the posted JSON body, answers a JSONObject, a JSONArray, a String or raw bytes. */
	public interface Endpoint {
		Object handle(JSONObject body) throws Exception;
	}

	private final HttpServer http;
	private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
	private final Map<String, JSONObject> data = new ConcurrentHashMap<>();
	/** What the app posted (orders, returns, settings …), by kind. */
	public final Map<String, JSONArray> store = new ConcurrentHashMap<>();
	/** The names of the endpoints called, in order. */
	public final CopyOnWriteArrayList<String> calls = new CopyOnWriteArrayList<>();
	/** The last body posted to each endpoint, by name. */
	public final Map<String, JSONObject> requests = new ConcurrentHashMap<>();
	private final String seed;

	private StubServer() throws Exception {
		byte[] bytes = new byte[8];
		new SecureRandom().nextBytes(bytes);
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes)
			hex.append(String.format("%02x", b));
		seed = hex.toString();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", this::serve);
		register("AlertMessage", body -> new JSONArray().put(data("app").getJSONObject("alert")));
		register("Splash", body -> new JSONArray().put(new JSONObject().put("Seed", seed)));
		// The device licence check: this server holds no device row, so it always refuses.
		register("GetAndroidImeiAvailability", body -> new JSONArray());
		// Activation: no dealer and no OEM code is known here, so both always refuse.
		register("GetAndroidDealerAvailability", body -> new JSONObject().put("GetAndroidDealerAvailabilityResult",
				new JSONArray().put(new JSONObject().put("ImeiTotal", 0).put("maxpermit", 0).put("status", false).put("ActiveCount", 0))));
		register("GetOemAuthorization", body -> new JSONObject().put("GetOemAuthorizationResult", new JSONArray()));
		AccountEndpoints.register(this);
		CartEndpoints.register(this);
		CatalogueEndpoints.register(this);
		SearchEndpoints.register(this);
		CheckoutEndpoints.register(this);
		OrdersEndpoints.register(this);
		AccessoryEndpoints.register(this);
		VinEndpoints.register(this);
		InventoryEndpoints.register(this);
		AccidentEndpoints.register(this);
	}

	public static StubServer start() throws Exception {
		StubServer server = new StubServer();
		server.http.start();
		return server;
	}

	public void stop() {
		http.stop(0);
	}

	/** The service root the app's ApiConfig.baseUrl points at. */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/Service/";
	}

	public String seed() {
		return seed;
	}

	public void register(String name, Endpoint endpoint) {
		endpoints.put(name.toLowerCase(), endpoint);
	}

	/** The data file stubs/server/data/AREA.json. */
	public JSONObject data(String area) throws Exception {
		JSONObject loaded = data.get(area);
		if (loaded == null) {
			File file = new File(System.getProperty("stub.data", "stubs/server/data"), area + ".json");
			loaded = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			data.put(area, loaded);
		}
		return loaded;
	}

	public JSONArray stored(String kind) {
		return store.computeIfAbsent(kind, k -> new JSONArray());
	}

	private SecretKeySpec key() {
		byte[] keyBytes = new byte[16];
		byte[] seedBytes = seed.getBytes(StandardCharsets.UTF_8);
		System.arraycopy(seedBytes, 0, keyBytes, 0, Math.min(seedBytes.length, 16));
		return new SecretKeySpec(keyBytes, "AES");
	}

	/** Decrypts a field the app encrypted with the seed (AES/CBC, key = IV); "" stays "". */
	public String decrypt(String value) throws Exception {
		if (value == null || value.isEmpty())
			return "";
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(key().getEncoded()));
		return new String(cipher.doFinal(Base64.getMimeDecoder().decode(value)), StandardCharsets.UTF_8);
	}

	public String encrypt(String value) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(key().getEncoded()));
		return Base64.getEncoder().encodeToString(cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)));
	}

	private void serve(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getPath();
			String name = path.substring(path.lastIndexOf('/') + 1);
			String text = read(exchange.getRequestBody()).trim();
			JSONObject body = text.startsWith("{") ? new JSONObject(text)
					: new JSONObject().put("items", text.startsWith("[") ? new JSONArray(text) : new JSONArray()).put("text", text);
			if (exchange.getRequestURI().getRawQuery() != null)
				body.put("query", exchange.getRequestURI().getRawQuery());
			requests.put(name, body);
			calls.add(name);
			Endpoint endpoint = endpoints.get(name.toLowerCase());
			int status = 200;
			String reply;
			byte[] bytesReply = null;
			if (endpoint == null) {
				status = 404;
				reply = "no endpoint " + name;
			} else {
				Object answer = endpoint.handle(body);
				reply = answer instanceof byte[] ? null : String.valueOf(answer);
				if (reply == null)
					bytesReply = (byte[]) answer;
			}
			byte[] bytes = bytesReply != null ? bytesReply : reply.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(status, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				exchange.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			exchange.close();
		}
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; )
			out.write(buffer, 0, n);
		return out.toString("UTF-8");
	}
}
