/*
 * Downloads an APK through the system DownloadManager into the app's external Download folder and
 * installs it when the download completes. Callers set the URL and title, register the receiver
 * with an activity, then call download, which enqueues the request, keeps its id and shows a
 * ProgressDialog that tracks it. DownloadReceiver handles completion by copying the file into
 * internal storage and launching the package installer, and handles a notification tap by showing
 * the progress dialog again. One shared instance keeps the latest URL, title, file name, id and
 * activity between these calls.
 */
package com.dordadex.ui.menu;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import androidx.core.content.FileProvider;
import android.widget.Toast;

import com.dordadex.utils.Utils;

import java.io.File;
import java.io.IOException;

public class Downloader {

    private String downloadTitle;
    private String downloadUrl;
    private String downloadFilename;
    private DownloadManager mDownloadManager;
    private BroadcastReceiver downloadReceiver;
    /**
     * The id returned by enqueue, which ProgressDialog uses to follow the download. A later
     * download replaces it.
     */
    private long downloadId;
    /**
     * The latest activity given to download or registerDownloadReceiver. It is used to show the
     * progress dialog and to unregister the receiver.
     */
    private Activity activity;
    private static final String DOWNLOAD_PATH = "Download";

    public static Downloader getInstance() {
        return DownloaderHolder.instance;
    }

    private static class DownloaderHolder {
        private static final Downloader instance = new Downloader();
    }

    /**
     * 显示下载进度条对话框
     */
    public void showProgressDialog() {
        if(activity == null) return;
        ProgressDialog dialog = new ProgressDialog();
        dialog.show(activity.getFragmentManager(), mDownloadManager, downloadId);
    }

    public void setDownloadUrlAndTitle(String url, String title) {
        this.downloadUrl = url;
        this.downloadTitle = title;
    }

    /**
     * 下载 apk
     * @param mContext Activity
     */
    public void download(Activity mContext) {
        this.activity = mContext;
        if (downloadUrl == null || downloadUrl.isEmpty()) {
            Toast.makeText(mContext, "下载地址为空", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(mContext, "下载中...", Toast.LENGTH_SHORT).show();
        mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(downloadUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // The timestamp keeps repeated downloads apart; for example, title "Game" at 1234 ms gives
        // "Game1234.apk". The receiver installs whatever file has this latest name.
        downloadFilename = downloadTitle + System.currentTimeMillis() + ".apk";

        // Saves into the same app-specific folder that installApk reads through
        // getExternalFilesDir(DOWNLOAD_PATH), so both must use DOWNLOAD_PATH.
        request.setDestinationInExternalFilesDir(mContext, DOWNLOAD_PATH, downloadFilename);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE |
                DownloadManager.Request.NETWORK_WIFI);
        request.setNotificationVisibility(DownloadManager.Request
                .VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(true);
        //设定下载的文件类型为apk
        request.setMimeType("application/vnd.android.package-archive");
        //设置下载显示的标题
        request.setTitle(downloadTitle);
        //加入下载队列
        downloadId = mDownloadManager.enqueue(request);
        showProgressDialog();
    }

    public void registerDownloadReceiver(Activity activity) {
        this.activity = activity;
        downloadReceiver = new DownloadReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        intentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        activity.registerReceiver(downloadReceiver, intentFilter);
    }

    public void unregisterDownloadReceiver() {
        if (downloadReceiver != null) {
            // Unregisters from the stored activity, which has to be the one the receiver was
            // registered with. Clearing the field makes a second call do nothing.
            activity.unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
    }

    class DownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // On completion it installs the file named by the latest download call. If that file
            // is not there, installApk returns without doing anything.
            if(intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                // 下载结束,安装条目
                installApk(context, downloadFilename);
            //通知栏点击
            } else if (intent.getAction().equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
                showProgressDialog();
            }
        }
    }

    public void installApk(Context context, String downloadFilename) {
        File file = new File(context.getExternalFilesDir(DOWNLOAD_PATH), downloadFilename);
        if(!file.exists())
            return;
        // 复制到应用内部目录后再安装
        File myPath = new File(context.getFilesDir(), downloadFilename);
        try {
            Utils.copyFileUsingStream(file, myPath, true);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        Intent install = new Intent(Intent.ACTION_VIEW);
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From Android N a file URI cannot be shared with another app. So a FileProvider content
        // URI, under the authority made of the package name plus ".myprovider", is passed with
        // read permission granted. Older versions pass the file URI directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri downloadFileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".myprovider", myPath);
            install.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
        } else {
            Uri uri = Uri.fromFile(myPath);
            install.setDataAndType(uri, "application/vnd.android.package-archive");
        }
        // A failure to start the installer is only logged.
        try {
            context.startActivity(install);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
