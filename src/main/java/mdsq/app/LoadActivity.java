/*
 * A splash screen that checks the server for a newer app version on a background thread, then
 * either downloads and installs an update APK or reveals a WebView showing the first host.
 * checkVersion passes its result in a Bundle to updateHandeler on the UI thread. An error opens a
 * dialog that exits the process; otherwise login() swaps the loading layout for the web layout
 * after at least 3 seconds. The download thread shares the static progress and cancelUpdate fields
 * with the UI through mHandler. The back key steps through WebView history first, then needs a
 * second press within 2 seconds.
 */
package mdsq.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONObject;

public class LoadActivity extends Activity {

	/**
	 * These "what" codes are handled by mHandler: DOWNLOAD refreshes the progress bar and
	 * DOWNLOAD_FINISH starts the install.
	 */
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;

	private static Dialog mDownloadDialog;
	static ProgressBar mProgress;
	static AlertDialog.Builder pBar;
	private static ProgressDialog pd;

	public static final String updateUrl = "/update/mdsqApp.apk";
	public static final String downDir = Environment
			.getExternalStorageDirectory() + "/mdsq";
	public static final String downFile = downDir + "/mdsqApp.apk";
	/* 是否取消更新 */
	static boolean cancelUpdate = false;
	static int progress = 0;

	private static boolean isExit = false;
	LinearLayout loadLayout;
	LinearLayout webLayout;
	WebView html;
	/**
	 * Set when the activity instance is created; login() measures the minimum splash time from
	 * this moment.
	 */
	long startTime = System.currentTimeMillis();

	/**
	 * JSONObject.getString throws when a key is missing, so a reply without "version" or
	 * "versionMsg" sets errMsg and ends in the error dialog. It does not go straight to login.
	 */
	final Thread checkVersion = new Thread() {
		@Override
		public void run() {
			Message m = new Message();
			Bundle b = new Bundle();
			try {
				String rs = WebClient.post(LoadActivity.this,
						UrlList.checkVersion, null);
				String version = new JSONObject(rs).getString("version");
				b.putString("version", version);
				String versionMsg = new JSONObject(rs).getString("versionMsg");
				b.putString("versionMsg", versionMsg);
			} catch (Exception e) {
				b.putString("errMsg", ExceptionHandler.getMessage(e));
				b.putString("Exception", ExceptionHandler.getLog(e));
			}
			m.setData(b);
			updateHandeler.sendMessage(m);
		}
	};

