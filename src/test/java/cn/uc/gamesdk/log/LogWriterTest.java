/*
 * Checks that LogWriter appends each entry to its own type's file under ucgamesdk/0/logs on
 * external storage, as one backtick-separated line that ends with the version and CRLF. Error
 * entries are also queued for reporting, and they move to internal storage when no SD card is
 * mounted. Each test first sets up the SDK through UcTestSupport and then creates a writer for
 * version 9.9. Files are read back through read, which keeps only this writer's files.
 */
package cn.uc.gamesdk.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import cn.uc.gamesdk.UcTestSupport;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogWriterTest {

	/**
	 * The timestamp is 23 characters (4+1+2+1+2+1+2+1+2+1+2+1+3) and is followed by a backtick, so
	 * the message fields of every line start at offset 24.
	 */
	private static final String TIME = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}`";

	private Activity activity;
	private LogWriter writer;

	@Before
	public void setUp() throws Exception {
		activity = UcTestSupport.initSdk();
		writer = LogWriter.create(activity, "9.9", "test");
	}

	@Test
	public void entriesLandInTheirTypesFoldersAndErrorsAreReported() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The newline inside the message must come out as <br>, so one entry stays on one line.
		writer.debug("Cls", "load", "one\ntwo");
		writer.info("Cls", "show", "shown");
		// The throwable's class and message follow the text after a <br>.
		writer.warn("Cls", "save", "careful", new IllegalStateException("bad"));
		// Error lines use another layout: the method, then 0, then the number passed, then empty
		// fields, and only then the message.
		writer.error("Cls", "pay", "broken", null, 3);
		writer.reportStatusWithCost(5, 1500);

		File logs = new File(Environment.getExternalStorageDirectory(), "ucgamesdk/0/logs");
		assertTrue(read(new File(logs, "debuglog")).matches(
				TIME + "Cls`load`one<br>two`9\\.9\r\n" + TIME + "Cls`show`shown`9\\.9\r\n"));
		String warn = read(new File(logs, "warnlog"));
		// Offset 24 skips the timestamp, whose value is not known in advance.
		assertTrue(warn.startsWith("Cls`save`careful<br>java.lang.IllegalStateException: bad", 24));
		assertTrue(read(new File(logs, "errlog")).matches(TIME + "Cls`pay`0`3````broken`9\\.9\r\n"));
		String status = read(new File(logs, "analog"));
		assertTrue(status.contains("status=5") && status.contains("cost=1500ns") && status.contains("ver=9.9"));
		// Unlike the other logs, the status file holds key=value text with no backtick anywhere
		// and ends in CRLF.
		assertTrue(status.matches("[^`]+=[^\r\n]*\r\n"));

		// The error's report is only saved once the queued background tasks have run.
		UcTestSupport.drainTasks();
		assertEquals("broken", LogReporterTest.savedContent(activity, 32).getString("content"));
	}

	@Test
	public void errorsGoToInternalStorageWithoutMountedSdCard() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		writer.error("Cls", "pay", "broken", null, 1);
		// A removed card moves only errors; debug entries are still written to the external
		// folder.
		writer.debug("Cls", "load", "still on sd");

		assertTrue(read(new File(activity.getFilesDir(), "errlog")).contains("Cls`pay`0`1````broken"));
		File debug = new File(Environment.getExternalStorageDirectory(), "ucgamesdk/0/logs/debuglog");
		assertTrue(read(debug).contains("Cls`load`still on sd"));
		UcTestSupport.drainTasks();
	}

	/** The entries of this writer's files in a folder. */
	private static String read(File dir) throws Exception {
		StringBuilder text = new StringBuilder();
		// If the folder was never created, listFiles returns null and the loop throws, which fails
		// the test.
		for (File file : dir.listFiles((d, name) -> name.endsWith(".test.log"))) {
			text.append(new String(Files.readAllBytes(file.toPath())));
		}
		return text.toString();
	}
}
