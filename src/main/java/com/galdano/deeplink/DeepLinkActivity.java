/*
 * Bridges Android intents into the Unity player and offers a few device helpers. onCreate records
 * the running activity in a static field that other classes read through getInstance. It then
 * routes the launch intent the same way later intents arrive through onNewIntent. Deep-link URIs
 * and notification extras are held in static strings and passed to a Unity GameObject by
 * UnitySendMessage from delayed Handler callbacks. Static methods copy text to the clipboard,
 * vibrate, and open a URI in a named app.
 */
package com.galdano.deeplink;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

import com.google.firebase.MessagingUnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

public class DeepLinkActivity extends MessagingUnityPlayerActivity{
	/**
	 * Set to the last activity that ran onCreate and null before that, so GCMExtends, which reads
	 * it through getInstance, depends on the activity having been created.
	 */
	protected static DeepLinkActivity instance;
	/**
	 * Read by GCMExtends to choose the notification channel and priority; this class only declares
	 * it.
	 */
	public static boolean AppInForeGround = false;
	
    public static DeepLinkActivity getInstance() {
        return instance;
    }
    
    /**
     * GameObject and method names handed to UnitySendMessage, which finds the receiver by its
     * exact name in the Unity scene.
     */
    protected static final String gameObject = "AppsFlyerTrackerCallbacks";
	protected static final String deeplinkMethod = "OnOpenURL";
	
	protected static final String LocalNotiMethod = "OnLocalNotificationsReceived";
	protected static String deeplink = "";
	protected static String local_context = "";
	@Override protected void onCreate(Bundle ins) {
        super.onCreate(ins);
        instance = this;
            Intent intent = getIntent();
            Log.d(getClass().getName(), "onCreate " + intent.getAction() + " " + intent.getDataString());
		    // The launch intent is first tried as a deep link; if it also carries a local_context
		    // extra, it is handed to onNewIntent, which takes the notification branch.
		    onDeeplink(getIntent());
		    if (intent.getStringExtra("local_context") != null)
		        onNewIntent(intent);
    }
    
    @Override protected void onNewIntent(Intent intent)  {
		intent.getExtras();
		// A local_context extra marks an intent built by GCMExtends for a tapped notification;
		// without it the intent is treated as a possible deep link.
		String text =  intent.getStringExtra("local_context");
		if (text == null)
		{
            Log.d(getClass().getName(), "onNewIntent "+intent.getDataString());
         // Only this branch calls the superclass, and a deep link is forwarded only when the
         // intent carries a data URI.
         super.onNewIntent(intent);
         if (intent.getDataString() != null) {
             onDeeplink(intent);
         }
		}
		else 
		{
			Log.d(getClass().getName(), "onNewIntent "+text);
			local_context = text;
			// The value goes to Unity one second later, and the runnable reads the static field
			// when it fires, so two extras within that second both deliver the later one.
			new Handler().postDelayed(new Runnable() {
			@Override public void run() {
				UnityPlayer.UnitySendMessage(gameObject, LocalNotiMethod, local_context);
			}}, 1000);
		}
	}
    
    protected void onDeeplink(Intent intent)  {
        // Only ACTION_VIEW intents count as deep links; the URI string is stored statically and
        // sent three seconds later, read at send time like local_context.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
        	deeplink = intent.getDataString();
            Log.d(getClass().getName(), "onDeeplink "+deeplink);
            if (deeplink != null) {
            	new Handler().postDelayed(new Runnable() {
            		@Override public void run() {
            			UnityPlayer.UnitySendMessage(gameObject, deeplinkMethod, deeplink);
            		}}, 3000);
            }
            
        }
    }
    
    @Override protected void onPause()  {
        super.onPause();
        Log.d(getClass().getName(), "onPause ");
    }
    
    @Override protected void onResume()  {
        super.onResume();
        Log.d(getClass().getName(), "onResume ");
    }
  
    @Override
    protected void onDestroy()  {
        Log.d(getClass().getName(), "onDestroy ");
        super.onDestroy();
    }
	
	/**
	 * Replaces the primary clip with a plain-text clip labelled data.
	 */
	public static void CopyTextToClipboard(Context mContext, String text) {
	    ClipboardManager clipboard = (ClipboardManager) mContext
	            .getSystemService(Context.CLIPBOARD_SERVICE);
	    ClipData clip = ClipData.newPlainText("data", text);
	    clipboard.setPrimaryClip(clip);
	}
	
	/**
	 * Vibrates for 150 ms, on API 26 and above as a one-shot effect at amplitude 10 of the 1–255
	 * range, on older versions through the duration-only call.
	 */
	public static void CallVibrate(Context ctx)
	{
		// Get instance of Vibrator from current Context
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
		((Vibrator)ctx.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(150,10));
		} else {
		((Vibrator)ctx.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(150);
		}
	}
	
	/**
	 * Sends data as an ACTION_VIEW URI to appname only. A missing or disabled package, or one with
	 * no activity for the URI, does nothing, and the exception is swallowed.
	 */
	public static void OpenExternalApp(String appname, String data)
	{
		PackageManager packageManager = UnityPlayer.currentActivity.getPackageManager();
		try {
		    if (packageManager.getApplicationInfo(appname, 0).enabled) {
		            Uri parsedUri = Uri.parse(data);
		            Intent intent = new Intent(Intent.ACTION_VIEW, parsedUri);
		            // setPackage limits resolution to appname, so no chooser appears and no other
		            // app can receive the URI.
		            intent.setPackage(appname);
		            UnityPlayer.currentActivity.startActivity(intent);
		    } 
		} catch (PackageManager.NameNotFoundException | ActivityNotFoundException e) {
		    
		}
        
	}
}
