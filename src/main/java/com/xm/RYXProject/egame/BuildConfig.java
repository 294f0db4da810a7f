package com.xm.RYXProject.egame;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
