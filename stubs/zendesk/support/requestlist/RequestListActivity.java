// Stand-in for the Zendesk SDK, which is not served: its screen of the user's requests, empty,
// started with the settings it is given.
package zendesk.support.requestlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import zendesk.support.UiConfig;

public class RequestListActivity extends Activity {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public void show(Context context, UiConfig... configs) {
            context.startActivity(new Intent(context, RequestListActivity.class).putExtra(UiConfig.EXTRA, configs));
        }
    }
}
