package com.velderel.huiwuyou;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
