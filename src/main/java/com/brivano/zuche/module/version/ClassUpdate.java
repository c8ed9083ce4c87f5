/*
 * Compares a server VersionInfo with the installed versionCode and, when it is newer, shows a
 * dialog with the version name and notes. The update button dismisses the dialog and downloads the
 * file to zuche.apk under SDTool.getAPKPath() on a background thread. Back on the main thread it
 * hands the file to the system installer or shows a failure toast. initUpdate builds a dialog, so
 * it must be called on the UI thread.
 */
package com.brivano.zuche.module.version;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brivano.zuche.AppApplication;
import com.brivano.zuche.R;
import com.brivano.zuche.common.utils.AppHelper;
import com.brivano.zuche.common.utils.SDTool;
import com.brivano.zuche.model.VersionInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 版本更新：比已安装版本新时提示下载，下载完交给系统安装
 */
public class ClassUpdate {

	private final Activity mActivity;

	public ClassUpdate(Activity activity) {
		mActivity = activity;
	}

	/** 有新版本时弹出更新提示并返回 true */
	public boolean initUpdate(final VersionInfo info) {
		// An equal or lower code returns false with no dialog: if the installed code is 12, a
		// server code of 12 returns false and 13 shows the dialog.
		if (info.getVersion_code() <= AppApplication.getInstance().getPackageInfo().versionCode) {
			return false;
		}
		View view = mActivity.getLayoutInflater().inflate(R.layout.app_update, null);
		((TextView) view.findViewById(R.id.title)).setText("发现新版本 " + info.getVersion_name());
		((TextView) view.findViewById(R.id.content)).setText(info.getContent());
		final AlertDialog dialog = new AlertDialog.Builder(mActivity).setView(view).show();
		view.findViewById(R.id.update_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				download(AppHelper.getImagePath(info.getDown_url()));
			}
		});
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return true;
	}

	private void download(final String url) {
		Toast.makeText(mActivity, "正在下载新版本...", Toast.LENGTH_SHORT).show();
		// A fixed file name, so each download overwrites the previous one.
		final File apk = new File(SDTool.getAPKPath(), "zuche.apk");
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = false;
				// try-with-resources closes both streams even on failure; ok then stays false, so
				// a partial file is never installed.
				try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(apk)) {
					byte[] buf = new byte[8192];
					// read returns -1 at the end of the stream, which ends the loop.
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
					ok = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A final copy so the posted Runnable can read the result.
				final boolean done = ok;
				// The toast and the installer are started from the main looper, not the download
				// thread.
				main.post(new Runnable() {
					@Override
					public void run() {
						if (done) {
							install(apk);
						} else {
							Toast.makeText(mActivity, "下载失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
	}

	private void install(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// Needed because the intent may be started outside a task stack of the caller's own.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mActivity.startActivity(intent);
	}
}
