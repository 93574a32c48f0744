// Stand-in for the picker library's custom-layout hook (com.bigkoo.pickerview), written from this app's callers.
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Called once with the inflated custom layout (setLayoutRes) so the caller can wire its views. */
public interface CustomListener {
    void customLayout(View v);
}
