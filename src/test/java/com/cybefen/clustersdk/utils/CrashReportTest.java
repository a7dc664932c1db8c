package com.cybefen.clustersdk.utils;

import com.cybefen.example.ExampleActivity;
import com.cybefen.example.ExampleApplication;
import com.cybefen.example.Screen;
import com.dordadex.http.constant.HttpConstants;
import com.dordadex.stub.StubServer;
import com.dordadex.stub.StubServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 27: a crash is written to a trace file and uploaded; a trace whose upload failed goes with the next crash. */
@RunWith(StubServerRunner.class)
@Config(application = ExampleApplication.class)
public class CrashReportTest {
    private final StubServer server = StubServerRunner.server();

    @Test
    public void traceSavedAndUploaded() throws Exception {
        Screen.startGame();
        assertTrue(Screen.waitFor(() -> Thread.getDefaultUncaughtExceptionHandler() == CrashHandler.getInstance(), 15000));
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cluster_sdk/log");

        // the upload fails: the trace stays
        String url = HttpConstants.UPLOAD_CRASH;
        HttpConstants.UPLOAD_CRASH = url + "-missing";
        crash(new IllegalStateException("first crash"));
        assertTrue(Screen.waitFor(() -> server.received("v1/crash-missing").size() > 0, 15000));
        Screen.settle(1000);
        assertEquals(1, dir.list().length);

        // the next crash (a second later on the device clock: one trace per second) uploads both and deletes them
        HttpConstants.UPLOAD_CRASH = url;
        Screen.settle(1000);
        crash(new IllegalArgumentException("second crash"));
        // the uploads are done before the process is ended
        assertEquals(2, server.received("v1/crash").size());
        assertEquals(0, dir.list().length);
        String logs = server.received("v1/crash").get(0).params.get("log") + server.received("v1/crash").get(1).params.get("log");
        assertTrue(logs, logs.contains("IllegalStateException: first crash") && logs.contains("IllegalArgumentException: second crash")
                && logs.contains("App Version: "));
    }

    /** What uncaughtException does before it ends the process. */
    private static void crash(Throwable e) throws Exception {
        Method saveInfo = CrashHandler.class.getDeclaredMethod("saveInfo", Throwable.class);
        saveInfo.setAccessible(true);
        saveInfo.invoke(CrashHandler.getInstance(), e);
    }
}
