/*
 * Feeds push messages straight into the GCMExtends messaging service and checks the notifications
 * it posts. With the app in the foreground, a notification payload gets a high-priority
 * notification on local_channel_01, and its tap, delivered to DeepLinkActivity, reaches Unity
 * after about a second. In the background the notification has no channel and default priority,
 * and a data-only payload posts nothing at all. DeepLinkActivity.AppInForeGround is the static
 * flag that chooses between the two cases.
 */
package com.galdano.deeplink;

import static com.galdano.deeplink.DeepLinkActivityTest.launch;
import static com.galdano.deeplink.DeepLinkActivityTest.unityMessages;
import static com.galdano.deeplink.DeepLinkActivityTest.waitSeconds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import com.google.firebase.messaging.RemoteMessage;
import com.prilerex.bingo.luckybingo.wonderland.resources.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class GCMExtendsTest {

    /**
     * Uses Firebase's raw bundle keys, where gcm.n.e set to 1 marks a notification payload
     * carrying a title and body. A null title leaves only the awardID entry, which makes a
     * data-only message.
     */
    static RemoteMessage push(String title, String body, String awardID) {
        Bundle bundle = new Bundle();
        if (title != null) {
            bundle.putString("gcm.n.e", "1");
            bundle.putString("gcm.n.title", title);
            bundle.putString("gcm.n.body", body);
        }
        bundle.putString("awardID", awardID);
        return new RemoteMessage(bundle);
    }

    static void receive(RemoteMessage message) {
        // Builds and creates a fresh service for every message and calls onMessageReceived
        // directly. Any count that must carry from one push to the next therefore lives outside
        // the service instance.
        Robolectric.buildService(GCMExtends.class).create().get().onMessageReceived(message);
    }

    static ShadowNotificationManager notifications(Context context) {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void aPushInTheForegroundPostsAHighPriorityNotificationWhoseTapReachesUnity() {
        ActivityController<DeepLinkActivity> game = launch(new Intent(Intent.ACTION_MAIN));
        // AppInForeGround is static and is read while the push is handled, so the test sets it
        // before receive.
        DeepLinkActivity.AppInForeGround = true;
        receive(push("Daily bonus", "Your coins are waiting", "award-42"));

        StatusBarNotification[] posted = notifications(game.get()).getActiveNotifications();
        assertEquals(1, posted.length);
        assertTrue(posted[0].getId() <= 100000);
        Notification notification = posted[0].getNotification();
        assertEquals("Daily bonus", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your coins are waiting", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("local_channel_01", notification.getChannelId());
        assertEquals(Notification.PRIORITY_HIGH, notification.priority);
        assertEquals(R.mipmap.new_noti_icon, notification.getSmallIcon().getResId());

        // getSavedIntent unwraps the PendingIntent, so the tap can be replayed into the running
        // activity through newIntent.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(DeepLinkActivity.class.getName(), tap.getComponent().getClassName());
        game.newIntent(tap);
        waitSeconds(1.1);
        assertEquals(List.of("AppsFlyerTrackerCallbacks.OnLocalNotificationsReceived(award-42)"), unityMessages());
    }

    @Test
    public void aPushInTheBackgroundHasNoChannelAndTheNextIdCountsDown() {
        DeepLinkActivity game = launch(new Intent(Intent.ACTION_MAIN)).get();
        DeepLinkActivity.AppInForeGround = false;
        receive(push("One", "first", "a1"));
        receive(push("Two", "second", "a2"));

        StatusBarNotification[] posted = notifications(game).getActiveNotifications();
        assertEquals(2, posted.length);
        // Posting order is not relied on; each new id is one lower than the last. If the first
        // push got n, the second got n - 1, so the higher id is taken as the first push.
        StatusBarNotification first = posted[0].getId() > posted[1].getId() ? posted[0] : posted[1];
        StatusBarNotification second = first == posted[0] ? posted[1] : posted[0];
        assertEquals("One", first.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(first.getId() - 1, second.getId());
        assertNull(first.getNotification().getChannelId());
        assertEquals(Notification.PRIORITY_DEFAULT, first.getNotification().priority);
    }

    @Test
    public void aDataOnlyPushPostsNothing() {
        DeepLinkActivity game = launch(new Intent(Intent.ACTION_MAIN)).get();
        // Only the awardID entry is present, and with no notification payload nothing may be
        // posted.
        receive(push(null, null, "a3"));
        assertEquals(0, notifications(game).getActiveNotifications().length);
    }
}
