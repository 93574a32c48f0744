// Stand-in for the umeng share SDK's web link (com.umeng.socialize), written from this app's callers.
package com.umeng.socialize.media;

/** A web page to share. */
public class UMWeb extends BaseMediaObject {
    private final String url;

    public UMWeb(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
