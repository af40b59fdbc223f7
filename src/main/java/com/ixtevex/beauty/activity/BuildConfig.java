package com.ixtevex.beauty.activity;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
