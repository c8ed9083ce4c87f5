/*
 * Sets system default sounds from audio files, and plays alert sounds and vibration. The instance
 * methods record a file in MediaStore, flag it as ringtone, notification or alarm, and make it the
 * matching RingtoneManager default; they read the public mContext field, which has to be assigned
 * first. The static methods keep a Ringtone, a Vibrator and a MediaPlayer in static fields shared
 * by all callers, and each start method stops its predecessor before starting.
 */
package com.brivano.zuche.common.utils;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;

@SuppressWarnings("deprecation")
public class SoundHelper {
	
	 /**
	  * Held statically so that stop and cancel can reach what play and vibrator started.
	  */
	 private static Vibrator mVibrator;
	 private static Ringtone mRingtone;
	 /**
	  * Selectors for setVoice only; they differ from RingtoneManager's TYPE_RINGTONE (1),
	  * TYPE_NOTIFICATION (2) and TYPE_ALARM (4), which are what play expects.
	  */
	 public static final  int   RINGTONE=0;//系统来电铃声 
	     public static final  int  NOTIFICATION = 1;// 系统提示音
	     public static final int   ALARM =2;//系统闹钟铃声
	     public static final  int  ALL = 3;
	     public static  MediaPlayer noticeMediaPlayer;
	 /**
	  * No constructor assigns this, so the instance methods throw NullPointerException while it is
	  * null.
	  */
	 public  Context mContext;
	 
	 /**
	  * Inserts a new MediaStore row for the file, flagged as ringtone only, and makes the returned
	  * row URI the default ringtone. getContentUriForPath picks the internal or the external audio
	  * table from the path. Toast.makeText needs a thread with a Looper.
	  */
	 public void setMyRingtone (String path){
		    File sdfile = new File (path);
		        ContentValues values = new ContentValues();
		        values.put (MediaStore.MediaColumns.DATA, sdfile.getAbsolutePath ());
		        values.put (MediaStore.MediaColumns.TITLE,sdfile.getName ());
		        values.put (MediaStore.MediaColumns.MIME_TYPE, "audio/*");
		        values.put (MediaStore.Audio.Media.IS_RINGTONE, true);
		        values.put (MediaStore.Audio.Media.IS_NOTIFICATION, false);
		        values.put (MediaStore.Audio.Media.IS_ALARM, false);
		        values.put (MediaStore.Audio.Media.IS_MUSIC, false);
		            
		        //Insert it into the database
		        Uri uri = MediaStore.Audio.Media.getContentUriForPath (sdfile.getAbsolutePath ());

		        Uri newUri =mContext.getContentResolver ().insert (uri, values);
		        RingtoneManager.setActualDefaultRingtoneUri (mContext,
		            RingtoneManager.TYPE_RINGTONE, newUri);
		        Toast.makeText(mContext.getApplicationContext(),"设置来电铃声成功！",Toast.LENGTH_SHORT).show();
		        System.out.println("setMyRingtone()-----铃声");
		    }

		    /**
		     * Same steps as setMyRingtone with only IS_NOTIFICATION set, ending with the default
		     * notification sound.
		     */
		    public void setMyNotification(String path) {
		        File sdfile = new File(path);
		        ContentValues values = new ContentValues();
		        values.put(MediaStore.MediaColumns.DATA, sdfile.getAbsolutePath());
		        values.put(MediaStore.MediaColumns.TITLE, sdfile.getName());
		        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
		        values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
		        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
		        values.put(MediaStore.Audio.Media.IS_ALARM, false);
		        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
		        // Insert it into the database
		        Uri uri = MediaStore.Audio.Media.getContentUriForPath(sdfile.getAbsolutePath());

		        Uri newUri = mContext.getContentResolver().insert(uri, values);
		        RingtoneManager.setActualDefaultRingtoneUri(mContext,
		            RingtoneManager.TYPE_NOTIFICATION, newUri);
		       Toast.makeText(mContext, "设置通知铃声成功！",Toast.LENGTH_SHORT).show();
		       System.out.println("setMyNOTIFICATION-----提示音");
		    }

