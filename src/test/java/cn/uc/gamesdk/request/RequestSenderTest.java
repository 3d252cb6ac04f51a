/*
 * Sends requests through RequestSender to a local HttpServer on port 18424. The server records the
 * first request's method, URI, User-Agent and body, answers with the pending reply once, and
 * answers every later request with HTTP 500. The tests check how the envelope is routed and
 * encrypted, which negative codes failures return, and that HttpSecurity and AesCipher agree on
 * one AesKeySpec. tearDown runs the SDK's queued tasks before stopping the server.
 */
package cn.uc.gamesdk.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import cn.gundam.sdk.shell.util.ByteCodec;
import cn.gundam.sdk.shell.util.JsonUtil;
import cn.uc.gamesdk.UcTestSupport;
import cn.uc.gamesdk.log.model.EventLogParams;
import cn.uc.gamesdk.request.security.AesCipher;
import cn.uc.gamesdk.request.security.HttpSecurity;
import cn.uc.gamesdk.request.security.KeyLoader;
import cn.uc.gamesdk.request.security.spec.AesKeySpec;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.security.spec.X509EncodedKeySpec;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestSenderTest {

	/**
	 * This name routes to the local server, as the URL checked in the first test shows;
	 * "no.such.service" has no route.
	 */
	private static final String SERVICE = "log.collect.sdklog";

	private Activity activity;
	private HttpServer server;
	/** Answer to the next request; later ones (the failure reports) get HTTP 500. */
	private volatile String reply;
	/**
	 * The handler runs on the server's own thread while the test reads these fields, so they are
	 * volatile.
	 */
	private volatile String firstRequest;
	private volatile String firstBody;

	@Before
	public void setUp() throws Exception {
		activity = UcTestSupport.initSdk();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18424), 0);
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes());
			// Only the first request is kept, so the failure reports that follow cannot overwrite
			// what the test asserts on.
			if (firstRequest == null) {
				firstRequest = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
						+ exchange.getRequestHeaders().getFirst("User-Agent");
				firstBody = body;
			}
			String answer = reply;
			reply = null;
			byte[] bytes = answer == null ? new byte[0] : answer.getBytes();
			// A length of -1 tells HttpExchange there is no body; 0 would mean a chunked body of
			// unknown length.
			exchange.sendResponseHeaders(answer == null ? 500 : 200, bytes.length == 0 ? -1 : bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
	}

	@After
	public void tearDown() throws Exception {
		// Queued tasks run while the server still answers them, so nothing is left to reach a
		// stopped port.
		UcTestSupport.drainTasks();
		server.stop(0);
	}

	@Test
	public void sendPostsEncryptedEnvelopeToRoutedUrl() throws Exception {
		reply = "not a reply";
		ApiResponse response = RequestSender.create(SERVICE).send(new EventLogParams());

		assertEquals("POST /log.collect.sdklog?ver=0&df=adat&os=android UC", firstRequest);
		JSONObject envelope = new JSONObject(firstBody);
		assertEquals(KeyLoader.getInstance().getKeyVersion(), envelope.getInt("v"));
		// The key, data and IV fields must each decode to at least one byte.
		for (String key : new String[] { "k", "d", "i" }) {
			assertTrue(ByteCodec.decode(envelope.getString(key)).length > 0);
		}
		// only the private key's holder can answer it: a reply that is no {"c","d"} fails to decrypt
		assertEquals(-999, response.code);
		assertFalse(response.isSuccess());
	}

	@Test
	public void failuresComeBackCoded() throws Exception {
		// With no reply set, the server answers 500 and send returns -5.
		assertEquals(-5, RequestSender.create(SERVICE).send(new EventLogParams()).code);
		reply = "{\"c\":0,\"d\":\"AAAA\"}";
		// A 200 reply in the {c,d} shape still gives -9999 here, the same code that a missing
		// route returns.
		assertEquals(-9999, RequestSender.create(SERVICE).send(new EventLogParams()).code);
		ApiResponse noRoute = RequestSender.create("no.such.service").send(new EventLogParams());
		assertEquals(-9999, noRoute.code);
		assertEquals("请求失败:post url is empty", noRoute.msg);

		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the request is never sent, and send returns -3. This runs last
		// because it changes the connectivity shadow for the rest of the test.
		shadowOf(manager).setActiveNetworkInfo(null);
		assertEquals(-3, RequestSender.create(SERVICE).send(new EventLogParams()).code);
	}

	@Test
	public void securityDecryptsReplyMadeWithTheSameSpec() throws Exception {
		assertTrue(KeyLoader.getInstance().getKeyVersion() > 0);
		assertNotNull(KeyLoader.getInstance().getKeyBytes());
		HttpSecurity security = HttpSecurity.getInstance();
		AesKeySpec spec = security.getKeySpec();
		byte[] plain = "{\"code\":0,\"msg\":\"ok\"}".getBytes();

		// the key and IV are wrapped with KeyLoader's key, the payload is AES with the spec
		JSONObject envelope = new JSONObject(new String(security.encrypt(plain, spec)));
		// The d field is the bare AES payload, so AesCipher alone must recover the plaintext from
		// it.
		byte[] payload = ByteCodec.decode(envelope.getString("d"));
		assertArrayEquals(plain, new AesCipher().decrypt(payload, spec));
		// This builds a reply the way a server would: c set to 0 and d holding the encoded AES
		// ciphertext.
		String reply = "{\"c\":0,\"d\":\"" + ByteCodec.encode(new AesCipher().encrypt(plain, spec)) + "\"}";
		byte[] decrypted = security.decrypt(reply.getBytes(), spec);
		assertArrayEquals(plain, decrypted);
		assertTrue(JsonUtil.fromJson(new String(decrypted), ApiResponse.class).isSuccess());

		// A reply with a nonzero c must raise SecurityException instead of returning bytes.
		expectSecurityException(() -> security.decrypt("{\"c\":-1}".getBytes(), spec));
		// A key spec that is not an AesKeySpec must also be refused with SecurityException.
		expectSecurityException(() -> security.encrypt(plain, new X509EncodedKeySpec(new byte[1])));
	}

	/**
	 * This is like Runnable, but the lambdas may throw checked exceptions.
	 */
	private interface Call {
		void run() throws Exception;
	}

	/**
	 * Passes only when the call throws SecurityException. If the call returns normally, fail()
	 * throws an AssertionError, which this catch does not take; any other exception also
	 * propagates and fails the test.
	 */
	private static void expectSecurityException(Call call) throws Exception {
		try {
			call.run();
			fail();
		} catch (SecurityException expected) {
		}
	}
}
