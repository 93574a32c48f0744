package com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.retrofit;

import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.service.ApiService;

/**
 * The Retrofit service of the hcn-web (the hcn.* services, uploads and downloads) server, made once and kept.
 */
public class HcnApiRetrofit {
    private static HcnApiRetrofit instance;

    private final String baseUrl;
    private final ApiService apiService;

    private HcnApiRetrofit(String baseUrl) {
        this.baseUrl = baseUrl;
        this.apiService = ApiServices.create(baseUrl);
    }

    /** The service on baseUrl; the same one again while baseUrl stays the same. */
    public static synchronized HcnApiRetrofit getApiRetrofit(String baseUrl) {
        // Another baseUrl replaces the kept instance. A service fetched earlier keeps its old
        // base.
        if (instance == null || !instance.baseUrl.equals(baseUrl)) {
            instance = new HcnApiRetrofit(baseUrl);
        }
        return instance;
    }

    public ApiService getApiService() {
        return apiService;
    }
}
