package com.cybefen.example;

import android.app.Application;

import com.cybefen.clustersdk.ClusterSdk;
import com.dordadex.bubble.BubbleWebSocket;
import com.dordadex.engine.DordaDexEngine;
import com.dordadex.http.constant.HttpConstantsBase;

/**
 * The example game's Application: points the SDK at the server named by the system property
 * clustersdk.host (the stand-in server in runs and tests), then initialises the SDK.
 */
public class ExampleApplication extends Application {
    public static final String GAME_ID = "1001";

    @Override
    public void onCreate() {
        super.onCreate();
        String host = System.getProperty("clustersdk.host");
        if (host != null) {
            // HttpConstantsBase reads the engine's application when it loads
            DordaDexEngine.getEngineInstance().initEngine(this);
            HttpConstantsBase.ML_API_HOST = host;
            HttpConstantsBase.PLATFORM_API_HOST = host;
            HttpConstantsBase.PLATFORM_REPORT_TASK_API_HOST = host;
            BubbleWebSocket.SOCKET_URL = System.getProperty("clustersdk.socket", BubbleWebSocket.SOCKET_URL);
        }
        ClusterSdk.init(this, GAME_ID);
    }
}
