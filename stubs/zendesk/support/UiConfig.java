// Stand-in for the Zendesk SDK, which is not served: the settings that a screen is shown with.
// A screen's builder hands them on in its intent under EXTRA.
package zendesk.support;

import java.io.Serializable;

public interface UiConfig extends Serializable {
    String EXTRA = "zendesk.support.UiConfigs";
}
