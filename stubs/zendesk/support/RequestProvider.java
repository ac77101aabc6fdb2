// Stand-in for the Zendesk SDK, which is not served: with no server it holds no request updates,
// and answers each query with what it holds. Each query is written to android.util.Log.
package zendesk.support;

import android.util.Log;

import com.zendesk.service.ZendeskCallback;

import java.util.HashMap;

public class RequestProvider {
    private final RequestUpdates updates = new RequestUpdates(new HashMap<String, Integer>());

    public void getUpdatesForDevice(ZendeskCallback<RequestUpdates> callback) {
        Log.i("RequestProvider", "getUpdatesForDevice");
        callback.onSuccess(updates);
    }
}
