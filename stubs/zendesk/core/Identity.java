// Stand-in for the Zendesk SDK, which is not served: who the support requests come from.
package zendesk.core;

public interface Identity {
}