		    /**
		     * Same steps as setMyRingtone with only IS_ALARM set, ending with the default alarm
		     * sound.
		     */
		    public void setMyAlarm(String path) {
		        File sdfile = new File(path);
		        ContentValues values = new ContentValues();
		        values.put(MediaStore.MediaColumns.DATA, sdfile.getAbsolutePath());
		        values.put(MediaStore.MediaColumns.TITLE, sdfile.getName());
		        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
		        values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
		        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false );
		        values.put(MediaStore.Audio.Media.IS_ALARM, true);
		        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
		        Uri uri = MediaStore.Audio.Media.getContentUriForPath(sdfile.getAbsolutePath());
		        Uri newUri =mContext.getContentResolver().insert(uri, values);
		        RingtoneManager.setActualDefaultRingtoneUri(mContext,
		                RingtoneManager.TYPE_ALARM, newUri);
		         Toast.makeText(mContext, "设置闹钟铃声成功！",Toast.LENGTH_SHORT).show();
		         System.out.println("setMyNOTIFICATION------闹铃音");
		    }

		    /**
		     * Reuses the row that MediaStore already holds for the path instead of inserting one.
		     * It finds the row by its DATA column, rewrites the flags that id selects, then builds
		     * the row URI from the table URI plus the row ID and makes it the default. If no row
		     * matches, nothing changes; an id outside 0 to 3 sets no default.
		     */
		    public void setVoice(String argsPath,int id){
		        String _id;
		        Cursor cursor;
		        ContentValues cv = new ContentValues();
		        Uri newUri;
		        String path = argsPath;
		        Uri new_Uri = MediaStore.Audio.Media.getContentUriForPath(path);
		        cursor = mContext.getContentResolver().query(new_Uri,
		                                       null,
		                                       MediaStore.MediaColumns.DATA + "=?",
		                                       new String[] { path },
		                                       null);
		        if (cursor.moveToFirst() && cursor.getCount() > 0) {
		            _id = cursor.getString(0);// 取出文件在数据库中的ID值
		            switch (id) {
		                    case RINGTONE:
		                        //铃声
		                            cv.put(MediaStore.Audio.Media.IS_RINGTONE, true);
		                            cv.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
		                            cv.put(MediaStore.Audio.Media.IS_ALARM, false);
		                            cv.put(MediaStore.Audio.Media.IS_MUSIC, false);
		                            break;

		                    case NOTIFICATION:
		                            cv.put(MediaStore.Audio.Media.IS_RINGTONE, false);
		                            cv.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
		                            cv.put(MediaStore.Audio.Media.IS_ALARM, false);
		                            cv.put(MediaStore.Audio.Media.IS_MUSIC, false);
		                            break;

		                    case ALARM:
		                            cv.put(MediaStore.Audio.Media.IS_RINGTONE, false);
		                            cv.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
		                            cv.put(MediaStore.Audio.Media.IS_ALARM, true);
		                            cv.put(MediaStore.Audio.Media.IS_MUSIC, false);
		                            break;

		                    // ALL flags the row for all three uses and makes it the default of each
		                    // below.
		                    case ALL:
		                            cv.put(MediaStore.Audio.Media.IS_RINGTONE, true);
		                            cv.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
		                            cv.put(MediaStore.Audio.Media.IS_ALARM, true);
		                            cv.put(MediaStore.Audio.Media.IS_MUSIC, false);
		                            break;
		                    default:
		                            break;
		            }
		            // The update uses the same DATA selection as the query, so every row for this
		            // path gets the flags.
		            mContext.getContentResolver().update(new_Uri, cv, MediaStore.MediaColumns.DATA + "=?",new String[] { path });
		            // The string from column 0 is parsed with Long.valueOf, which throws
		            // NumberFormatException on a non-numeric value.
		            newUri = ContentUris.withAppendedId(new_Uri, Long.valueOf(_id));

		            switch (id) {
		                    case RINGTONE:
		                            RingtoneManager.setActualDefaultRingtoneUri(mContext,
		                                            RingtoneManager.TYPE_RINGTONE, newUri);
		                            break;

		                    case NOTIFICATION:
		                            RingtoneManager.setActualDefaultRingtoneUri(mContext,
		                                            RingtoneManager.TYPE_NOTIFICATION, newUri);
		                            break;

		                    case ALARM:
		                            RingtoneManager.setActualDefaultRingtoneUri(mContext,
		                                            RingtoneManager.TYPE_ALARM, newUri);
		                            break;

		                    // TYPE_ALL would name the ringtone setting only, so each default is set.
		                    case ALL:
		                            RingtoneManager.setActualDefaultRingtoneUri(mContext,
		                                            RingtoneManager.TYPE_RINGTONE, newUri);
		                            RingtoneManager.setActualDefaultRingtoneUri(mContext,
		                                            RingtoneManager.TYPE_NOTIFICATION, newUri);
		                            RingtoneManager.setActualDefaultRingtoneUri(mContext,
		                                            RingtoneManager.TYPE_ALARM, newUri);
		                            break;

		                    default:
		                            break;
		            }
		    }
		        cursor.close();
	 }
		    
		    	
	
	/**
	 * 播放来电铃声
	 */
	public static void play(Context pContext,int pType) {
		// pType goes straight to RingtoneManager, so it has to be one of its TYPE_ constants. Any
		// failure, including no ringtone resolved for the type, is caught and printed, and the
		// call returns without sound.
		try {
			//调整系统声音大小
			initAudioVolume(pContext);
			// Stopping first keeps a second call from leaving the earlier Ringtone playing with no
			// reference left to stop it.
			stop();
			Uri notification = RingtoneManager.getActualDefaultRingtoneUri(
					pContext, pType);
			mRingtone = RingtoneManager.getRingtone(pContext, notification);
			mRingtone.play();
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 停止播放铃声
	 */
	public static void stop() {
		try {
			if (mRingtone != null && mRingtone.isPlaying()) {
				mRingtone.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Cleared even when stop threw, so the next play starts fresh.
		mRingtone = null;
	}
	
	/**
	 * 震动
	 * 
	 * @param pContext
	 */
	public static void vibrator(Context pContext) {
		try {
			cancel();
			mVibrator = (Vibrator) pContext
					.getSystemService(Context.VIBRATOR_SERVICE);
			if (mVibrator.hasVibrator()) {
				// Waits 500 ms, then vibrates for 1000 ms. Repeat index 0 restarts the pattern
				// from its beginning, so it buzzes once every 1.5 s until cancel is called.
				long[] pattern = { 500, 1000 };
				mVibrator.vibrate(pattern, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 停止震动s
	 */
	public static void cancel() {
		try {
			// Does nothing when no vibration was started; the field is cleared either way.
			if (mVibrator != null && mVibrator.hasVibrator()) {
				mVibrator.cancel();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		mVibrator = null;
	}
	
	/**
	 * 播播notice音乐
	 * @param pContext
	 */
	public static void playNotice(Context pContext) {
		try {
			//调整系统声音大小
			initAudioVolume(pContext);
			
			// Releases any earlier player before a new one is made, so repeated calls do not stack
			// players.
			stopNotice();
			AssetManager am=pContext.getAssets();
			// openFd works only for assets stored uncompressed in the package; otherwise it
			// throws, and the catch below swallows it.
			AssetFileDescriptor afd =am.openFd("notice.mp3");
			        noticeMediaPlayer = new MediaPlayer(); //实例话mediaPlayer
			        try {
			        	// The descriptor is closed in the finally right after setDataSource,
			        	// whether or not that call succeeds.
			        	noticeMediaPlayer.setDataSource( afd.getFileDescriptor(),afd.getStartOffset (),afd.getLength ()); //设置参数
			        } finally {
			        	afd.close();
			        }
			        // prepare is synchronous and has to finish before start. Here the player is
			        // released only by the next stopNotice, not when playback ends.
			        noticeMediaPlayer.prepare(); //预加载音频
			         noticeMediaPlayer.start(); //播放音频
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 停止notice播放
	 */
	public static void stopNotice() {
		try {
			if(noticeMediaPlayer!=null){
				// release frees the player, and a released player cannot be reused, so the finally
				// nulls the field even if release throws.
				noticeMediaPlayer.release();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			noticeMediaPlayer=null;
		}

		
	}
	
	/**
	 * 调整铃声音量
	 * @param pContext
	 */
	public static void  initAudioVolume(Context pContext){

    // Forces the ringer out of silent or vibrate mode, then writes the ring stream's current
    // volume back unchanged with flags 0, so no volume UI is shown.
    AudioManager audio =(AudioManager)pContext.getSystemService (Context.AUDIO_SERVICE);

    audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

    int currentVolume =audio.getStreamVolume (AudioManager.STREAM_RING);

    audio.setStreamVolume(AudioManager.STREAM_RING, currentVolume, 0);

	}
}
