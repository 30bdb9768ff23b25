package com.quabelor.cantonese;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
