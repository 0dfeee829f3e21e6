// Stand-in for the Zendesk SDK's SupportActivity: its Builder keeps and logs what the help screen would show.
package com.zendesk.sdk.support;

import android.content.Context;
import android.util.Log;

import com.zendesk.sdk.feedback.ZendeskFeedbackConfiguration;

import java.util.Arrays;

public class SupportActivity {
    public static ZendeskFeedbackConfiguration shownConfiguration;
    public static long[] shownCategoryIds;
    public static int showCount;

    public static class Builder {
        private ZendeskFeedbackConfiguration configuration;
        private long[] categoryIds;

        public Builder withContactConfiguration(ZendeskFeedbackConfiguration configuration) {
            this.configuration = configuration;
            return this;
        }

        public Builder withArticlesForCategoryIds(long... ids) {
            categoryIds = ids;
            return this;
        }

        /**
         * Starts no activity, unlike the Zendesk SDK's show, which opens the help centre screen;
         * here it only stores the builder's values and counts the calls.
         */
        public void show(Context context) {
            shownConfiguration = configuration;
            shownCategoryIds = categoryIds;
            showCount++;
            Log.d("Zendesk", "show support, tags " + (configuration == null ? null : configuration.getTags()) + ", categories " + Arrays.toString(categoryIds));
        }
    }
}
