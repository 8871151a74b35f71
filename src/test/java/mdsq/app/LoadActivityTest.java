/*
 * Drives LoadActivity under Robolectric against a local AppServer that serves a temporary folder
 * on port 80, covering the load screen, the version check, the update dialog, the download, the
 * signature check, cancelling, a failed check and the back key. Each test writes the files the
 * server should return and then launches the activity. The activity's threads do the network work
 * and post to the main looper, and await and awaitDialog idle that looper until the expected state
 * appears.
 */
package mdsq.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class LoadActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private HttpServer server;
	private LoadActivity activity;

	@After
	public void stopServer() {
		if (server != null)
			server.stop(0);
	}

	private void write(String path, String text) throws IOException {
		File file = new File(folder.getRoot(), path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private void launch() {
		activity = Robolectric.buildActivity(LoadActivity.class).setup().get();
	}

	private void serveAndLaunch(String version) throws IOException {
		write("index.html", "<html><body>mdsq</body></html>");
		// Without a version file the server reports an empty version; 1 counts as up to date and 2
		// as newer. The written backslash-n becomes a real line break when Properties loads the
		// file.
		if (version != null)
			write("update/version.properties", "version=" + version
					+ "\nversionMsg=1.修正登录错误\\n2.新增报表");
		// The server reads these files on each request, so they must exist before launch sends the
		// version check.
		server = AppServer.start(80, folder.getRoot());
		launch();
	}

	/** Lets the main looper run what the app's threads send it until done holds. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		// Runs at most 300 rounds of 20 ms, about six seconds, because the work runs on real
		// threads and the paused main looper only runs what they post when it is idled.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private boolean webPageShows() {
		// Moves the looper clock three seconds forward so delayed tasks the activity posted run
		// before the views are checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return activity.findViewById(R.id.webLayout).getVisibility() == View.VISIBLE
				&& activity.findViewById(R.id.loadLayout).getVisibility() == View.GONE;
	}

	private AlertDialog awaitDialog(String title) throws InterruptedException {
		// The title is checked too, because an earlier dialog can still be the latest one.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void launchShowsLoadScreenAndLoadsTheServersPage() throws Exception {
		serveAndLaunch(null);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.loadLayout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.webLayout).getVisibility());
		WebView web = activity.findViewById(R.id.webView1);
		assertTrue(web.getSettings().getJavaScriptEnabled());
		assertTrue(web.getSettings().getBuiltInZoomControls());
		assertTrue(web.getSettings().getUseWideViewPort());
		assertEquals(UrlList.hosts[0], shadowOf(web).getLastLoadedUrl());
		await(this::webPageShows);
	}

	@Test
	public void upToDateShowsTheWebPage() throws Exception {
		serveAndLaunch("1");
		await(this::webPageShows);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	private void offerUpdate(String signer) throws Exception {
		write("update/mdsqApp.apk", "archive contents");
		PackageInfo archive = new PackageInfo();
		archive.packageName = "mdsq.app";
		// The installed app is given signer 0a0b below, so a 0a0b archive matches and 0c0d does
		// not.
		archive.signatures = new Signature[] { new Signature(signer) };
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// Registers this info under the path the download is saved to, so inspecting that file
		// yields this package and signer.
		pm.setPackageArchiveInfo(LoadActivity.downFile, archive);
		pm.getInternalMutablePackageInfo("mdsq.app").signatures = new Signature[] { new Signature("0a0b") };
		new File(LoadActivity.downDir).getParentFile().mkdirs();
		serveAndLaunch("2");
		AlertDialog dialog = awaitDialog("软件更新");
		String message = shadowOf(dialog).getMessage().toString();
		assertTrue(message, message.contains("当前版本号：1\n新的版本号：2\n升级列表：\n1.修正登录错误\n2.新增报表"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog download = awaitDialog("正在下载......");
		// The download dialog closes when the transfer ends, and the signature check then decides
		// what happens to the file.
		await(() -> !download.isShowing());
	}

	@Test
	public void updateSignedLikeTheAppOpensTheInstaller() throws Exception {
		offerUpdate("0a0b");
		assertEquals(100, LoadActivity.mProgress.getProgress());
		assertEquals("archive contents", new String(Files.readAllBytes(new File(LoadActivity.downFile).toPath()),
				StandardCharsets.UTF_8));
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer is asked to open the saved file through a file URI typed as a package
		// archive.
		assertEquals("file://" + LoadActivity.downFile, install.getDataString());
	}

	@Test
	public void updateSignedOtherwiseIsDeleted() throws Exception {
		offerUpdate("0c0d");
		assertFalse(new File(LoadActivity.downFile).exists());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void declinedUpdateGoesOnToTheWebPage() throws Exception {
		serveAndLaunch("2");
		awaitDialog("软件更新").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		await(this::webPageShows);
	}

	@Test
	public void cancelledDownloadStopsAndGoesOnToTheWebPage() throws Exception {
		serveAndLaunch("2");
		// This more specific context takes precedence over the folder handler for updateUrl, and
		// the declared 3072 bytes set the progress scale.
		server.createContext(LoadActivity.updateUrl, ex -> { // a third of the archive, a pause, the rest
			ex.sendResponseHeaders(200, 3072);
			ex.getResponseBody().write(new byte[1024]);
			ex.getResponseBody().flush();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			ex.getResponseBody().write(new byte[2048]);
			ex.close();
		});
		new File(LoadActivity.downDir).getParentFile().mkdirs();
		awaitDialog("软件更新").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog download = awaitDialog("正在下载......");
		// 1024 of 3072 bytes gives 102400 / 3072 = 33 after integer division, and the pause holds
		// it there while cancel is pressed.
		await(() -> LoadActivity.progress == 33);
		download.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		await(this::webPageShows);
		// Progress leaves 33 once the pause ends, yet 100 ms later it is still below 100, so the
		// copy stopped before the last bytes.
		await(() -> LoadActivity.progress != 33);
		Thread.sleep(100);
		assertTrue(LoadActivity.progress < 100);
	}

	@Test
	public void failedVersionCheckShowsNetworkError() throws Exception {
		// No server runs, so the version check cannot connect.
		launch();
		AlertDialog dialog = awaitDialog("提示");
		assertEquals("网络错误，请检查网络连接！", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void linksOpenInTheWebViewAndBackKeyGoesBackThenExits() throws Exception {
		serveAndLaunch(null);
		WebView web = activity.findViewById(R.id.webView1);
		String link = UrlList.hosts[0] + "/list.html";
		// A result of true means the WebView itself loads the link instead of handing it to
		// another app.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		assertEquals(link, shadowOf(web).getLastLoadedUrl());

		shadowOf(web).pushEntryToHistory(UrlList.hosts[0]);
		shadowOf(web).pushEntryToHistory(link);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// With two history entries, the first press goes back a page and shows no toast.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertNull(ShadowToast.getTextOfLatestToast());

		// This time the activity shows the exit hint instead of going back.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// Two seconds later a press shows the hint again rather than exiting; only a press right
		// after the hint finishes the activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(activity.isFinishing());
	}
}
