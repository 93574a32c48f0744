/*
 * Binds one evaluation row: an EvaluatModel given through setEva or setVariable supplies the buyer
 * name, content and time texts and the rating bar value. The setters only mark bits in mDirtyFlags
 * and request a rebind. executeBindings later takes and clears those bits under the lock, then
 * pushes the model's values into the views. The avatar image view is located but never written
 * here.
 */
package com.ralvomex.mall.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.ralvomex.mall.BR;
import com.ralvomex.mall.R;

public class ActEvaluatListBindingImpl extends ActEvaluatListBinding {

    /**
     * No included sub-layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Views with an id but no binding expression get their own slots in the bindings array;
        // eva_avatar lands in slot 5, after the expression-bound slots 0 to 4.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.eva_avatar, 5);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActEvaluatListBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 6 sizes the bindings array to slots 0 through 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActEvaluatListBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable objects are watched, which is why onFieldChange never marks
        // anything dirty.
        super(bindingComponent, root, 0
            , (com.ralvomex.xlibs.widget.NetImageView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.RatingBar) bindings[4]
            );
        // Clearing each tag drops the marker mapBindings used to locate that bound view.
        this.evaContent.setTag(null);
        this.evaName.setTag(null);
        this.evaTime.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.ratingBar1.setTag(null);
        setRootTag(root);
        // Schedules the first rebind, so the views start out showing a null model: null texts and
        // a rating of 0.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, replacing anything pending with bit 0x2, which the
                // 0x3 mask in executeBindings still treats as a full rebind.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the eva variable belongs to this layout; any other id returns false and changes
        // nothing.
        if (BR.eva == variableId) {
            setEva((com.ralvomex.mall.model.EvaluatModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setEva(@Nullable com.ralvomex.mall.model.EvaluatModel Eva) {
        // The model is stored before the flag is raised, so executeBindings, which reads mEva
        // after taking the flags, sees the new value.
        this.mEva = Eva;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.eva);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing the flags in one locked step means a setter that runs during the
        // rebind leaves its bit for the next pass instead of losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String eveTime = null;
        java.lang.String evaName = null;
        int ratingBar1Rating = 0;
        java.lang.String evaContent = null;
        com.ralvomex.mall.model.EvaluatModel eva = mEva;

        // Either bit 0x1 (new model) or 0x2 (invalidateAll) refreshes every view; a null eva gives
        // null texts and a rating of 0.
        if ((dirtyFlags & 0x3L) != 0) {



                if (eva != null) {
                    // read eva.evaluationTime
                    eveTime = eva.getEvaluationTime();
                    // read eva.evaluationInfo
                    evaContent = eva.getEvaluationInfo();
                    // read eva.evaluationLevel
                    ratingBar1Rating = eva.getEvaluationLevel();
                    // read eva.buyerName
                    evaName = eva.getBuyerName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.evaContent, evaContent);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.evaName, evaName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.evaTime, eveTime);
            android.databinding.adapters.RatingBarBindingAdapter.setRating(this.ratingBar1, ratingBar1Rating);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): eva
        flag 1 (0x2L): null
    flag mapping end*/
}
