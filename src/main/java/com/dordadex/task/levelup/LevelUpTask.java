package com.dordadex.task.levelup;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cybefen.clustersdk.DataManager;
import com.cybefen.clustersdk.bean.LevelUpBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dordadex.http.constant.HttpConstants;
import com.dordadex.http.update.JsonCallback;
import com.dordadex.http.update.LzyResponse;

/**
 * 定时向服务器查询是否有升级弹出内容，有则交给 LevelUpApi 的监听
 */
public class LevelUpTask {

    private static final int WHAT = 0;
    private static final long TIMEOUT_MILLS = 60 * 1000;
    private final MyHandler myHandler = new MyHandler();


    private static class MyHandler extends Handler {
        private boolean shutdown;

        // 轮询与弹出都在主线程
        MyHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String token = DataManager.getInstance().platformToken == null ? "" : DataManager.getInstance().platformToken.getPlatformToken();
            OkGo.<LzyResponse<LevelUpBean>>post(HttpConstants.LEVEL_UP)
                    .headers("Authorization", token)
                    .execute(new JsonCallback<LzyResponse<LevelUpBean>>() {
                        @Override
                        public void onSuccess(Response<LzyResponse<LevelUpBean>> response) {
                            LevelUpBean levelUpBean = response.body().data;
                            if (levelUpBean != null && LevelUpApi.getInstance().getLevelUpPopListener() != null) {
                                LevelUpApi.getInstance().getLevelUpPopListener().pop(levelUpBean);
                            }
                        }
                    });

            if (!shutdown) {
                sendEmptyMessageDelayed(WHAT, TIMEOUT_MILLS);
            }
        }
    }

    private LevelUpTask() {

    }

    public static LevelUpTask getInstance() {
        return LevelUpTaskHolder.instance;
    }

    private static class LevelUpTaskHolder {
        private final static LevelUpTask instance = new LevelUpTask();
    }

    public void scheduleTimeout() {
        myHandler.shutdown = false;
        myHandler.sendEmptyMessage(WHAT);
    }

    public void cancel() {
        myHandler.removeCallbacksAndMessages(null);
        myHandler.shutdown = true;
    }
}
