// Stand-in for the Zendesk SDK, which is not served: the support module, set up on Zendesk.
package zendesk.support;

import zendesk.core.Zendesk;

public class Support {
    public static final Support INSTANCE = new Support();

    private ProviderStore providers;

    public void init(Zendesk zendesk) {
        providers = new ProviderStore();
    }

    /** Null until init. */
    public ProviderStore provider() {
        return providers;
    }
}
