package com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.retrofit;

import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.service.ApiService;

/**
 * The Retrofit service of the BS-HMS1.0 server, made once and kept.
 */
public class BcnApiRetrofit {
    private static BcnApiRetrofit instance;

    private final String baseUrl;
    private final ApiService apiService;

    private BcnApiRetrofit(String baseUrl) {
        this.baseUrl = baseUrl;
        this.apiService = ApiServices.create(baseUrl);
    }

    /** The service on baseUrl; the same one again while baseUrl stays the same. */
    public static synchronized BcnApiRetrofit getApiRetrofit(String baseUrl) {
        // Another baseUrl replaces the kept instance. A service fetched earlier keeps its old
        // base.
        if (instance == null || !instance.baseUrl.equals(baseUrl)) {
            instance = new BcnApiRetrofit(baseUrl);
        }
        return instance;
    }

    public ApiService getApiService() {
        return apiService;
    }
}
