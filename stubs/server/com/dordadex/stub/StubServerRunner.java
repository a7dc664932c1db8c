/*
 * Robolectric runner for runs and tests against the stand-in server: starts one StubServer for the
 * JVM before any application is created, and hands its address to the example game through the
 * system properties clustersdk.host and clustersdk.socket. The server's classes stay outside the
 * Robolectric sandbox, so a test and the server share one instance (see server()).
 * With -Dclustersdk.tencent=true the game is built as com.tencent.clustersdk.example (target/tencent,
 * made by build/resources.sh), which takes the SDK's YSDK path.
 */
package com.dordadex.stub;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.IOException;
import java.util.Properties;

public class StubServerRunner extends RobolectricTestRunner {
    private static StubServer server;

    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start(Integer.getInteger("clustersdk.port", 0));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("clustersdk.host", server.baseUrl());
            System.setProperty("clustersdk.socket", server.wsUrl());
        }
        return server;
    }

    public StubServerRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        server();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.dordadex.stub")
                .build();
    }

    @Override
    protected Properties getBuildSystemApiProperties() {
        if (!Boolean.getBoolean("clustersdk.tencent")) {
            return super.getBuildSystemApiProperties();
        }
        Properties properties = new Properties();
        properties.setProperty("android_merged_manifest", "target/tencent/AndroidManifest.xml");
        properties.setProperty("android_resource_apk", "target/tencent/resources.ap_");
        properties.setProperty("android_custom_package", "com.cybefen.clustersdk");
        return properties;
    }
}
