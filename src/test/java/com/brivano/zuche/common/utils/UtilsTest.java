/*
 * Exercises the static helpers of the utils package under Robolectric shadows: the notice sound
 * and vibration, setting the default sounds through a fake media provider, network checks against
 * the test server, external-storage folders, JSON fallbacks and log filtering. Every test uses the
 * application context from AppApplication. The nested Media provider answers any query with one
 * row, so the ringtone test has an id to find. The log test puts the static log level back in a
 * finally block, so later tests still see full output.
 */
package com.brivano.zuche.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;

import com.brivano.zuche.AppApplication;
import com.brivano.zuche.AppTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.Map;

public class UtilsTest extends AppTestBase {

	/**
	 * Read once per test instance from the application singleton; all helpers below are given this
	 * context.
	 */
	private final Context app = AppApplication.getInstance();

	@Test
	public void noticeSoundPlaysFromTheAssetAndStopsAndThePhoneVibrates() {
		// Every source gets a 300 ms duration and no preparation delay, so the player can start at
		// once and isPlaying is true right after playNotice.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		SoundHelper.playNotice(app);
		assertTrue(SoundHelper.noticeMediaPlayer.isPlaying());
		SoundHelper.stopNotice();
		// stopNotice clears the static player field, and null is how the test sees that it
		// stopped.
		assertNull(SoundHelper.noticeMediaPlayer);

		SoundHelper.vibrator(app);
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		// A repeat index of 0 makes the vibration pattern loop from its start until it is
		// cancelled, which is why cancel is checked next.
		assertEquals(0, shadowOf(vibrator).getRepeat());
		SoundHelper.cancel();
		assertFalse(shadowOf(vibrator).isVibrating());
	}

	/** A media store that holds one sound, id 42. */
	public static class Media extends ContentProvider {
		public boolean onCreate() { return true; }
		/**
		 * All arguments are ignored, so any lookup setVoice makes resolves to the single _id 42.
		 */
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "_id" });
			cursor.addRow(new Object[] { 42 });
			return cursor;
		}
		public String getType(Uri uri) { return "audio/mpeg"; }
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		/**
		 * Update reports one changed row and insert returns null, so setVoice's writes succeed
		 * without storing anything.
		 */
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 1; }
	}

	@Test
	public void setVoiceAllMakesTheSoundTheRingtoneNotificationAndAlarm() {
		// Registered under the "media" authority, the authority MediaStore URIs use, so setVoice's
		// media lookups reach this provider.
		Robolectric.setupContentProvider(Media.class, "media");
		SoundHelper helper = new SoundHelper();
		helper.mContext = app;
		helper.setVoice("/sdcard/notice.mp3", SoundHelper.ALL);
		// ALL must set all three default types, and each default URI ends in the provider's id 42.
		for (int type : new int[] { RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM }) {
			assertEquals("42", RingtoneManager.getActualDefaultRingtoneUri(app, type).getLastPathSegment());
		}
	}

	@Test
	public void netToolSeesTheNetworkReachesTheServerAndReadsUrlParameters() {
		assertTrue(NetTool.isNetConnected(app));
		assertEquals(NetTool.NET_CONNECTED_MOBILE, NetTool.getNetConnectedType(app));
		// Both URLs are built from the test server's app.php address; the apk file exists there
		// and "files/none" does not.
		assertTrue(NetTool.checkURL(server.url().replace("app.php", "files/zuche-1.1.0.apk")));
		assertFalse(NetTool.checkURL(server.url().replace("app.php", "files/none")));
		// Traced: "id=7" gives id→"7", "ab=" gives ab→"" and "z" without "=" is dropped; Map.of
		// compares by content, so order does not matter.
		assertEquals(Map.of("id", "7", "ab", ""), NetTool.getUrlParams("http://h/p?id=7&ab=&z"));
	}

	@Test
	public void sdToolMakesTheAppFoldersAndDeletesTheApk() throws Exception {
		assertFalse(SDTool.isSDAvailable()); // Robolectric's storage starts removed
		// The path getters below can only create their folders once storage reports mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(SDTool.isSDAvailable());
		assertTrue(new File(SDTool.getSDCarImagePath()).isDirectory());
		assertTrue(new File(SDTool.getImageCachePath()).isDirectory());
		File apk = new File(SDTool.getAPKPath(), "zuche.apk");
		assertTrue(apk.createNewFile());
		SDTool.deleteAPKFile(apk.getPath());
		assertFalse(apk.exists());
	}

	@Test
	public void jsonHelperFallsBackOnlyForMissingOrNullValues() throws Exception {
		JSONObject o = new JSONObject("{\"n\":3,\"s\":\"x\",\"z\":null}");
		assertEquals(3, JsonHelper.getInt(o, "n", 9));
		// "z" is present but JSON null, and it still yields the fallback 9.
		assertEquals(9, JsonHelper.getInt(o, "z", 9));
		assertEquals("x", JsonHelper.getString(o, "s", "d"));
		assertEquals("d", JsonHelper.getString(o, "m", "d"));
		// A null object also returns the default instead of failing.
		assertEquals(Long.valueOf(7), JsonHelper.getLong(null, "n", 7L));
	}

	@Test
	public void logControlDropsOnlyDebugOutputWhenOff() {
		// setLogType changes static state, so the finally block restores ALL even if a call
		// throws.
		try {
			LogControl.setLogType(LogControl.LogType.NONE);
			LogControl.debug("hidden");
			LogControl.out("shown");
			LogControl.setLogType(LogControl.LogType.ALL);
			LogControl.debug("again");
		} finally {
			LogControl.setLogType(LogControl.LogType.ALL);
		}
		StringBuilder all = new StringBuilder();
		// Messages are joined with "|", so "shown|" matches a whole message and not just a prefix.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("app_log")) {
			all.append(item.msg).append('|');
		}
		assertFalse(all.toString().contains("hidden"));
		assertTrue(all.toString().contains("shown|"));
		assertTrue(all.toString().contains("again|"));
	}
}
