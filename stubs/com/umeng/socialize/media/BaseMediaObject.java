// Stand-in for the umeng share SDK's shared content base (com.umeng.socialize), written from this app's callers.
package com.umeng.socialize.media;

/** Title, description and thumbnail that go with shared content. */
public abstract class BaseMediaObject {
    private String title;
    private String description;
    private UMImage thumb;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public UMImage getThumb() {
        return thumb;
    }
}
