/*
 * Each test resets the singletons, writes a 200 KiB seeded random package to a temporary file and
 * starts SdkServer, which offers version 1.0.1 with that package. The flow starts with
 * CHPlatform.init or UpdateManager.checkUpdate. Dialogs are found through ShadowDialog and their
 * views through IdResources, then clicked, and idleUntil waits while the download runs off the
 * main thread. Results are checked by comparing the downloaded file byte for byte, and by reading
 * UpdatePrefs, started intents and the report lines the server records. tearDown cancels any
 * download before stopping the server.
 */
package com.ixdevel.mwsdk.internal.biz.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixdevel.mwsdk.CHPlatform;
import com.ixdevel.mwsdk.SdkTestSupport;
import com.ixdevel.mwsdk.ui.ConfirmDialog;
import com.ixdevel.mwsdk.ui.IdResources;
import com.ixdevel.mwsdk.utils.FileUtil;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import sdkserver.SdkServer;

/** Update info from the server -> prompt -> download -> install tip -> install, and its rules. */
@RunWith(RobolectricTestRunner.class)
public class UpdateFlowTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    SdkServer server;
    Activity activity;
    File pkg;
    /**
     * 204800 bytes, so 50% is byte 102400.
     */
    byte[] pkgBytes = new byte[200 * 1024];

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.resetSingletons();
        // The fixed seed gives every run the same package contents.
        new Random(7).nextBytes(pkgBytes);
        pkg = tmp.newFile("update.apk");
        Files.write(pkg.toPath(), pkgBytes);
        server = SdkServer.start(SdkTestSupport.SERVER_PORT, "1.0.1", pkg);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // A download still running would otherwise go on into the next test after its server is
        // gone.
        UpdateManager.getInstance().cancelDownload(false);
        server.stop();
    }

    /** CHPlatform init asks the server; waits for the update prompt. */
    Dialog launch() {
        // The update prompt comes only after the server answers, so it has to be awaited.
        CHPlatform.getInstance().init(activity);
        return await(UpdatePromptDialog.class);
    }

    Dialog await(Class<? extends Dialog> type) {
        // Both the type and isShowing are required, since an earlier dialog can still be the
        // latest. The 10 s limit leaves room for whole downloads.
        assertTrue(type.getSimpleName(), SdkTestSupport.idleUntil(() -> type.isInstance(ShadowDialog.getLatestDialog())
                && ShadowDialog.getLatestDialog().isShowing(), 10000));
        return ShadowDialog.getLatestDialog();
    }

    /** The dialog a click just showed (no idling, so queued download events stay queued). */
    static Dialog latest(Class<? extends Dialog> type) {
        // Passes only if the click itself showed the dialog, without running queued events.
        assertTrue(type.isInstance(ShadowDialog.getLatestDialog()));
        return ShadowDialog.getLatestDialog();
    }

    static View view(Dialog d, String id) {
        return d.findViewById(IdResources.get(id));
    }

    static String text(Dialog d, String id) {
        return ((TextView) view(d, id)).getText().toString();
    }

    static void click(Dialog d, String id) {
        view(d, id).performClick();
    }

    void awaitReport(String step, String version) {
        // A report counts only if it has both the step and the version.
        assertTrue(step, SdkTestSupport.idleUntil(() -> server.reports.stream().anyMatch(
                r -> r.contains(step) && r.contains("version=" + version)), 5000));
    }

    byte[] downloaded() throws Exception {
        return Files.readAllBytes(new File(FileUtil.getUpdateApkPath(activity)).toPath());
    }

    @Test
    public void updateDownloadsFromServerAndInstallsThroughFileProvider() throws Exception {
        Dialog prompt = launch();
        assertEquals("发现新版本 1.0.1", text(prompt, "ch_dialog_update_title"));
        click(prompt, "ch_dialog_update_btn");
        // The click closes the prompt and opens the progress dialog right away, before any
        // download event is handled.
        assertFalse(prompt.isShowing());
        Dialog progress = latest(UpdateProgressDialog.class);
        Dialog tip = await(ConfirmDialog.class);
        // When the download finishes, the progress dialog shows 100% and closes before the install
        // tip appears.
        assertFalse(progress.isShowing());
        assertEquals("100%", text(progress, "ch_dialog_download_tv_process"));
        assertEquals("游戏包下载完成", text(tip, "ch_dialog_alert_content"));
        assertArrayEquals(pkgBytes, downloaded());
        // The pending version is what checkInstallLaunch later compares against the running
        // version.
        assertEquals("1.0.1", UpdatePrefs.getPendingInstallVersion());

        // Android 8+: no unknown-sources permission yet -> settings, install once the game resumes
        click(tip, "ch_dialog_alert_ok");
        Dialog ask = latest(ConfirmDialog.class);
        // A second ConfirmDialog, not the tip, asks to open the unknown-sources settings.
        assertTrue(ask != tip);
        click(ask, "ch_dialog_alert_ok");
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", shadowOf(activity).getNextStartedActivity().getAction());
        // The install starts only on resume, after the user has been to the settings screen.
        CHPlatform.getInstance().getSdkEventManager().onResume();

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.lanmetor.and.tcr.chmw.fileprovider", install.getData().getAuthority());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer can only read the content URI if it is granted read permission.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // awaitReport looks for any matching line, so the order listed here is not checked.
        for (String step : new String[] {"step=1", "step=2", "step=4", "step=3"}) {
            awaitReport(step, "1.0.1");
        }
    }

    @Test
    public void forcedUpdateCancelAsksToConfirmExit() {
        // With force set to 1, cancel asks to confirm exiting instead of skipping. Declining
        // returns to the prompt, which is still showing, and the skip count stays 0.
        server.force = 1;
        Dialog prompt = launch();
        click(prompt, "ch_dialog_update_cancel");
        Dialog quit = await(ConfirmDialog.class);
        assertEquals("确认退出游戏吗?", text(quit, "ch_dialog_alert_content"));
        click(quit, "ch_dialog_alert_cancel");
        assertFalse(quit.isShowing());
        assertTrue(prompt.isShowing());
        assertEquals(0, UpdatePrefs.getSkipCount("1.0.1"));
    }

    @Test
    public void optionalPromptOnceADayAndNotAfterThreeSkips() throws Exception {
        Dialog prompt = launch();
        // Cancelling an optional update counts one skip for that version.
        click(prompt, "ch_dialog_update_cancel");
        assertFalse(prompt.isShowing());
        assertEquals(1, UpdatePrefs.getSkipCount("1.0.1"));

        JSONObject json = new JSONObject()
                .put("version", "1.0.1").put("downloadUrl", server.baseUrl() + "package/update.apk");
        int shown = ShadowDialog.getShownDialogs().size();
        // A second check on the same day shows no new dialog.
        UpdateManager.getInstance().checkUpdate(json);
        assertEquals("same day", shown, ShadowDialog.getShownDialogs().size());

        // clear wipes the whole preferences file, including the day mark; the three skips added
        // back leave the skip limit as the only reason the prompt stays hidden.
        activity.getSharedPreferences(UpdatePrefs.PREFS_NAME, 0).edit().clear().commit();
        UpdatePrefs.addSkipCount("1.0.1");
        UpdatePrefs.addSkipCount("1.0.1");
        UpdatePrefs.addSkipCount("1.0.1");
        UpdateManager.getInstance().checkUpdate(json);
        assertEquals("three skips", shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void updateModeOneOpensTheBrowser() {
        // With updateMode 1 the download URL goes to a VIEW intent, and no dialog is shown.
        server.updateMode = 1;
        CHPlatform.getInstance().init(activity);
        Intent[] started = new Intent[1];
        assertTrue(SdkTestSupport.idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null, 5000));
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        assertEquals(server.baseUrl() + "package/update.apk", started[0].getDataString());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void partialFileIsResumedWithRange() throws Exception {
        Dialog prompt = launch();
        File apk = new File(FileUtil.getUpdateApkPath(activity));
        apk.getParentFile().mkdirs();
        // The first 51200 bytes are already on disk, so the download must fetch only the rest and
        // append it.
        Files.write(apk.toPath(), Arrays.copyOf(pkgBytes, 50 * 1024));
        click(prompt, "ch_dialog_update_btn");
        await(ConfirmDialog.class).dismiss();
        assertArrayEquals(pkgBytes, downloaded());

        // a server that ignores the range answers with the whole package: it is written from the start
        HttpServer whole = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // This handler ignores any Range header and always sends all 204800 bytes with status 200.
        whole.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, pkgBytes.length);
            exchange.getResponseBody().write(pkgBytes);
            exchange.close();
        });
        whole.start();
        // A new version number makes checkUpdate show a prompt at once, which latest then finds
        // without idling.
        Files.write(apk.toPath(), Arrays.copyOf(pkgBytes, 50 * 1024));
        UpdateManager.getInstance().checkUpdate(new JSONObject().put("version", "1.0.2")
                .put("downloadUrl", "http://127.0.0.1:" + whole.getAddress().getPort() + "/"));
        click(latest(UpdatePromptDialog.class), "ch_dialog_update_btn");
        try {
            // The server is stopped even if the wait fails.
            await(ConfirmDialog.class);
        } finally {
            whole.stop(0);
        }
        assertArrayEquals(pkgBytes, downloaded());
    }

    @Test
    public void keptPercentIsShownWhenTheProgressDialogOpensAgain() throws Exception {
        // a package server that breaks off halfway: the download fails at 50%
        HttpServer half = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        half.createContext("/", exchange -> {
            // It declares the full length but sends only 102400 bytes before closing, so the
            // client fails at exactly 50%.
            exchange.sendResponseHeaders(200, pkgBytes.length);
            exchange.getResponseBody().write(pkgBytes, 0, pkgBytes.length / 2);
            exchange.getResponseBody().flush();
            exchange.close();
        });
        half.start();
        // The 1.0.1 prompt from init is dismissed, so only the prompt for the later version is
        // used.
        launch().dismiss();
        UpdateManager.getInstance().checkUpdate(new JSONObject().put("version", "1.0.2")
                .put("downloadUrl", "http://127.0.0.1:" + half.getAddress().getPort() + "/"));
        click(latest(UpdatePromptDialog.class), "ch_dialog_update_btn");
        View retry = view(latest(UpdateProgressDialog.class), "ch_dialog_download_try");
        try {
            assertTrue(SdkTestSupport.idleUntil(() -> retry.getVisibility() == View.VISIBLE, 5000));
        } finally {
            half.stop(0);
        }
        // The percent reached is kept in UpdatePrefs after the failure.
        assertEquals(50L, UpdatePrefs.getDownloadProgress());

        UpdateManager.getInstance().checkUpdate(new JSONObject().put("version", "1.0.3")
                .put("downloadUrl", server.baseUrl() + "package/update.apk"));
        click(latest(UpdatePromptDialog.class), "ch_dialog_update_btn");
        Dialog progress = latest(UpdateProgressDialog.class);
        // The reopened dialog shows the kept 50% before any new bytes arrive, and the value is
        // reset to 0 once the download completes.
        assertEquals("50%", text(progress, "ch_dialog_download_tv_process"));
        await(ConfirmDialog.class);
        assertEquals("100%", text(progress, "ch_dialog_download_tv_process"));
        assertArrayEquals(pkgBytes, downloaded());
        assertEquals(0L, UpdatePrefs.getDownloadProgress());
    }

    @Test
    public void failedDownloadShowsRetryAndRetryDownloads() throws Exception {
        Dialog prompt = launch();
        // The server is stopped after the prompt is shown, so the download fails and the retry
        // button appears.
        server.stop();
        click(prompt, "ch_dialog_update_btn");
        Dialog progress = latest(UpdateProgressDialog.class);
        View retry = view(progress, "ch_dialog_download_try");
        assertTrue(SdkTestSupport.idleUntil(() -> retry.getVisibility() == View.VISIBLE, 5000));
        assertEquals("更新游戏包下载失败", text(progress, "ch_dialog_download_msg"));
        assertEquals(View.GONE, view(progress, "ch_dialog_download_bg").getVisibility());

        // A new server on the same port lets the retry succeed; the button hides as soon as it is
        // clicked.
        server = SdkServer.start(SdkTestSupport.SERVER_PORT, "1.0.1", pkg);
        retry.performClick();
        assertEquals(View.GONE, retry.getVisibility());
        await(ConfirmDialog.class);
        assertArrayEquals(pkgBytes, downloaded());
    }

    @Test
    public void cancelDeletesTheFileAndBackgroundStillEndsInInstallTip() throws Exception {
        click(launch(), "ch_dialog_update_btn");
        Dialog progress = latest(UpdateProgressDialog.class);
        File apk = new File(FileUtil.getUpdateApkPath(activity));
        // Waits at most 250 × 20 ms = 5 s without idling the looper.
        for (int i = 0; i < 250 && apk.length() < pkgBytes.length; i++) {
            Thread.sleep(20); // the file written, its events still queued: cancel races nothing
        }
        click(progress, "ch_dialog_download_close");
        Dialog confirm = latest(ConfirmDialog.class);
        click(confirm, "ch_dialog_alert_ok");
        assertFalse(progress.isShowing());
        assertFalse(confirm.isShowing());
        // The condition is never true, so this always runs queued events for the full 500 ms; the
        // false result is ignored.
        SdkTestSupport.idleUntil(() -> false, 500);
        assertFalse(apk.exists());
        // The latest dialog is still the cancel confirm, which proves the finished download's
        // queued events showed no install tip.
        assertTrue(ShadowDialog.getLatestDialog() == confirm);

        // background: the prompt again, then the dialog hidden while the download goes on
        UpdateManager.getInstance().checkUpdate(new JSONObject().put("version", "1.0.2")
                .put("downloadUrl", server.baseUrl() + "package/update.apk"));
        click(latest(UpdatePromptDialog.class), "ch_dialog_update_btn");
        progress = latest(UpdateProgressDialog.class);
        // The background button hides the dialog, but the download goes on to the install tip.
        click(progress, "ch_dialog_download_bg");
        assertFalse(progress.isShowing());
        Dialog tip = await(ConfirmDialog.class);
        assertEquals("游戏包下载完成", text(tip, "ch_dialog_alert_content"));
        assertArrayEquals(pkgBytes, downloaded());
    }

    @Test
    public void installLaunchClearsPendingVersionOnlyWhenTheNewVersionRuns() {
        CHPlatform.getInstance().init(activity);
        UpdatePrefs.setPendingInstallVersion("1.0.1");
        // A pending 1.0.1 is kept because it is not the version now running.
        UpdateManager.checkInstallLaunch();
        assertEquals("not installed yet", "1.0.1", UpdatePrefs.getPendingInstallVersion());

        UpdatePrefs.setPendingInstallVersion("1.0.0");
        // A pending version equal to the running one (1.0.0) is cleared to "" and reported as step
        // 5.
        UpdateManager.checkInstallLaunch();
        assertEquals("", UpdatePrefs.getPendingInstallVersion());
        awaitReport("step=5", "1.0.0");
    }
}
