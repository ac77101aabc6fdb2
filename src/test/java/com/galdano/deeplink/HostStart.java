/*
 * Has no assertions, so it fails only when one of the calls throws.
 */
package com.galdano.deeplink;

import static com.galdano.deeplink.DeepLinkActivityTest.launch;
import static com.galdano.deeplink.DeepLinkActivityTest.unityMessages;
import static com.galdano.deeplink.DeepLinkActivityTest.waitSeconds;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import plugin.invite.InviteFriend;
import plugin.zendesk.zendeskmodule.ZendeskMgr;

/**
 * Starts the game as its host does: Android launches DeepLinkActivity with a link, then Unity's
 * scripts make a few of their static calls. Prints what reaches Unity and which screens were asked
 * for. Run it with: mvn -q test -Dtest=HostStart
 */
@RunWith(RobolectricTestRunner.class)
public class HostStart {
    @Test
    public void start() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("com.prilerex.bingo.luckybingo.wonderland://room?id=12"));
        DeepLinkActivity game = launch(link).get();

        DeepLinkActivity.AppInForeGround = true;
        ZendeskMgr.init("guest", "https://support.example.test", "app-id", "client-id");
        ZendeskMgr.openHelpCenter(game.getFilesDir() + "/player.log");
        InviteFriend.openWhatsApp("Come and play bingo with me!");
        // Four seconds covers the roughly three-second delay before the link reaches Unity.
        waitSeconds(4);

        for (String message : unityMessages()) {
            System.out.println("reached Unity: " + message);
        }
        // getNextStartedActivity removes each intent it returns, so the loop drains the started
        // screens in order and stops at null.
        for (Intent screen; (screen = shadowOf(game).getNextStartedActivity()) != null; ) {
            System.out.println("screen asked for: " + screen);
        }
    }
}
