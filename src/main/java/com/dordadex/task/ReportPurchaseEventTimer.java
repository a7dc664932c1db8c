/*
 * Polls an order's status every 15 seconds for up to 10 minutes. Once the server reports a
 * positive amount, it sends that amount to ChannelHelper as a pay event and stops. Each tick posts
 * the order number and channel, and the timer keeps ticking until a paid result arrives or the
 * time runs out.
 */
package com.dordadex.task;

import android.os.CountDownTimer;

import com.cybefen.channel.utils.ChannelHelper;
import com.cybefen.clustersdk.bean.ReportPurchaseBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dordadex.http.constant.HttpConstants;
import com.dordadex.http.update.JsonCallback;
import com.dordadex.http.update.LzyResponse;

/**
 * desc   : 每15秒轮询一次服务器订单状态，最多10分钟
 */
public class ReportPurchaseEventTimer extends CountDownTimer {
    private String orderNo;

    public ReportPurchaseEventTimer(String orderNo) {
        // 10 × 60 × 1000 = 600,000 ms in total at 15,000 ms steps gives about 40 queries.
        super(10 * 60 * 1000, 15 * 1000);
        this.orderNo = orderNo;

    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Skips the query while the channel string is not yet set; a later tick tries again.
        if (orderNo!=null&&ChannelHelper.getInstance().channelStr!=null){
            queryOrderStatus(orderNo, ChannelHelper.getInstance().channelStr);
        }
    }

    @Override
    public void onFinish() {

    }

    private void queryOrderStatus(String orderNo, String channelStr) {
        if (orderNo!=null){
            OkGo.<LzyResponse<ReportPurchaseBean>>post(HttpConstants.ORDER_STATUS_URL)
                    .params("order_num",orderNo)
                    .params("channel",channelStr)
                    .execute(new JsonCallback<LzyResponse<ReportPurchaseBean>>() {
                        @Override
                        public void onSuccess(Response<LzyResponse<ReportPurchaseBean>> response) {
                            // Money is multiplied by 100 and rounded, so 12.34 becomes "1234";
                            // zero or less means unpaid, and polling goes on.
                            double amount = response.body().data.getMoney()*100;
                            if (amount > 0) {
                                ChannelHelper.getInstance().onPayEvent(String.valueOf(Math.round(amount)));
                                // Stops the remaining ticks, so the pay event is reported once per
                                // order.
                                ReportPurchaseEventTimer.this.cancel();
                            }
                        }

                    });
        }
    }
}
