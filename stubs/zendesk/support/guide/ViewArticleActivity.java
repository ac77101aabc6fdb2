// Stand-in for the Zendesk SDK, which is not served: only the settings of its article screen.
package zendesk.support.guide;

import zendesk.support.UiConfig;

public class ViewArticleActivity {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder implements UiConfig {
        private boolean contactUsButtonVisible = true;

        public Builder withContactUsButtonVisible(boolean visible) {
            contactUsButtonVisible = visible;
            return this;
        }

        public boolean isContactUsButtonVisible() {
            return contactUsButtonVisible;
        }

        public UiConfig config() {
            return this;
        }
    }
}
