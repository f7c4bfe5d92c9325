/*
 * Holds a static reference to the Application object, set when the platform constructs it, so
 * getApp() can return it anywhere.
 */
package com.EvsaRix.AudioRecorder;

import android.app.Application;

/**
 * Application class: grab application context
 *
 */
public class App extends Application {
    public static final String  TAG = "RecorderApp";
    private static App instance = null;
    
    public App(){
        instance = this;
    }
    
    public static App getApp(){
        return instance;
    }

}
