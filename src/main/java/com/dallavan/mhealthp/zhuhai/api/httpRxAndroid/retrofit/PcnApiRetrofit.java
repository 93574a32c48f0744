package com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.retrofit;

import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.service.ApiService;

/**
 * The Retrofit service of the pcn-core (the pcn.* services) server, made once and kept.
 */
public class PcnApiRetrofit {
    private static PcnApiRetrofit instance;

    private final String baseUrl;
    private final ApiService apiService;

    private PcnApiRetrofit(String baseUrl) {
        this.baseUrl = baseUrl;
        this.apiService = ApiServices.create(baseUrl);
    }

    /** The service on baseUrl; the same one again while baseUrl stays the same. */
    public static synchronized PcnApiRetrofit getApiRetrofit(String baseUrl) {
        // Another baseUrl replaces the kept instance. A service fetched earlier keeps its old
        // base.
        if (instance == null || !instance.baseUrl.equals(baseUrl)) {
            instance = new PcnApiRetrofit(baseUrl);
        }
        return instance;
    }

    public ApiService getApiService() {
        return apiService;
    }
}
