/*
 * Stand-in for the channel SDK's server (the one ch_mw_config.json's server_url names). It answers the
 * requests com.ixdevel.mwsdk sends: uc/getAccountId, uc/productSign, update/check, update/report and
 * event/report (form-encoded POSTs, JSON answers), and serves the game package for download (GET
 * package/update.apk, a Range header answered with 206). Loopback only.
 * Run: java stubs/server/SdkServer.java <port> [latestVersion packageFile]
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SdkServer {

	private static final String[] SIGNED = {"amount", "cpOrderId", "accountId", "ext"};

	public volatile int updateMode;
	public volatile int force;
	public final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final String latestVersion;
	private final File packageFile;
	private final String secret;

	private SdkServer(int port, String latestVersion, File packageFile) throws IOException {
		this.latestVersion = latestVersion;
		this.packageFile = packageFile;
		byte[] seed = new byte[16];
		new SecureRandom().nextBytes(seed);
		this.secret = hex(seed);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setExecutor(executor);
		server.createContext("/", this::handle);
	}

	public static SdkServer start(int port, String latestVersion, File packageFile) throws IOException {
		SdkServer s = new SdkServer(port, latestVersion, packageFile);
		s.server.start();
		return s;
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** MD5 hex of the fields sorted by key ("k=v&k=v") followed by this server's secret. */
	public String sign(Map<String, String> fields) {
		return md5(join(new TreeMap<>(fields)) + secret);
	}

	private static String join(Map<String, String> fields) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : fields.entrySet()) {
			sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
		}
		return sb.toString();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring(1);
			if ("GET".equals(ex.getRequestMethod()) && path.equals("package/update.apk") && packageFile != null) {
				sendPackage(ex);
				return;
			}
			if (!"POST".equals(ex.getRequestMethod())) {
				send(ex, 404, "{}");
				return;
			}
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Map<String, String> form = parseForm(body);
			switch (path) {
				case "uc/getAccountId": {
					String sid = form.get("sid");
					if (sid == null || sid.isEmpty()) {
						send(ex, 400, "{\"msg\":\"missing sid\"}");
					} else {
						send(ex, 200, "{\"accountId\":\"uc_" + md5(sid).substring(0, 16) + "\"}");
					}
					break;
				}
				case "uc/productSign": {
					Map<String, String> fields = new LinkedHashMap<>();
					for (String key : SIGNED) {
						String value = form.get(key);
						if (value == null || (value.isEmpty() && !key.equals("ext"))) {
							send(ex, 400, "{\"msg\":\"missing " + key + "\"}");
							return;
						}
						fields.put(key, value);
					}
					send(ex, 200, "{\"sign\":\"" + sign(fields) + "\"}");
					break;
				}
				case "update/check": {
					String version = form.get("version");
					if (latestVersion == null || latestVersion.equals(version)) {
						send(ex, 200, "{}");
					} else {
						send(ex, 200, "{\"version\":\"" + latestVersion + "\",\"downloadUrl\":\"" + baseUrl()
								+ "package/update.apk\",\"updateMode\":" + updateMode + ",\"force\":" + force
								+ ",\"content\":\"Version " + latestVersion + " is out.\"}");
					}
					break;
				}
				case "update/report":
				case "event/report": {
					String line = path + " " + join(form);
					System.out.println(line);
					reports.add(line);
					send(ex, 200, "{\"code\":0}");
					break;
				}
				default:
					send(ex, 404, "{}");
			}
		} finally {
			ex.close();
		}
	}

	private void sendPackage(HttpExchange ex) throws IOException {
		long length = packageFile.length();
		long from = 0;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
			from = Long.parseLong(range.substring(6, range.length() - 1));
		}
		if (from > 0 && from < length) {
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + length);
			ex.sendResponseHeaders(206, length - from);
		} else {
			from = 0;
			ex.sendResponseHeaders(200, length == 0 ? -1 : length);
		}
		try (RandomAccessFile file = new RandomAccessFile(packageFile, "r"); OutputStream out = ex.getResponseBody()) {
			file.seek(from);
			byte[] buf = new byte[8192];
			int n;
			while ((n = file.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		}
	}

	private static void send(HttpExchange ex, int status, String json) throws IOException {
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static Map<String, String> parseForm(String body) {
		Map<String, String> form = new LinkedHashMap<>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return form;
	}

	private static String md5(String text) {
		try {
			return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		SdkServer s = start(port, args.length > 1 ? args[1] : null, args.length > 2 ? new File(args[2]) : null);
		System.out.println("SdkServer listening on " + s.baseUrl());
	}
}
