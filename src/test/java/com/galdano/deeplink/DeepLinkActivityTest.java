/*
 * Drives DeepLinkActivity under Robolectric and reads what reaches Unity from the log that the
 * UnityPlayer stub writes. A VIEW link is passed on about three seconds after it arrives, and a
 * notification tap's local_context about one second later. Any other launch sends nothing. The
 * static helpers for the clipboard, vibration and opening another app are checked too.
 * unityMessages, waitSeconds, launch and install are shared by the other test classes.
 */
package com.galdano.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;

import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkActivityTest {
    static final String LINK = "com.prilerex.bingo.luckybingo.wonderland://reward?id=7";

    /** What reached Unity so far, as "gameObject.method(message)". */
    static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        // The UnityPlayer stub logs each UnitySendMessage call under its TAG, and ShadowLog keeps
        // those entries in sending order, so index 1 is the second message.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            messages.add(item.msg);
        }
        return messages;
    }

    static void waitSeconds(double seconds) {
        // Runs every main-looper task that falls due within the span, so delayed posts fire
        // without real waiting. Successive calls add up, and fractions truncate to whole
        // milliseconds: 2.5 gives 2500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    public static ActivityController<DeepLinkActivity> launch(Intent intent) {
        // setup runs create, start, post-create, resume and visible, so the activity is resumed
        // when this returns.
        return Robolectric.buildActivity(DeepLinkActivity.class, intent).setup();
    }

    @Test
    public void aLinkThatOpensTheGameReachesUnityAfterThreeSeconds() {
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK)));
        waitSeconds(2.5);
        // Nothing has arrived at 2.5 s and the message is there by 3.5 s, so the delay lies
        // between the two.
        assertTrue(unityMessages().isEmpty());
        waitSeconds(1);
        assertEquals(List.of("AppsFlyerTrackerCallbacks.OnOpenURL(" + LINK + ")"), unityMessages());
    }

    @Test
    public void aLaunchWithoutAViewLinkSendsNothing() {
        // ACTION_MAIN with the same data sends nothing, because only a VIEW intent counts as a
        // link.
        launch(new Intent(Intent.ACTION_MAIN).setData(Uri.parse(LINK)));
        waitSeconds(5);
        assertTrue(unityMessages().isEmpty());
    }

    @Test
    public void aLinkWhileTheGameRunsReachesUnity() {
        ActivityController<DeepLinkActivity> game = launch(new Intent(Intent.ACTION_MAIN));
        game.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK)));
        waitSeconds(3.5);
        assertEquals(List.of("AppsFlyerTrackerCallbacks.OnOpenURL(" + LINK + ")"), unityMessages());
    }

    @Test
    public void notificationTapsSendTheNewestValueAfterOneSecond() {
        ActivityController<DeepLinkActivity> game = launch(new Intent(Intent.ACTION_MAIN));
        // award-1 arrives at 0 s and award-2 at 0.5 s. Each tap schedules a send one second later,
        // and that send reads the newest value. So both sends, near 1 s and near 1.5 s, carry
        // award-2.
        game.newIntent(new Intent().putExtra("local_context", "award-1"));
        waitSeconds(0.5);
        game.newIntent(new Intent().putExtra("local_context", "award-2"));
        waitSeconds(0.6);
        assertEquals(List.of("AppsFlyerTrackerCallbacks.OnLocalNotificationsReceived(award-2)"), unityMessages());
        waitSeconds(1);
        assertEquals(2, unityMessages().size());
        assertEquals("AppsFlyerTrackerCallbacks.OnLocalNotificationsReceived(award-2)", unityMessages().get(1));
    }

    @Test
    public void aNotificationTapThatStartsTheGameReachesUnity() {
        // local_context on the intent that starts the game takes the same one-second path.
        launch(new Intent().putExtra("local_context", "award-3"));
        waitSeconds(1.1);
        assertEquals(List.of("AppsFlyerTrackerCallbacks.OnLocalNotificationsReceived(award-3)"), unityMessages());
    }

    @Test
    public void copiesTextToTheClipboard() {
        DeepLinkActivity game = launch(new Intent(Intent.ACTION_MAIN)).get();
        DeepLinkActivity.CopyTextToClipboard(game, "BINGO-CODE");
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("BINGO-CODE", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void vibratesOnce() {
        DeepLinkActivity game = launch(new Intent(Intent.ACTION_MAIN)).get();
        DeepLinkActivity.CallVibrate(game);
        Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(150, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void opensAnInstalledAppWithTheDataAndSkipsAMissingOrDisabledOne() {
        DeepLinkActivity game = launch(new Intent(Intent.ACTION_MAIN)).get();
        ShadowPackageManager packages = shadowOf(game.getPackageManager());
        // com.example.missing is never installed. A missing or disabled target must start nothing,
        // while an enabled one gets an ACTION_VIEW with the data and its package set.
        install(packages, "com.example.other", true);
        install(packages, "com.example.off", false);

        DeepLinkActivity.OpenExternalApp("com.example.missing", "other://x");
        DeepLinkActivity.OpenExternalApp("com.example.off", "other://x");
        // getNextStartedActivity removes what it returns, so null here means neither call started
        // anything.
        assertNull(shadowOf(game).getNextStartedActivity());

        DeepLinkActivity.OpenExternalApp("com.example.other", "other://open?room=3");
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("other://open?room=3", started.getDataString());
        assertEquals("com.example.other", started.getPackage());
    }

    /**
     * enabled false leaves the package installed but disabled, and the code under test must treat
     * it like a missing one.
     */
    public static void install(ShadowPackageManager packages, String name, boolean enabled) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.enabled = enabled;
        packages.installPackage(info);
    }
}
