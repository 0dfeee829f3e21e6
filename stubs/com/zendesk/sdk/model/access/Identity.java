// Stand-in for the Zendesk SDK's Identity.
package com.zendesk.sdk.model.access;

public interface Identity {
}
