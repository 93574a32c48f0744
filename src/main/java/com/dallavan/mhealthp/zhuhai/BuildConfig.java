package com.dallavan.mhealthp.zhuhai;

/**
 * Build settings of this app (what the Android build would generate).
 * RELEASE_ENVIRONMENT: built for the production servers; this build is not, so screens that
 * need the production-only services take their in-app path.
 */
public final class BuildConfig {
    public static final boolean RELEASE_ENVIRONMENT = false;

    private BuildConfig() {
    }
}
