/*
 * Connects a Unity Android game to the Zendesk SDKs. init sets up Zendesk and Support with an
 * anonymous identity and reads the app's version name. setUserInfo stores the player's id and name
 * in static fields. The open methods build a ticket subject from those fields and device details,
 * then launch help-center or request-list screens on the UI thread with a log file attached. init
 * must run before requestUpdate, which reads the Support provider that init sets up.
 */
package plugin.zendesk.zendeskmodule;

import android.content.pm.PackageManager;
import android.os.Build;

import com.unity3d.player.UnityPlayer;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

import java.io.File;

import zendesk.core.AnonymousIdentity;
import zendesk.core.Identity;
import zendesk.core.Zendesk;
import zendesk.support.RequestProvider;
import zendesk.support.RequestUpdates;
import zendesk.support.Support;
import zendesk.support.UiConfig;
import zendesk.support.guide.HelpCenterActivity;
import zendesk.support.guide.ViewArticleActivity;
import zendesk.support.request.RequestActivity;
import zendesk.support.requestlist.RequestListActivity;

public class ZendeskMgr 
{
	/**
	 * These defaults stay in the ticket subject until setUserInfo is called.
	 */
	private static String _name = "unkown";
	private static String _userId = "0";
	private static String _version = "0.0.0";

	public static void init(String nameIdentifier,String url, String appId, String clientId) 
	{
		Zendesk.INSTANCE.init(UnityPlayer.currentActivity, url, appId, clientId);
		Support.INSTANCE.init(Zendesk.INSTANCE);

		Identity identity = new AnonymousIdentity.Builder()
				.withNameIdentifier(nameIdentifier)
				.build();
		Zendesk.INSTANCE.setIdentity(identity);
		
		// If the package lookup throws NameNotFoundException, _version keeps its default "0.0.0".
		try 
		{
			_version = UnityPlayer.currentActivity.getPackageManager().getPackageInfo(UnityPlayer.currentActivity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}

	}
	public static void setUserInfo(String userId,String name)
	{
		_userId = userId;
		_name = name;	
	}
	private static String getSubject()
	{
		String fmt = "LuckyBingo Android %s Support: %s-Version%s-userId:%s-name:%s";
		// Example: Android 13, model M1, version 1.2.0, user 42 named Bob gives "LuckyBingo
		// Android 13 Support: M1-Version1.2.0-userId:42-name:Bob".
		return String.format(fmt,Build.VERSION.RELEASE,Build.MODEL,_version,_userId,_name);
	}
	public static void openHelpCenter(final String logfile)
	{
		// Posts the launch to the activity's UI thread, so the caller may be on any thread.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() 
		{
			public void run() 
			{
				// Hides the contact-us button on article pages, while reqConfig still supplies the
				// subject and attachment for requests started from the help center.
				UiConfig articleConfig = ViewArticleActivity.builder()
				        .withContactUsButtonVisible(false)
				        .config();
				
				String subject = getSubject();
				UiConfig reqConfig = RequestActivity.builder()
						.withRequestSubject(subject)
						.withFiles(new File(logfile))
						.config();
				HelpCenterActivity.builder().show(UnityPlayer.currentActivity, articleConfig, reqConfig);
			}
		});
	}
	public static void openRequestList(final String logfile)
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() 
		{
			public void run() 
			{
				String subject = getSubject();
				UiConfig reqConfig = RequestActivity.builder()
						.withRequestSubject(subject)
						.withFiles(new File(logfile))
						.config();
				RequestListActivity.builder().show(UnityPlayer.currentActivity, reqConfig);
			}
		});
	}
	public static void requestUpdate(final int requestId) 
	{
		RequestProvider requestProvider = Support.INSTANCE.provider().requestProvider();
		// The result arrives later through this callback, and failures reach onError, which does
		// nothing.
		requestProvider.getUpdatesForDevice(new ZendeskCallback<RequestUpdates>() 
		{
			@Override
			public void onSuccess(RequestUpdates requestUpdates) 
			{
				if (requestUpdates.hasUpdatedRequests())
				{
					requestUpdates.getRequestUpdates().size();
				}
			}

			@Override
			public void onError(ErrorResponse errorResponse) 
			{
			}
		});
	}
	
}
