/*
 * Checks ZendeskMgr against the Zendesk SDK stubs. init must put the account settings and an
 * anonymous identity on Zendesk.INSTANCE. Both support screens must be started with the same
 * new-request settings, and requestUpdate must query the request provider once. The stubs only
 * record what they are given, so the assertions read back values and the UiConfig array from the
 * started intent.
 */
package plugin.zendesk.zendeskmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;

import com.galdano.deeplink.DeepLinkActivity;
import com.galdano.deeplink.DeepLinkActivityTest;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import zendesk.core.AnonymousIdentity;
import zendesk.core.Zendesk;
import zendesk.support.UiConfig;
import zendesk.support.guide.HelpCenterActivity;
import zendesk.support.guide.ViewArticleActivity;
import zendesk.support.request.RequestActivity;
import zendesk.support.requestlist.RequestListActivity;

@RunWith(RobolectricTestRunner.class)
public class ZendeskMgrTest {
    DeepLinkActivity game;

    @Before
    public void startGameAndSetUpSupport() {
        game = DeepLinkActivityTest.launch(new Intent(Intent.ACTION_MAIN)).get();
        // Zendesk.INSTANCE is a static singleton, so each init overwrites what an earlier test
        // set. setUserInfo supplies the userId and name that appear in the request subject.
        ZendeskMgr.init("player-9", "https://support.example.test", "app-1", "client-2");
        ZendeskMgr.setUserInfo("9001", "Ann");
    }

    @Test
    public void setsUpTheSdkWithAnAnonymousIdentity() {
        assertEquals("https://support.example.test", Zendesk.INSTANCE.getUrl());
        assertEquals("app-1", Zendesk.INSTANCE.getAppId());
        assertEquals("client-2", Zendesk.INSTANCE.getClientId());
        assertEquals("player-9", ((AnonymousIdentity) Zendesk.INSTANCE.getIdentity()).getNameIdentifier());
    }

    static String expectedSubject() {
        // With userId 9001 and name Ann the subject ends -Version2.2.8-userId:9001-name:Ann. The
        // release and model come from Robolectric's Build values, and the version part is fixed.
        return "LuckyBingo Android " + Build.VERSION.RELEASE + " Support: " + Build.MODEL
                + "-Version2.2.8-userId:9001-name:Ann";
    }

    /** Checks that the screen was started with the request settings, and returns its settings. */
    UiConfig[] assertShownWithRequestSettings(Class<?> screen) {
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // The stub builders put the shown configs under UiConfig.EXTRA as one array. The request
        // settings are expected last, so any added config must go before them.
        UiConfig[] configs = (UiConfig[]) started.getSerializableExtra(UiConfig.EXTRA);
        RequestActivity.Builder request = (RequestActivity.Builder) configs[configs.length - 1];
        assertEquals(expectedSubject(), request.getRequestSubject());
        assertEquals(List.of(new File("/data/logs/game.log")), request.getFiles());
        return configs;
    }

    @Test
    public void opensTheHelpCenterWithTheRequestSubjectAndLog() {
        ZendeskMgr.openHelpCenter("/data/logs/game.log");
        UiConfig[] configs = assertShownWithRequestSettings(HelpCenterActivity.class);
        // The help center's first config must hide the contact-us button.
        assertFalse(((ViewArticleActivity.Builder) configs[0]).isContactUsButtonVisible());
    }

    @Test
    public void opensTheRequestListWithTheSameRequestSettings() {
        ZendeskMgr.openRequestList("/data/logs/game.log");
        assertShownWithRequestSettings(RequestListActivity.class);
    }

    @Test
    public void asksTheRequestProviderForUpdates() {
        ZendeskMgr.requestUpdate(5);
        // The RequestProvider stub logs one line per getUpdatesForDevice call, so this checks for
        // exactly one query.
        assertEquals(1, ShadowLog.getLogsForTag("RequestProvider").size());
    }
}
