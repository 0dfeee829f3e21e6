// Stand-in for the Zendesk SDK's ZendeskFeedbackConfiguration.
package com.zendesk.sdk.feedback;

import java.io.Serializable;
import java.util.List;

public interface ZendeskFeedbackConfiguration extends Serializable {
    String getRequestSubject();

    List<String> getTags();

    String getAdditionalInfo();
}
