package com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.retrofit;

import com.dallavan.mhealthp.zhuhai.api.ApiServer;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.service.ApiService;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds an ApiService on one server: answers read as ResponseBody or, with Gson, as JsonObject;
 * calls as rx Observables; sent through ApiServer's client, so the server setting applies.
 */
final class ApiServices {
    private ApiServices() {
    }

    /**
     * Retrofit's builder throws unless baseUrl ends in "/".
     */
    static ApiService create(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(ApiServer.client())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }
}
