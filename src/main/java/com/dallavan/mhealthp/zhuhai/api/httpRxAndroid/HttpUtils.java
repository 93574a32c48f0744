/*
 * Sends the app's requests through three Retrofit ApiService instances, one per backend, built
 * once in the static initializer. The post methods pick a service by type, while both upload
 * methods use the hcn service. Each method builds its request body and subscribes the caller's
 * RxJava Subscriber, with the network work on the io scheduler and the callbacks on the Android
 * main thread. Every subscription joins one shared CompositeSubscription. cancelHttpRequest
 * unsubscribes that set and drops it, and the next request creates a fresh one.
 */
package com.dallavan.mhealthp.zhuhai.api.httpRxAndroid;

import android.support.v4.util.ArrayMap;

import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.retrofit.BcnApiRetrofit;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.retrofit.HcnApiRetrofit;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.retrofit.PcnApiRetrofit;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.service.ApiService;
import com.dallavan.mhealthp.zhuhai.util.JsonUtils;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 替换OKHttp网络请求类
 */
public class HttpUtils {
    /**
     * Null until the first request and again after cancelHttpRequest, which is why each method
     * checks it before adding.
     */
    private static CompositeSubscription mCompositeSubscription;
    private static ApiService mHcnApiService, mPcnApiService, mBcnApiService;
    /**
     * Values for the type parameter; onPostToJson matches only HCN_TYPE and PCN_TYPE.
     */
    public static final int HCN_TYPE = 1;
    public static final int PCN_TYPE = 2;
    public static final int BCN_TYPE = 3;

    static {
        // Runs once, on first use of the class, so every later call reuses these three services
        // and their base URLs.
        mHcnApiService = HcnApiRetrofit.getApiRetrofit("https://api.example/hcn-web/").getApiService();
        mPcnApiService = PcnApiRetrofit.getApiRetrofit("https://api.example/pcn-core/").getApiService();
        mBcnApiService = BcnApiRetrofit.getApiRetrofit("https://api.example/BS-HMS1.0/").getApiService();
    }

    /**
     * @param type     1 hcn ； 2 pcn； 3 bcn
     */
    public static void addSubscriptionPost(int type, String parUrl, String mode, List<Object> params, Subscriber listener) {
        // Posts params as JSON to parUrl on the chosen backend, passing mode and the stored access
        // token to ApiService.onPost. listener receives the raw ResponseBody, which is the input
        // that HttpSubscriber and HttpSubscriber2 expect.
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        // Null params send an empty JSON array rather than no body.
        String paramStr = "[]";
        if (params != null) {
            paramStr = JsonUtils.getRqusetJson(params);
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), paramStr);
        // Read on every call, so a token stored after login is used by the next request.
        String access_token = LocalDataUtil.getInstance().getAccessToken();
        Observable<ResponseBody> observable = null;
        if (type == HCN_TYPE) {
            observable = mHcnApiService.onPost(parUrl, mode, access_token, body);
        } else if (type == PCN_TYPE) {
            observable = mPcnApiService.onPost(parUrl, mode, access_token, body);
        } else if (type == BCN_TYPE) {
            observable = mBcnApiService.onPost(parUrl, mode, access_token, body);
        }

        // subscribeOn(io) keeps the HTTP call off the main thread, and observeOn(mainThread) lets
        // listener update the UI. Adding the subscription to the composite lets cancelHttpRequest
        // stop it.
        mCompositeSubscription.add(observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener));
    }

    /**
     * 结果是json类
     *
     * @param type     1 hcn ； 2 pcn
     */
    public static void onPostToJson(int type, String urlRule, String mode,
                                    List<Object> params, Subscriber listener) {
        // Same flow as addSubscriptionPost, but the service's onPostToJson yields a Gson
        // JsonObject, so listener must accept a JsonObject rather than a ResponseBody.
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        String paramStr = "[]";
        if (params != null) {
            paramStr = JsonUtils.getRqusetJson(params);
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), paramStr);
        String access_token = LocalDataUtil.getInstance().getAccessToken();
        Observable<JsonObject> observable = null;
        if (type == HCN_TYPE) {
            observable = mHcnApiService.onPostToJson(urlRule, mode, access_token, body);
        } else if (type == PCN_TYPE) {
            observable = mPcnApiService.onPostToJson(urlRule, mode, access_token, body);
        }
        mCompositeSubscription.add(observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener));
    }

    /**
     * @param paths    图片路径
     * @param fileName 字段名称
     * @param listener 请求回调接口
     */
    public static void onUpLoadPic(String urlRule, List<String> paths, String fileName,
                                   ArrayMap<String, String> map, Subscriber listener) {

        // Each key becomes a multipart part name, with one entry per image path.
        ArrayMap<String, RequestBody> imgs = new ArrayMap<>();
        if (paths != null && paths.size() > 0) {
            for (int i = 0; i < paths.size(); i++) {
                File file = new File(paths.get(i));

                RequestBody requestFile = RequestBody.create((MediaType.parse("multipart/form-data")),
                        file);
                try {
                    // The key carries the file name into the part's Content-Disposition header.
                    // With fileName "pic" and file "a b.jpg", the key is pic"; filename="a+b.jpg,
                    // so the header reads name="pic"; filename="a+b.jpg". URLEncoder turns spaces
                    // into plus signs and percent-escapes non-ASCII characters.
                    imgs.put(fileName + "\"; filename=\"" + URLEncoder.encode(file.getName(), "utf-8"),
                            requestFile);
                } catch (UnsupportedEncodingException e) {
                    // An encoding failure leaves only that file out; the other files are still
                    // sent.
                    e.printStackTrace();
                }
            }
        }
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        // Null or empty paths still send the request, with no file parts; map is passed through
        // unchanged.
        Observable<JsonObject> observable = mHcnApiService.uploadFiles(urlRule, imgs, map);
        mCompositeSubscription.add(observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener));
    }

    /**
     * 上传视频
     */
    public static void onUpLoadVideo(String urlRule, String videoPath, ArrayMap<String, String> header, Subscriber listener) {
        // Sends one file part named aFile plus two text parts, description set to "video" and mode
        // set to "31". header is passed through unchanged to uploadVideo.
        File file = new File(videoPath);
        RequestBody requestFile = RequestBody.create(MediaType.parse("application/otcet-stream"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("aFile", file.getName(), requestFile);
        ArrayMap<String, RequestBody> description = new ArrayMap<>();
        RequestBody fileDesc = RequestBody.create(MediaType.parse("multipart/form-data"), "video");
        RequestBody fileMode = RequestBody.create(MediaType.parse("multipart/form-data"), "31");
        description.put("description", fileDesc);
        description.put("mode", fileMode);
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        Observable<JsonObject> observable = mHcnApiService.uploadVideo(urlRule, description, body, header);
        mCompositeSubscription.add(observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener));
    }

    public static void cancelHttpRequest() {
        // When the set is empty, nothing happens and the existing composite is kept. Otherwise
        // unsubscribing cancels the requests still running. The field is then dropped, because an
        // unsubscribed CompositeSubscription at once unsubscribes anything added to it later.
        if (mCompositeSubscription != null && mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
            mCompositeSubscription = null;
        }
    }


}
