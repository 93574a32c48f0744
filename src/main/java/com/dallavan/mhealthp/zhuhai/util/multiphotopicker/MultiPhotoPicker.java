package com.dallavan.mhealthp.zhuhai.util.multiphotopicker;

import android.app.Activity;
import android.content.Intent;

/**
 * Picks several pictures from the album. The result comes back to the calling activity with
 * request code {@link #REQUEST_MULTI} (4137); its extra "selectedPhoto" is an ArrayList of
 * {@link com.dallavan.mhealthp.zhuhai.model.photo.PhotoBean}, at most the requested number.
 */
public class MultiPhotoPicker {
    public static final int REQUEST_MULTI = 4137;
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_MAX_COUNT = "maxCount";
    public static final String RESULT_PHOTOS = "selectedPhoto";

    private final Activity activity;

    private MultiPhotoPicker(Activity activity) {
        this.activity = activity;
    }

    public static MultiPhotoPicker getInstance(Activity activity) {
        // A new picker is made for each call; it keeps the activity only to start the request.
        return new MultiPhotoPicker(activity);
    }

    /** Opens the album for up to {@code maxCount} pictures under the given title. */
    public void openMultiPhotoPicker(String title, int maxCount) {
        Intent intent = new Intent(activity, MultiPhotoPickerActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        // A count of 0 or below makes every pick come back as RESULT_CANCELED; without this extra
        // there is no limit.
        intent.putExtra(EXTRA_MAX_COUNT, maxCount);
        activity.startActivityForResult(intent, REQUEST_MULTI);
    }
}
