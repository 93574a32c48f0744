// Stand-in for the umeng share SDK's share request (com.umeng.socialize), written from this app's callers.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One share to a platform. No platform app is reachable here, so share() only records the share;
 * a run reads what the app shared with shared(). The app sets no share listener, so there is no
 * outcome to report.
 */
public class ShareAction {
    private static final List<ShareAction> SHARED = new ArrayList<>();

    private SHARE_MEDIA platform;
    private BaseMediaObject media;

    /** activity: the screen the share starts from. */
    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    /** The web link (UMWeb) or image (UMImage) to share. */
    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    public void share() {
        synchronized (SHARED) {
            SHARED.add(this);
        }
    }

    /** Every share made so far, oldest first. */
    public static List<ShareAction> shared() {
        synchronized (SHARED) {
            return Collections.unmodifiableList(new ArrayList<>(SHARED));
        }
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public BaseMediaObject getMedia() {
        return media;
    }
}
