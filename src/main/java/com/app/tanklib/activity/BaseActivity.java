package com.app.tanklib.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.app.tanklib.R;
import com.app.tanklib.view.BsoftActionBar;

/**
 * Base of the library's screens: keeps the screen as baseContext and finds its title bar
 * (the BsoftActionBar with id actionbar).
 */
public class BaseActivity extends Activity {
    public Context baseContext;
    public BsoftActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must call super.onCreate before they use baseContext.
        baseContext = this;
    }

    /**
     * Call after setContentView. Before that, or in a layout without R.id.actionbar, actionBar is
     * null.
     */
    public void findActionBar() {
        actionBar = (BsoftActionBar) findViewById(R.id.actionbar);
    }
}
