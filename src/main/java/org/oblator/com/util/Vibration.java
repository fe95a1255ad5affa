/*
 * Alert helpers for a new order, each using the context given to the constructor: a one-shot
 * vibration pattern, a status-bar notification that opens the order screen, setting media volume
 * to its maximum, and playing a bundled sound. Every method returns null instead of a Vibration,
 * so calls cannot be chained.
 */
package org.oblator.com.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import org.oblator.com.R;
import org.oblator.com.transaction.activity.OrderInterfaceActivty;

/**
 * 震动
 * 
 */
public class Vibration {
	public Context mContext;
	

	public Vibration(Context mContext) {
		this.mContext = mContext;
	}
	
	
	public Vibration getvibration(){
		// The pattern alternates wait and vibrate times starting with a wait: wait 200 ms, vibrate
		// 3000, wait 3000, vibrate 200, wait 200, vibrate 200; repeat index -1 plays it once.
		Vibrator vibrator = (Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE);
		//-1不重复，非-1为从pattern的指定下标开始重复
		vibrator.vibrate(new long[]{200,3000,3000,200,200,200}, -1);
		return null;
	}
	
	/***
	 * 发送新订单通知
	 * 
	 */
	public Vibration getnotificationBar(){
		NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
               Notification notification = null;
               Notification.Builder builder = new Notification.Builder(mContext);
				Intent nfIntent = new Intent(mContext, OrderInterfaceActivty.class);
               // 设置PendingIntent   
               builder.setContentIntent(PendingIntent.getActivity(mContext, 0,
                       nfIntent, 0));
               builder.setContentTitle("示例代驾"); // 设置下拉列表中的标题   
               builder.setContentText("您有示例代驾新订单,请点击查看!"); // 设置上下文内容   
				builder.setSmallIcon(R.drawable.app_icon); // 这里是图标id   
               notification = builder.getNotification();
               // FLAG_AUTO_CANCEL removes the notification once it is tapped.
               notification.flags |= Notification.FLAG_AUTO_CANCEL; 
               // The fixed id 1 means each new call replaces the earlier notification instead of
               // adding a second one.
               manager.notify(1, notification);  // 通知ID为1
		return null;
	}
	
	
	/***
	 * 将媒体音量调到最大
	 * 
	 * */
	public Vibration getMedia(){
		AudioManager mAudioManager;  
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE); 
        int maxVol=mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);  
        // Flag 0 changes the volume without showing the system volume panel.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,maxVol,0);  
		return null;
	}
	
	
	
	/***
	 * 播放一段音乐
	 * 
	 * */
	public Vibration getPlayMusic(){
		MediaPlayer mp = MediaPlayer.create(mContext, R.raw.ms);  
		// 播放完释放
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				// The player is released in the completion callback, after the sound has finished.
				player.release();
			}
		});
		mp.start();  
		return null;
	}
	
}
