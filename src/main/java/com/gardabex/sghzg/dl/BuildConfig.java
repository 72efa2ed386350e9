package com.gardabex.sghzg.dl;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
