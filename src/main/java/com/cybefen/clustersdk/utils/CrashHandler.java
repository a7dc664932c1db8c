/*
 * Installs itself as the process-wide uncaught-exception handler and handles a crash in three
 * steps. First it writes a trace file with the time, app and device details, and the stack trace.
 * Next it posts every file in the log directory to the crash-upload endpoint, deleting each one
 * the server accepts. Finally a timer kills the process. init must be called first, because it
 * sets the shared static PATH and the Context that the dump and upload steps read. The single
 * instance is created eagerly and is reached through getInstance.
 */
package com.cybefen.clustersdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.lzy.okgo.OkGo;
import com.dordadex.http.constant.HttpConstants;
import com.dordadex.utils.DeviceUtils;
import com.dordadex.utils.SPUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Holds whatever handler was installed before init; it is only forwarded to when the throwable
     * is null.
     */
    private Thread.UncaughtExceptionHandler mDefaultCrashHandler;
    private Context mContext;
    /**
     * Created eagerly at class load; the private constructor means this is the only instance.
     */
    private static CrashHandler sInstance = new CrashHandler();
    private static final String TAG = "CrashHandler";

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return sInstance;
    }

    /**
     * Must run before any crash is handled, because it sets PATH, which both dumpExceptionToFile
     * and uploadCrash read. The previous default handler is kept so it can still be reached.
     */
    public void init(Context context) {
        mContext = context;
        mDefaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        // The trailing slash matters, because the dump and upload steps append file names straight
        // onto PATH.
        PATH = mContext.getFilesDir().getAbsolutePath() + "/cluster_sdk/log/";
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // A non-null throwable is written to disk and the saved logs are uploaded, and the process
        // ends about 100 ms later on a timer thread. The previous handler only receives the call
        // when e is null.
        if (e != null) {
            // Saving runs on the crashing thread and can block for the whole upload wait before
            // the kill timer is even scheduled.
            saveInfo(e);
            Log.d(TAG, "已捕获到异常 ");
            //自己处理异常后退出应用程序
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(1);
                }
            }, 100);
        } else {
            Log.d(TAG, "没有捕获异常 ");
            //交给系统默认的异常处理器处理
            if (mDefaultCrashHandler != null) {
                mDefaultCrashHandler.uncaughtException(t, e);
            }
        }
    }

    private void saveInfo(Throwable throwable) {


        Log.d(TAG, "输出log日志: " + throwable);
        dumpExceptionToFile(throwable);

        try {
            // Every saved trace is uploaded, including the one just written, so files left by
            // earlier failed uploads are retried on the next crash.
            uploadCrash();//上报本地保存的崩溃日志
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static final String FILE_NAME = "crash";
    private static final String FILE_NAME_SUFFIX = ".trace";
    /**
     * Shared by the dump and upload steps and null until init runs.
     */
    private static String PATH = null;

    private void dumpExceptionToFile(Throwable ex) {
        File dir = new File(PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        long current = System.currentTimeMillis();
        // The format has one-second resolution, so two crashes in the same second map to the same
        // file name, and FileWriter overwrites the earlier trace.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(current));
        // The name is "crash" plus the formatted time plus ".trace", placed directly in PATH.
        File file = new File(PATH + FILE_NAME + time + FILE_NAME_SUFFIX);
        try {
            PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(file)));
            pw.println(time);
            // If the package lookup throws, the catch below logs a failure and the stack trace is
            // not written to this file.
            dumpPhoneInfo(pw);
            pw.println();
            ex.printStackTrace(pw);
            pw.close();
        } catch (Exception e) {
            Log.e(TAG, "dump crash info failed");
        }
    }


    /**
     * Writes one labelled line per field: app version as versionName_versionCode, and OS version
     * as release_SDK_INT.
     */
    private void dumpPhoneInfo(PrintWriter pw) throws PackageManager.NameNotFoundException {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
        pw.print("App Version: ");
        pw.print(pi.versionName);
        pw.print('_');
        pw.println(pi.versionCode);
        pw.print("SDK Version: ");
        pw.println(DeviceUtils.getSdkVersion(mContext));

        pw.print("OS Version: ");
        pw.print(Build.VERSION.RELEASE);
        pw.print("_");
        pw.println(Build.VERSION.SDK_INT);

        pw.print("Vendor: ");
        pw.println(Build.MANUFACTURER);

        pw.print("Model: ");
        pw.println(Build.MODEL);

        pw.print("CPU ABI: ");
        pw.println(Build.CPU_ABI);
    }


    private void uploadCrash() throws IOException {
        File dir = new File(PATH);
        if (dir.exists()) {
            final File[] files = dir.listFiles();
            // Up to five uploads run at once. The crash waits up to 10 s for them before the
            // process is killed; an upload still running then leaves its file on disk.
            ExecutorService executorService = Executors.newFixedThreadPool(5);
            for (final File file : files) {
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The auth token is read from shared preferences on the worker thread,
                        // once per file.
                        String authorization = SPUtils.getString(mContext, "Authorization");
                        try {
                            String log = readFileContent(file);
                            // execute() is the synchronous form, so each worker blocks until a
                            // response or a failure arrives; retryCount(1) allows one retry.
                            okhttp3.Response stringResponse = OkGo.<String>post(HttpConstants.UPLOAD_CRASH)
                                    .headers("Authorization", authorization)
                                    .retryCount(1)
                                    .params("log", log)
                                    .execute();
                            // Only a successful HTTP status deletes the file; any other status, or
                            // an IOException, keeps it for the next crash.
                            if (stringResponse.isSuccessful()) {
                                file.delete();
                            }
                            stringResponse.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
            // shutdown accepts no new tasks but lets queued ones run; awaitTermination then bounds
            // how long the crash waits for them.
            executorService.shutdown();
            try {
                executorService.awaitTermination(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    private String readFileContent(File file) throws IOException {
        InputStream instream = new FileInputStream(file);
        InputStreamReader inputreader = new InputStreamReader(instream);
        BufferedReader buffreader = new BufferedReader(inputreader);
        String line;
        StringBuilder sb = new StringBuilder();
        while ((line = buffreader.readLine()) != null) {
            // readLine strips line terminators, so each line gets "\n" back; the result ends with
            // a newline unless the file is empty, which yields an empty string.
            sb.append(line).append("\n");
        }
        buffreader.close();
        instream.close();
        return sb.toString();
    }
}
