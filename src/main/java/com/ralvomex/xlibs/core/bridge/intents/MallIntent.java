package com.ralvomex.xlibs.core.bridge.intents;

import android.content.Context;
import android.content.Intent;

/**
 * Describes how to open a screen of the mall module without naming its class: createUri gives
 * the screen's address (e.g. "mall://detail"), createIntent the extras it reads.
 * IntentHelper.openClass(Context, MallIntent) puts the two together and starts it.
 */
public abstract class MallIntent {

    /**
     * Must be a string Uri.parse accepts and that an activity of this app answers to.
     */
    public abstract String createUri(Context context);

    /**
     * The intent's action and data are overwritten by IntentHelper; only its extras count.
     */
    public abstract Intent createIntent();
}
