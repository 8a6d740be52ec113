package com.alvavio;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
