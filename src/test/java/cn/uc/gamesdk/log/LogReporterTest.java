package cn.uc.gamesdk.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import cn.gundam.sdk.shell.util.ByteCodec;
import cn.gundam.sdk.shell.util.ByteEncoder;
import cn.uc.gamesdk.UcTestSupport;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogReporterTest {

	/** No log server listens on 127.0.0.1:18424 here, so each upload fails and is kept by type. */
	@Test
	public void failedUploadsAreKeptUnderTheirType() throws Exception {
		Activity activity = UcTestSupport.initSdk();
		LogReporter.logEvent("game", "start");
		LogReporter.logError("Pay", "order", "boom", 2);
		UcTestSupport.drainTasks();

		JSONObject event = savedContent(activity, 64);
		assertEquals("game", event.getString("evct"));
		assertEquals("start", event.getString("evac"));
		assertEquals("android", event.getString("os"));
		JSONObject error = savedContent(activity, 32);
		assertEquals("order", error.getString("methodName"));
		assertEquals("boom", error.getString("content"));
		assertEquals(2, error.getInt("level"));
	}

	static JSONObject savedContent(Activity activity, int logType) throws Exception {
		File[] kept = new File(activity.getFilesDir(), "ucgamesdk/logs/cache")
				.listFiles((dir, name) -> name.matches("\\d+_" + logType + "\\.log"));
		assertNotNull(kept);
		assertEquals(1, kept.length);
		byte[] content = Files.readAllBytes(kept[0].toPath());
		return new JSONObject(new String(ByteEncoder.decompress(ByteCodec.decodeBytes(content))));
	}
}
