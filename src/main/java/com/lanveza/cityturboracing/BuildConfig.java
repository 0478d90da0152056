package com.lanveza.cityturboracing;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
