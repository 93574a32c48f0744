/*
 * Declares the Retrofit interface for the app's HTTP calls. Retrofit generates the implementation.
 * Two JSON POSTs go to a "*.jsonRequest" path and are routed by the X-Service-Id, X-Service-Method
 * and X-Access-Token headers; they are returned as RxJava Observables. Multipart uploads go to a
 * URL the caller supplies, along with part and header maps. A streamed GET download is returned as
 * a plain Call.
 */
package com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.service;

import android.support.v4.util.ArrayMap;

import com.google.gson.JsonObject;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface ApiService {

    //发送一个POST请求
    @Headers("Content-type: application/json;charset=UTF-8")
    @POST("*.jsonRequest")
    public Observable<ResponseBody> onPost(@Header("X-Service-Id") String id, @Header("X-Service-Method") String method, @Header("X-Access-Token") String accessToken, @Body RequestBody body);
    //发送一个POST请求
    @Headers("Content-type: application/json;charset=UTF-8")
    @POST("*.jsonRequest")
    public Observable<JsonObject> onPostToJson(@Header("X-Service-Id") String id, @Header("X-Service-Method") String method, @Header("X-Access-Token") String accessToken, @Body RequestBody body);

    //上传文件
    @Multipart
    @POST
    Observable<JsonObject> uploadFiles(@Url String url, @PartMap ArrayMap<String, RequestBody> params, @HeaderMap ArrayMap<String, String> headerMap);

    //上传视频
    @Multipart
    @POST
    Observable<JsonObject> uploadVideo(@Url String url, @PartMap ArrayMap<String, RequestBody> params, @Part MultipartBody.Part file, @HeaderMap ArrayMap<String, String> headerMap);

    //下载文件
    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String fileUrl);
}
