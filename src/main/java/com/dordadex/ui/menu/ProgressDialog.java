/*
 * Polls the system DownloadManager for one download and shows its percentage in a progress bar and
 * a label. show stores the manager and puts the id in the arguments. onCreateView starts a
 * main-thread Handler loop in which queryProgress reads the row, updates the views, and then
 * either reschedules itself or dismisses the dialog. onDestroyView stops the loop.
 */
package com.dordadex.ui.menu;

import android.app.DialogFragment;
import android.app.DownloadManager;
import android.app.FragmentManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cybefen.clustersdk.R;

/**
 * 下载进度弹窗：定时查询 DownloadManager，下载结束后自动关闭
 */
public class ProgressDialog extends DialogFragment {

    private static final String KEY_DOWNLOAD_ID = "download_id";
    /**
     * Delay in milliseconds between two queries while the download has not ended.
     */
    private static final long QUERY_INTERVAL = 500;

    private DownloadManager downloadManager;
    private ProgressBar progressBar;
    private TextView tvProgress;
    /**
     * Bound to the main looper, so each query and each view update runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable queryRunnable = new Runnable() {
        @Override
        public void run() {
            queryProgress();
        }
    };

    /**
     * The manager is kept only in a field, while the id goes into the arguments so it survives the
     * fragment being recreated.
     */
    public void show(FragmentManager fragmentManager, DownloadManager downloadManager, long downloadId) {
        this.downloadManager = downloadManager;
        Bundle args = new Bundle();
        args.putLong(KEY_DOWNLOAD_ID, downloadId);
        setArguments(args);
        show(fragmentManager, "ProgressDialog");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // The field is null when the framework recreates the fragment without going through show,
        // so the system download service is fetched instead.
        if (downloadManager == null) {
            downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_download_progress, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_download);
        tvProgress = (TextView) view.findViewById(R.id.tv_download_progress);
        handler.post(queryRunnable);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Stops the polling loop, so no pending query touches the released views.
        handler.removeCallbacks(queryRunnable);
        super.onDestroyView();
    }

    private void queryProgress() {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(getArguments().getLong(KEY_DOWNLOAD_ID));
        Cursor cursor = downloadManager.query(query);
        // Stays pending when no row matches the id, which keeps the polling going.
        int status = DownloadManager.STATUS_PENDING;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                long downloaded = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                // Integer percentage, where a total of zero or less shows 0. Example: 1,500,000 of
                // 6,000,000 bytes gives 150,000,000 / 6,000,000 = 25.
                int progress = total > 0 ? (int) (downloaded * 100 / total) : 0;
                progressBar.setProgress(progress);
                tvProgress.setText(progress + "%");
            }
            cursor.close();
        }
        // Only success or failure ends the loop; any other status is queried again after
        // QUERY_INTERVAL.
        if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
            dismissAllowingStateLoss();
        } else {
            handler.postDelayed(queryRunnable, QUERY_INTERVAL);
        }
    }
}
