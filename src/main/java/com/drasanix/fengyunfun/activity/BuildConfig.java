package com.drasanix.fengyunfun.activity;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
