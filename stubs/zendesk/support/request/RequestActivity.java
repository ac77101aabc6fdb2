// Stand-in for the Zendesk SDK, which is not served: only the settings of new support requests.
package zendesk.support.request;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import zendesk.support.UiConfig;

/**
 * Keeps a new request's subject and files in a builder that is itself the UiConfig; unlike
 * Zendesk's, this RequestActivity is no Activity, and its builder shows nothing.
 */
public class RequestActivity {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder implements UiConfig {
        private String requestSubject;
        private List<File> files;

        public Builder withRequestSubject(String subject) {
            requestSubject = subject;
            return this;
        }

        public Builder withFiles(File... files) {
            this.files = Arrays.asList(files);
            return this;
        }

        public String getRequestSubject() {
            return requestSubject;
        }

        public List<File> getFiles() {
            return files;
        }

        public UiConfig config() {
            return this;
        }
    }
}
