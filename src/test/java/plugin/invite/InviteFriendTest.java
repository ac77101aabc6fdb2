/*
 * Checks InviteFriend's static share helpers against a launched DeepLinkActivity. Results are read
 * from the activity's queue of started intents, from toasts and from the clipboard. Installed apps
 * and resolvable intents are faked on the shadow PackageManager. checkActivities(true) makes a
 * start with no handler fail, so the toast paths are reached. Pictures are written to the external
 * files dir and shared through a FileProvider whose external_files root maps that dir to content
 * URIs.
 */
package plugin.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.galdano.deeplink.DeepLinkActivity;
import com.galdano.deeplink.DeepLinkActivityTest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class InviteFriendTest {
    /**
     * The shared picture is channel_share.jpg in the external files dir, under the provider's
     * external_files root.
     */
    static final String PICTURE =
            "content://com.prilerex.bingo.luckybingo.wonderland.plugin.invite.provider/external_files/channel_share.jpg";

    DeepLinkActivity game;
    ShadowPackageManager packages;

    @Before
    public void startGame() {
        // FileProvider keeps its roots per authority, but each test has a new external files dir.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // The share helpers take no Context; their starts and toasts are recorded on this launched
        // game.
        game = DeepLinkActivityTest.launch(new Intent(Intent.ACTION_MAIN)).get();
        packages = shadowOf(game.getPackageManager());
    }

    void install(String name, boolean enabled) {
        DeepLinkActivityTest.install(packages, name, enabled);
    }

    void installMailApp() {
        // Makes only the mailto SENDTO intent resolvable. openEmail and isEmailEnabled both look
        // for it, and the mail is sent to the resolved Compose activity.
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "com.example.mail.Compose";
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mail);
    }

    Intent started() {
        // Returns the oldest started intent not yet taken, or null once none is left.
        return shadowOf(game).getNextStartedActivity();
    }

    /** The intent that a chooser was started with. */
    Intent chosen() {
        // Fails unless the next start is a chooser; the wrapped intent carries the target package
        // and the extras.
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void smsGoesToTheDefaultAppElseThroughAChooser() {
        // With a default SMS app set, the intent goes straight to that package. With none, the
        // intent is wrapped in a chooser and has no package.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.sms");
        InviteFriend.openSMS("Play with me");
        Intent sms = started();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertEquals("Play with me", sms.getStringExtra("sms_body"));
        assertEquals("com.example.sms", sms.getPackage());

        ShadowTelephony.ShadowSms.setDefaultSmsPackage(null);
        InviteFriend.openSMS("Play with me");
        sms = chosen();
        assertEquals("smsto:", sms.getDataString());
        assertNull(sms.getPackage());
    }

    @Test
    public void smsWithNoAppShowsAToast() {
        // Starts with no handler now throw, and openSMS must answer that with a toast.
        shadowOf(game.getApplication()).checkActivities(true);
        InviteFriend.openSMS("Play with me");
        assertEquals("can not open sms", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emailGoesToTheMailAppWithThePictureAndNowhereWithoutOne() {
        // openEmail takes the text first and the subject second. With nothing answering mailto,
        // nothing is started at all, not even a chooser.
        InviteFriend.openEmail("Join my table", "Lucky Bingo");
        assertNull(started());

        installMailApp();
        InviteFriend.openEmail("Join my table", "Lucky Bingo");
        Intent mail = started();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("com.example.mail.Compose", mail.getComponent().getClassName());
        assertEquals("Lucky Bingo", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Join my table", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(PICTURE, mail.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertTrue(new File(game.getExternalFilesDir(null), "channel_share.jpg").length() > 0);
    }

    @Test
    public void sharesTextToEachNamedApp() {
        install("com.twitter.android", true);
        // The com.whatsapp and com.twitter.android shares arrive wrapped in a chooser, while both
        // com.facebook shares start directly. Only com.twitter.android is installed here.
        InviteFriend.openWhatsApp("hi");
        assertEquals("com.whatsapp", chosen().getPackage());
        InviteFriend.openFacebook("hi");
        assertEquals("com.facebook.katana", started().getPackage());
        InviteFriend.openFacebookMsg("hi");
        assertEquals("com.facebook.orca", started().getPackage());
        InviteFriend.openTwitter("hi");
        Intent tweet = chosen();
        assertEquals("com.twitter.android", tweet.getPackage());
        assertEquals("hi", tweet.getStringExtra(Intent.EXTRA_TEXT));

        // Arguments are description, image URL and page URL. Each is form-encoded into the link as
        // url, media and description, so "Win & play" becomes Win+%26+play.
        InviteFriend.openPinterest("Win & play", "https://cdn.example.test/a.jpg", "https://example.test/p?a=1");
        Intent pin = started();
        assertEquals("com.pinterest", pin.getPackage());
        assertEquals("https://www.pinterest.com/pin/create/button/?url=https%3A%2F%2Fexample.test%2Fp%3Fa%3D1"
                + "&media=https%3A%2F%2Fcdn.example.test%2Fa.jpg&description=Win+%26+play", pin.getDataString());
    }

    @Test
    public void aMissingAppShowsItsToast() {
        // With starts checked, openFacebook and openTwitter each show their own toast text.
        shadowOf(game.getApplication()).checkActivities(true);
        InviteFriend.openFacebook("hi");
        assertEquals("Please Install Facebook", ShadowToast.getTextOfLatestToast());
        InviteFriend.openTwitter("hi");
        assertEquals("Twitter is not installed!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesThePictureAndCopiesTheCaptionForInstagram() {
        // Both apps are installed and enabled here; a disabled one starts nothing, as
        // aDisabledPictureAppDoesNothing shows.
        install("com.instagram.android", true);
        install("org.telegram.messenger", true);
        // The chooser's intent carries the picture, and the caption is also put on the clipboard.
        InviteFriend.openInstagram("My bingo!");
        Intent post = chosen();
        assertEquals("com.instagram.android", post.getPackage());
        assertEquals(PICTURE, post.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("My bingo!", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        InviteFriend.openTelegram("My bingo!");
        Intent message = chosen();
        assertEquals("org.telegram.messenger", message.getPackage());
        assertEquals("image/*", message.getType());
        assertEquals(PICTURE, message.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void aDisabledPictureAppDoesNothing() {
        // A disabled app counts as absent: there is no start and no toast, so the share fails
        // silently.
        install("com.tumblr", false);
        InviteFriend.openTumblr("My bingo!");
        assertNull(started());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void sharesThePictureAtPathOrTextOnlyWithAnyApp() throws Exception {
        // The file sits under the external files dir, which the external_files root covers, so the
        // URI path mirrors the relative path shots/win.png.
        File shot = new File(game.getExternalFilesDir(null), "shots/win.png");
        shot.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(shot)) {
            out.write(new byte[] {1, 2, 3});
        }
        InviteFriend.commonShareWithImage("Look", shot.getAbsolutePath());
        Intent share = chosen();
        assertEquals("image/*", share.getType());
        assertEquals("content://com.prilerex.bingo.luckybingo.wonderland.plugin.invite.provider/external_files/shots/win.png",
                share.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        // An empty path falls back to a plain-text share with no stream.
        InviteFriend.commonShareWithImage("Look", "");
        share = chosen();
        assertEquals("text/plain", share.getType());
        assertEquals("Look", share.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void answersWhatTheDeviceOffers() {
        install("com.example.on", true);
        install("com.example.off", false);
        // isAppInstalled gives false for a disabled package as well as a missing one.
        assertTrue(InviteFriend.isAppInstalled("com.example.on"));
        assertFalse(InviteFriend.isAppInstalled("com.example.off"));
        assertFalse(InviteFriend.isAppInstalled("com.example.missing"));

        // isSMSEnabled follows the telephony system feature, and isEmailEnabled follows whether a
        // mailto SENDTO handler resolves.
        packages.setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
        assertFalse(InviteFriend.isSMSEnabled());
        packages.setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        assertTrue(InviteFriend.isSMSEnabled());

        assertFalse(InviteFriend.isEmailEnabled());
        installMailApp();
        assertTrue(InviteFriend.isEmailEnabled());
    }

    @Test
    public void showsALongToast() {
        InviteFriend.ToastText("Reward collected");
        assertEquals("Reward collected", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }
}
