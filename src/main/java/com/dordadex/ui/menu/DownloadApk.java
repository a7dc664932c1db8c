/*
 * Holds the apk download URL and title passed from the H5 page.
 */
package com.dordadex.ui.menu;

/**
 * H5 下载 apk 的参数
 */
public class DownloadApk {
    private String download_url;
    private String title;

    public String getDownload_url() {
        return download_url;
    }

    public String getTitle() {
        return title;
    }
}
