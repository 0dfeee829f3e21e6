// Stand-in for the Kakao SDK's FeedTemplate (the builder is the object itself).
package com.kakao.message.template;

public class FeedTemplate {
    /**
     * Keeps only content; the SDK's builder also takes buttons and social counts.
     */
    private final ContentObject content;

    private FeedTemplate(ContentObject content) {
        this.content = content;
    }

    public static FeedTemplate newBuilder(ContentObject content) {
        return new FeedTemplate(content);
    }

    public FeedTemplate build() {
        return this;
    }

    public ContentObject getContentObject() {
        return content;
    }

    @Override
    public String toString() {
        return "FeedTemplate{" + content.getTitle() + ", " + content.getDescription() + ", " + content.getImageUrl()
                + ", " + content.getLink().getAndroidExecutionParams() + "}";
    }
}
