package com.EvsaRix.AudioRecorder;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
