// Stand-in for the Zendesk SDK, which is not served: the error handed to a failed request.
package com.zendesk.service;

public interface ErrorResponse {
}
