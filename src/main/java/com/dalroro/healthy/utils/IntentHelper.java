/*
 * Static helpers for starting activities, either with a shared-element scene transition or with a
 * single value stored under "key1". The transition overloads all end in one of two workers. Those
 * workers put the caller's bundle plus TRANSITION_SCENE=true on the Intent and pass an options
 * bundle on API 16 and above. If the call made with options throws, they retry once as a plain
 * start. The openClassForResult variants cast the context to Activity and mark the launch with
 * "key2"=true, except the Bundle variant.
 */
package com.dalroro.healthy.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.SharedElementCallback;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.view.View;

import java.io.Serializable;
import java.util.List;

/** 
 * 跳转之间传递数据。 
 *  
 */  
@SuppressLint("NewApi")
public class IntentHelper {  
    public static final String ACTION_MONITOR = "aijk://resident/healthy/monitor";

    /**
     * Extra key set to true on every transition launch, so the opened activity can read it.
     */
    public static final String TRANSITION_SCENE = "transiton_scene";
      
    /**
     * finishAfterTransition on Lollipop and newer runs the return shared-element transition; older
     * versions simply finish.
     */
    public static void finishCompat(Activity pSourceActivity){  
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {  
            pSourceActivity.finishAfterTransition();  
        } else {  
            pSourceActivity.finish();  
        }  
    }  
  
