// Stand-in for the Zendesk SDK, which is not served: keeps the account settings and the identity
// that the app sets up; it reaches no server.
package zendesk.core;

import android.content.Context;

public class Zendesk {
    public static final Zendesk INSTANCE = new Zendesk();

    private String url;
    private String appId;
    private String clientId;
    private Identity identity;

    /**
     * The context is ignored here, whereas the SDK's own init uses it.
     */
    public void init(Context context, String url, String appId, String clientId) {
        this.url = url;
        this.appId = appId;
        this.clientId = clientId;
    }

    public String getUrl() {
        return url;
    }

    public String getAppId() {
        return appId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setIdentity(Identity identity) {
        this.identity = identity;
    }

    public Identity getIdentity() {
        return identity;
    }
}
