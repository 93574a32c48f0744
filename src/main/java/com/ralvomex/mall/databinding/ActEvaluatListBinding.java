/*
 * Base binding for one evaluation row: holds the row's views as public final fields and the bound
 * EvaluatModel, and gives static ways to inflate act_evaluat_list or bind an existing view. setEva
 * is abstract, so the concrete binding decides how the model reaches the views.
 */
package com.ralvomex.mall.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralvomex.mall.R;
import com.ralvomex.mall.model.EvaluatModel;
import com.ralvomex.xlibs.widget.NetImageView;

/**
 * Binding for one row of a product's evaluations (act_evaluat_list): the buyer's avatar, name,
 * time, text and stars, driven by the eva variable.
 */
public abstract class ActEvaluatListBinding extends ViewDataBinding {
    @NonNull
    public final NetImageView evaAvatar;
    @NonNull
    public final TextView evaContent;
    @NonNull
    public final TextView evaName;
    @NonNull
    public final TextView evaTime;
    @NonNull
    public final RatingBar ratingBar1;
    /**
     * Returned by getEva; being protected, only subclasses can set it.
     */
    @Bindable
    protected EvaluatModel mEva;

    /**
     * The views come already looked up from the layout; localFieldCount goes straight on to
     * ViewDataBinding.
     */
    protected ActEvaluatListBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
                                    NetImageView evaAvatar, TextView evaContent, TextView evaName, TextView evaTime,
                                    RatingBar ratingBar1) {
        super(bindingComponent, root, localFieldCount);
        this.evaAvatar = evaAvatar;
        this.evaContent = evaContent;
        this.evaName = evaName;
        this.evaTime = evaTime;
        this.ratingBar1 = ratingBar1;
    }

    public abstract void setEva(@Nullable EvaluatModel eva);

    @Nullable
    public EvaluatModel getEva() {
        return mEva;
    }

    @NonNull
    public static ActEvaluatListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The cast holds only when act_evaluat_list's binding class extends this one.
        return (ActEvaluatListBinding) DataBindingUtil.inflate(inflater, R.layout.act_evaluat_list, root, attachToRoot);
    }

    public static ActEvaluatListBinding bind(@NonNull View view) {
        // Binds a view already inflated from act_evaluat_list, using the default binding
        // component.
        return (ActEvaluatListBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.act_evaluat_list);
    }
}