    /**
     * context is cast to Activity outside the try, so a non-Activity context throws before any
     * Intent is built.
     */
    public static void openClassTransition(Context context,
                                           Bundle savedInstanceState,
                                           Class<?> localClass,
                                           Pair... sharedElements) {
        // 获取一个ActivityOptions对象，设置默认的动画  
        ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context,
                sharedElements);
        Intent localIntent = new Intent(context, localClass);
        // The caller's bundle is copied first, so the TRANSITION_SCENE put afterwards overrides
        // any same-named key in it.
        if (savedInstanceState != null)
            localIntent.putExtras(savedInstanceState);
        localIntent.putExtra(TRANSITION_SCENE, true);
        try {
            // 启动activity，并且加上动画  
            if (android.os.Build.VERSION.SDK_INT >= 16) {
                context.startActivity(localIntent, activityOptions.toBundle());
            } else {
                context.startActivity(localIntent);
            }
        } catch (Exception e) {
            // Any failure when starting with options is retried once without them; a failure in
            // this retry propagates to the caller.
            context.startActivity(localIntent);
        }
    }

    public static void openClassTransition(Context context,
                                           Class<?> localClass,
                                           Pair... sharedElements) {
        openClassTransition(context, null, localClass, sharedElements);
    }
      
    /** 
     * 打开一个activity，并传递数据 
     * context:activity onCreate的时候传递的this  
     * localClass:要打开的目标activity  
     * sharedView/sharedName:共享的元素  
     */  
    public static void openClassTransition(Context context,
                                           Class<?> localClass,
                                           View sharedView,
                                           String sharedName) {
        // These convenience overloads pass null for whichever of the bundle and request code they
        // lack; a null request code means a plain start.
        openClassTransition(context, localClass, sharedView, sharedName, null, null);
    }

    public static void openClassTransition(Context context,
                                           Class<?> localClass,
                                           View sharedView,
                                           String sharedName,
                                           Bundle savedInstanceState) {
        openClassTransition(context, localClass, sharedView, sharedName, savedInstanceState, null);
    }

    public static void openClassTransition(Context context,
                                           Class<?> localClass,
                                           View sharedView,
                                           String sharedName,
                                           Integer requestCode) {
        openClassTransition(context, localClass, sharedView, sharedName, null, requestCode);
    }

    public static void openClassTransition(Context context,
                                           Class<?> localClass,
                                           View sharedView,
                                           String sharedName,
                                           Bundle savedInstanceState,
                                           Integer requestCode){
        // 获取一个ActivityOptions对象，设置默认的动画  
        ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context,
                sharedView, sharedName);
        // setExitSharedElementCallback exists only from Lollipop on, hence the version gate; the
        // callback defers to the default behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        ((Activity)context).setExitSharedElementCallback(new SharedElementCallback(){
            @Override
            public void onSharedElementStart(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
                super.onSharedElementStart(sharedElementNames, sharedElements, sharedElementSnapshots);
            }
        });
        Intent localIntent = new Intent(context, localClass);
        if (savedInstanceState != null)
            localIntent.putExtras(savedInstanceState);
        // Set after putExtras so the flag cannot be overwritten by the caller's bundle.
        localIntent.putExtra(TRANSITION_SCENE, true);
        try {
            // 启动activity，并且加上动画  
            if(requestCode == null){
                if (android.os.Build.VERSION.SDK_INT >= 16) {
                    context.startActivity(localIntent, activityOptions.toBundle());
                } else {
                    context.startActivity(localIntent);
                }
            }else{
                if (android.os.Build.VERSION.SDK_INT >= 16) {
                    ((Activity)context).startActivityForResult(localIntent, requestCode.intValue(), activityOptions.toBundle());
                } else {
                    ((Activity)context).startActivityForResult(localIntent, requestCode.intValue());
                }
            }

        } catch (Exception e) {
            // The fallback keeps the same null/non-null split, so a launch that needs a result
            // still gets one, just without the animation.
            if(requestCode == null){
                context.startActivity(localIntent);
            }else{
                ((Activity)context).startActivityForResult(localIntent, requestCode.intValue());
            }
        }
    }
  
    // 打开一个activity（没有数据传递）  
    public static void openClass(Context context, Class<?> class1) {  
        // Plain start with no extras and no transition.
        Intent intent = new Intent(context, class1);
        context.startActivity(intent);  
    }  
  
    // 打开一个activity(传递一个String)  
    public static void openClass(Context context, Class<?> class1, String key) {  
        Intent intent = new Intent(context, class1);
        // Every single-value openClass overload stores its payload under "key1", so the target
        // reads it from that key by type; for example openClass(ctx, X.class, 5) puts the int 5.
        intent.putExtra("key1", key);
        context.startActivity(intent);  
    }  
  
    // 打开一个activity(传递一个对象)  
    public static void openClass(Context context, Class<?> class1,
            Serializable ob) {  
        Intent intent = new Intent(context, class1);
        intent.putExtra("key1", ob);  
        context.startActivity(intent);  
    }  
  
    // 打开一个activity(传递一个Long)  
    public static void openClass(Context context, Class<?> class1, Long key) {  
        Intent intent = new Intent(context, class1);
        // A Long argument is already an object, so overload resolution picks putExtra(String,
        // Serializable); a null Long is stored as null.
        intent.putExtra("key1", key);  
        context.startActivity(intent);  
    }  
  
    // 打开一个activity(传递一个int)  
    public static void openClass(Context context, Class<?> class1, int counts) {  
        Intent intent = new Intent(context, class1);
        intent.putExtra("key1", counts);  
        context.startActivity(intent);  
    }
    // 打开一个activity(传递一个boolean)
    public static void openClass(Context context, Class<?> class1, boolean data) {
        Intent intent = new Intent(context, class1);
        intent.putExtra("key1", data);
        context.startActivity(intent);
    }
    // 打开一个activity(传递一个Bundle)
    public static void openClass(Context context, Class<?> class1, Bundle data) {
        Intent intent = new Intent(context, class1);
        // The bundle's entries are merged into the Intent's own extras at top level rather than
        // nested under "key1".
        intent.putExtras(data);
        context.startActivity(intent);
    }
  
  
    // 打开另一个activity，并且传递数据，等待返回一个responseCOde  
    public static void openClassForResult(Context context, Class<?> _class,
            int responseCode) {  
        Intent intent = new Intent(context, _class);
        // Here "key1" carries the request code itself, which is also passed to
        // startActivityForResult; for example responseCode 7 gives key1=7 and request code 7.
        intent.putExtra("key1", responseCode);  
        intent.putExtra("key2", true);  
        ((Activity) context).startActivityForResult(intent, responseCode);  
    }  
  
    public static void openClassForResult(Context context, Class<?> _class,
            int responseCode, String value) {  
        Intent intent = new Intent(context, _class);
        // "key2"=true is set by every openClassForResult overload except the Bundle one, so the
        // target can read it.
        intent.putExtra("key1", value);  
        intent.putExtra("key2", true);  
        ((Activity) context).startActivityForResult(intent, responseCode);  
    }  
  
    public static void openClassForResult(Context context, Class<?> _class,
            int responseCode, int value) {  
        Intent intent = new Intent(context, _class);
        intent.putExtra("key1", value);  
        intent.putExtra("key2", true);  
        ((Activity) context).startActivityForResult(intent, responseCode);  
    }  
  
    public static void openClassForResult(Context context, Class<?> _class,
            int responseCode, Serializable value) {  
        Intent intent = new Intent(context, _class);  
        intent.putExtra("key1", value);
        intent.putExtra("key2", true);
        ((Activity) context).startActivityForResult(intent, responseCode);  
    }  
  
    public static void openClassForResult(Context context, Class<?> class1,
            int responseCode, long key) {
        Intent intent = new Intent(context, class1);
        // Unlike the Long openClass overload, the primitive long here is stored with
        // putExtra(String, long).
        intent.putExtra("key1", key);
        intent.putExtra("key2", true);  
        ((Activity) context).startActivityForResult(intent, responseCode);  
    }  
  
    public static void openClassForResult(Context context, Class<?> _class,
            int responseCode, Bundle bundle) {  
        Intent intent = new Intent(context, _class);
        // The Bundle variant sets "key1" rather than "key2" to true, then merges the bundle, so a
        // "key1" entry inside the bundle replaces that flag.
        intent.putExtra("key1", true);
        intent.putExtras(bundle);
        ((Activity) context).startActivityForResult(intent, responseCode);  
    }


}
