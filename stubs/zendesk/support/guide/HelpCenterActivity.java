// Stand-in for the Zendesk SDK, which is not served: its help center screen, empty, started with
// the settings it is given.
package zendesk.support.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import zendesk.support.UiConfig;

public class HelpCenterActivity extends Activity {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public void show(Context context, UiConfig... configs) {
            context.startActivity(new Intent(context, HelpCenterActivity.class).putExtra(UiConfig.EXTRA, configs));
        }
    }
}
