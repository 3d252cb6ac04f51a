/*
 * Checks that logs which fail to upload are kept on disk as encoded files named by log type, and
 * that LogReporter.init sends them again. With no server listening, the test logs one event and
 * one error, then decodes and checks the saved files. A local server answering 500 then records
 * the resends. The kept files must come back unchanged.
 */
package cn.uc.gamesdk.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import cn.gundam.sdk.shell.util.ByteCodec;
import cn.gundam.sdk.shell.util.ByteEncoder;
import cn.uc.gamesdk.UcTestSupport;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogReporterTest {

	/** No log server listens on 127.0.0.1:18424 at first, so each upload fails and is kept by type. */
	@Test
	public void failedUploadsAreKeptUnderTheirTypeAndSentAgainByInit() throws Exception {
		Activity activity = UcTestSupport.initSdk();
		LogReporter.logEvent("game", "start");
		LogReporter.logError("Pay", "order", "boom", 2);
		// The uploads run on TaskRunner, so the files exist only after draining.
		UcTestSupport.drainTasks();

		// Type 64 holds the event and type 32 the error, as the assertions on their fields show.
		JSONObject event = savedContent(activity, 64);
		assertEquals("game", event.getString("evct"));
		assertEquals("start", event.getString("evac"));
		assertEquals("android", event.getString("os"));
		JSONObject error = savedContent(activity, 32);
		assertEquals("order", error.getString("methodName"));
		assertEquals("boom", error.getString("content"));
		assertEquals(2, error.getInt("level"));

		// init() sends each kept log again to the routed url; this server fails them too, so they are kept once more
		List<String> requests = new CopyOnWriteArrayList<>();
		// Bound only now, so the first uploads had nothing to reach; a backlog of 0 uses the
		// system default.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18424), 0);
		server.createContext("/", exchange -> {
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
			// The request body is read before replying, so the client finishes sending.
			exchange.getRequestBody().readAllBytes();
			// -1 means a reply with no body; the 500 makes each resend fail, so the log is kept
			// again.
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		server.start();
		try {
			LogReporter.init();
			UcTestSupport.drainTasks();
		} finally {
			// stop(0) in finally frees the port even when init or the drain throws.
			server.stop(0);
		}
		// One request per kept log; the first must use the collect path with its query string.
		assertEquals(2, requests.size());
		assertEquals("POST /log.collect.sdklog?ver=0&df=adat&os=android", requests.get(0));
		// Equal content shows the resend kept the same log rather than a changed copy, and the
		// one-file check in savedContent shows no duplicate was added.
		assertEquals(event.toString(), savedContent(activity, 64).toString());
		assertEquals(error.toString(), savedContent(activity, 32).toString());
	}

	static JSONObject savedContent(Activity activity, int logType) throws Exception {
		// Kept file names are digits, an underscore, the type and .log; exactly one file per type
		// is expected.
		File[] kept = new File(activity.getFilesDir(), "ucgamesdk/logs/cache")
				.listFiles((dir, name) -> name.matches("\\d+_" + logType + "\\.log"));
		assertNotNull(kept);
		assertEquals(1, kept.length);
		byte[] content = Files.readAllBytes(kept[0].toPath());
		// Decodes with ByteCodec, decompresses with ByteEncoder, then parses the text as JSON.
		return new JSONObject(new String(ByteEncoder.decompress(ByteCodec.decodeBytes(content))));
	}
}
