/*
 * Each view passed to addView is walked by watch, which gives every RadioButton found at any depth
 * an id if it lacks one and attaches childListener. When a button becomes checked, childListener
 * calls setChecked, which walks the whole tree checking only the button with that id. The updating
 * flag is raised around that walk, so the setChecked calls it makes on other buttons do not call
 * back into setChecked.
 */
package com.dallavan.mhealthp.zhuhai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * Radio group whose RadioButtons may sit at any depth inside it (in nested layouts): checking one
 * unchecks all the others and tells the listener the checked button's id.
 */
public class MutilRadioGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MutilRadioGroup group, int checkedId);
    }

    /**
     * Stays View.NO_ID until some button is checked.
     */
    private int checkedId = View.NO_ID;
    private boolean updating;
    private OnCheckedChangeListener onCheckedChangeListener;

    private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // Unchecks are ignored, so only a button turning on changes the selection.
            if (updating || !isChecked) {
                return;
            }
            setChecked(button.getId());
        }
    };

    public MutilRadioGroup(Context context) {
        super(context);
    }

    public MutilRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    /** Checks the button with this id (unchecking the others). */
    public void check(int id) {
        setChecked(id);
    }

    private void setChecked(int id) {
        updating = true;
        uncheckOthers(this, id);
        updating = false;
        // The listener is told only when the id changes, so checking the current button again is
        // silent.
        if (checkedId != id) {
            checkedId = id;
            if (onCheckedChangeListener != null) {
                onCheckedChangeListener.onCheckedChanged(this, id);
            }
        }
    }

    private void uncheckOthers(ViewGroup group, int id) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                ((RadioButton) child).setChecked(child.getId() == id);
            } else if (child instanceof ViewGroup) {
                // Recurses into nested layouts so buttons at any depth are reached.
                uncheckOthers((ViewGroup) child, id);
            }
        }
    }

    private void watch(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            // setChecked matches buttons by id, so a button without one gets a generated id.
            if (button.getId() == View.NO_ID) {
                button.setId(View.generateViewId());
            }
            button.setOnCheckedChangeListener(childListener);
            // A button already checked when added becomes the selection. If several are checked,
            // the last one watched wins, since each setChecked unchecks the earlier ones.
            if (button.isChecked()) {
                setChecked(button.getId());
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                watch(group.getChildAt(i));
            }
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // ViewGroup routes the other addView overloads, inflation included, through this one, so
        // every added child is watched.
        super.addView(child, index, params);
        watch(child);
    }
}
