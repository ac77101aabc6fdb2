/*
 * Turns each Firebase message that carries a notification payload into a system notification.
 * Tapping it reopens DeepLinkActivity with the message's awardID as the local_context extra. It
 * takes its Context from DeepLinkActivity.getInstance() and reads DeepLinkActivity.AppInForeGround
 * to choose the channel and priority. A static counter gives every notification a distinct id and
 * PendingIntent request code.
 */
package com.galdano.deeplink;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.prilerex.bingo.luckybingo.wonderland.resources.R;

public class GCMExtends extends FirebaseMessagingService{

	protected static final String gameObject = "AppsFlyerTrackerCallbacks";
	protected static final String deeplinkMethod = "OnOpenURL";
	
	protected static final String LocalNotiMethod = "OnLocalNotificationsReceived";	
	/**
	 * Counts down from 100000: the first message uses id 100000, the next 99999, and so on, each
	 * value shared by the PendingIntent and notify.
	 */
	private static int n_id = 100000;
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage)
	{
		// Data-only messages, with no notification block, produce nothing here.
		if (remoteMessage.getNotification() != null)
		{
		    NotificationManager notificationManager;
		    notificationManager = (NotificationManager) DeepLinkActivity.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		    String channelId = "local_channel_01";		
		    Intent notificationIntent = new Intent(DeepLinkActivity.getInstance(), DeepLinkActivity.class);
		    Log.d(getClass().getName(), "remoteMessage "+remoteMessage.getData().get("awardID"));
		    notificationIntent.putExtra("local_context",remoteMessage.getData().get("awardID"));
		    // The request code is the notification's id, so each notification keeps its own awardID.
		    PendingIntent pending = PendingIntent.getActivity(DeepLinkActivity.getInstance(), n_id, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		    
		    
		    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
		        // Re-creating a channel with an existing id leaves its importance as first set, so
		        // this runs on every message without changing the channel.
		        NotificationChannel channel = new NotificationChannel(channelId,channelId,NotificationManager.IMPORTANCE_HIGH);
		        notificationManager.createNotificationChannel(channel);
		    }
			// The builder keeps the channel id local_channel_01 only while AppInForeGround is
			// true, and only then are default sound, vibration and lights and high priority added.
			if (DeepLinkActivity.AppInForeGround == false)
				channelId = null;
		     
			NotificationCompat.Builder builder = new NotificationCompat.Builder(DeepLinkActivity.getInstance(),channelId);
		    builder.setSmallIcon(R.mipmap.new_noti_icon).setContentIntent(pending).setAutoCancel(true).setContentTitle(remoteMessage.getNotification().getTitle()).setContentText(remoteMessage.getNotification().getBody());
		    if (DeepLinkActivity.AppInForeGround == true)
			{
				builder.setDefaults(Notification.DEFAULT_ALL).setPriority(Notification.PRIORITY_HIGH);// optional
			}
		    Notification notification = builder.build();
		    // The post-decrement posts with the current n_id, the same value used as the request
		    // code above, then moves the counter to the next id.
		    notificationManager.notify (n_id--, notification);
		}
	}
	
}
