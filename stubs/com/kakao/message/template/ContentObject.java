// Stand-in for the Kakao SDK's ContentObject (the builder is the object itself).
package com.kakao.message.template;

public class ContentObject {
    private final String title, imageUrl;
    private final LinkObject link;
    private String description;

    private ContentObject(String title, String imageUrl, LinkObject link) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.link = link;
    }

    public static ContentObject newBuilder(String title, String imageUrl, LinkObject link) {
        return new ContentObject(title, imageUrl, link);
    }

    public ContentObject setDescrption(String description) {
        this.description = description;
        return this;
    }

    /**
     * Returns this same object, so setter calls after build still change it.
     */
    public ContentObject build() {
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public LinkObject getLink() {
        return link;
    }
}
