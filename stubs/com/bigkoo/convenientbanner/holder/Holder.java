// Stand-in for the banner library's page holder (com.bigkoo.convenientbanner), written from this app's callers.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/** Makes the view of one banner page and shows one data item in it. */
public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