	final Handler updateHandeler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String errMsg = msg.getData().getString("errMsg");
			String exception = msg.getData().getString("Exception");
			// Any failure, including a bad reply, shows a dialog whose only button ends the whole
			// process through System.exit.
			if (!Validate.isEmpty(errMsg)) {
				Dialog alertDialog = new AlertDialog.Builder(LoadActivity.this)
						.setTitle("提示")
						.setMessage("网络错误，请检查网络连接！")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										System.exit(0);
									}

								}).create();// 创建
				alertDialog.show();// 显示
			} else {
				String version = msg.getData().getString("version");
				String versionMsg = msg.getData().getString("versionMsg");
				// A version such as "", whitespace or "null" counts as empty under
				// Validate.isEmpty, so the update check is skipped.
				if (Validate.isEmpty(version)) {
					login();
				} else {
					int verCode;
					try {
						verCode = getPackageManager().getPackageInfo(
								"mdsq.app", 0).versionCode;
					} catch (android.content.pm.PackageManager.NameNotFoundException e) {
						login();
						return;
					}
					// Compared as integers: a server value of "12" against an installed
					// versionCode of 11 offers the update, while an equal or lower value goes
					// straight to login.
					if (Integer.parseInt(version) > verCode) {
						Dialog alertDialog = new AlertDialog.Builder(
								LoadActivity.this)
								.setTitle("软件更新")
								.setMessage(
										"当前版本号："
												+ verCode
												+ "\n新的版本号："
												+ version
												+ "\n升级列表：\n"
												+ versionMsg
												+ "\n是否更新？")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												downloadFile(
														LoadActivity.this,
														updateUrl);
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												login();
											}
										}).create();// 创建
						alertDialog.show();// 显示
					} else
						login();
				}
			}
		}
	};

	/**
	 * The message content is ignored; any message switches the visible layout.
	 */
	Handler lHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			loadLayout.setVisibility(View.GONE);
			webLayout.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * checkVersion starts before the views are looked up. Its reply is handled on the main thread
	 * only after onCreate returns, so loadLayout and webLayout are set by then.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_load);
		pd = new ProgressDialog(LoadActivity.this);
		checkVersion.start();
		loadLayout = (LinearLayout) findViewById(R.id.loadLayout);
		webLayout = (LinearLayout) findViewById(R.id.webLayout);
		webLayout.setVisibility(View.GONE);
		html = (WebView) findViewById(R.id.webView1);

		WebSettings webSettings = html.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setUseWideViewPort(true);
		// The page loads while still hidden behind the loading layout.
		html.loadUrl(UrlList.hosts[0]);

		html.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 使用自己的WebView组件来响应Url加载事件，而不是使用默认浏览器器加载页面
				view.loadUrl(url);
				// 相应完成返回true
				return true;
			}
		});

		html.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// WebView reports 0 to 100, while Activity.setProgress uses a 0 to 10000 scale, so
				// 45 becomes 4500.
				LoadActivity.this.setProgress(progress * 100);
			}
		});

	}

	/**
	 * Example: if 1200 ms have passed since startTime, the reveal is posted with a 1800 ms delay;
	 * after 3000 ms it is posted at once.
	 */
	private void login() {
		long now = System.currentTimeMillis();
		// 加载页至少显示3秒
		if ((now - startTime) < 3000) {
			lHandler.sendEmptyMessageDelayed(0, 3000 - (now - startTime));
		} else {
			lHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Shows a progress dialog whose cancel button sets the shared cancelUpdate flag, then streams
	 * the APK on a new thread. cancelUpdate is reset only after the dialog is shown, just before
	 * the thread starts.
	 */
	private void downloadFile(Context con, String url) {
		pBar = new AlertDialog.Builder(con);
		pBar.setTitle("正在下载......");
		View v = LayoutInflater.from(con).inflate(
				R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		pBar.setView(v);
		pBar.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						cancelUpdate = true;
						login();
					}
				});
		mDownloadDialog = pBar.create();
		mDownloadDialog.show();
		cancelUpdate = false;
		// 启动新线程下载软件
		new Thread() {
			@Override
			public void run() {
				try {
					// The URL is built from WebClient.host, so the download uses whichever host
					// the failover in WebClient last selected.
					URL url = new URL(WebClient.host + updateUrl);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					File file = new File(downDir);
					if (!file.exists()) {
						file.mkdir();
					}
					File apkFile = new File(downFile);
					FileOutputStream fos = new FileOutputStream(apkFile);
					int count = 0;
					byte buf[] = new byte[1024];
					// read returns -1 at the end, and Math.max stops that from lowering count.
					// Example: 512000 of 1024000 bytes gives progress 50. A progress message is
					// sent before the end check, so the final value is posted too. Cancelling
					// leaves the loop without DOWNLOAD_FINISH.
					do {
						int numread = is.read(buf);
						count += Math.max(numread, 0);
						// 计算进度条位置
						progress = (int) (((float) count / length) * 100);
						// 更新进度
						mHandler.sendEmptyMessage(DOWNLOAD);
						if (numread <= 0) {
							// 下载完成通知安装
							mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
							break;
						}
						fos.write(buf, 0, numread);
					} while (!cancelUpdate);// 点击取消就停止下载.
					fos.close();
					is.close();
				} catch (Exception e) {
					// Errors go to updateHandeler under the errMsg key, which shows the
					// network-error dialog.
					Message m = updateHandeler.obtainMessage();
					m.getData().putString("errMsg", ExceptionHandler.getMessage(e));
					m.sendToTarget();
				}
				// 取消下载对话框显示
				mDownloadDialog.dismiss();
			}
		}.start();
	}

	/**
	 * Runs on the main thread, so the ProgressBar and the installer intent are touched only from
	 * the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				// 设置进度条
				mProgress.setProgress(progress);
				break;
			case DOWNLOAD_FINISH:
				// 安装文件
				installApk();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * A missing file returns silently. A file whose signature check fails is deleted instead of
	 * installed.
	 */
	private void installApk() {
		File apkfile = new File(downFile);
		if (!apkfile.exists()) {
			return;
		}
		if (!isSignedAsInstalled(apkfile)) {
			apkfile.delete();
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		startActivity(i);
	}

	/**
	 * Returns true only when the archive can be read, has signatures, declares this app's package
	 * name and carries the same signatures as the installed package. Arrays.equals compares the
	 * two signature arrays element by element, in order.
	 */
	private boolean isSignedAsInstalled(File apkFile) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Clears the exit flag 2 seconds after the first back press, so a later press starts the count
	 * again.
	 */
	Handler eHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	/**
	 * Back first walks the WebView history. With no history left, the first press shows a toast
	 * and sets isExit, and a second press within 2 seconds finishes the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (html.canGoBack()) {
				html.goBack();
				return true;
			} else if (!isExit) {
				isExit = true;
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				eHandler.sendEmptyMessageDelayed(0, 2000);
			} else {
				finish();
			}
		}
		return false;

	}
}
