/*
 * Sends fixed event messages to the server over the shared BubbleWebSocket client. Each method
 * builds a JSON envelope with a router name and a payload object. It sends the message only while
 * the singleton's isReconnect flag is false, which the socket's onOpen sets and onClose or onError
 * clears again. Messages raised while disconnected are dropped, not queued. Every exception from
 * building or sending is caught and logged, so callers get no sign of failure.
 */
package com.dordadex.bubble;

import android.util.Log;

import org.json.JSONObject;

public class BubbleMethod {

    /**
     * 支付成功发送
     */
    public static void pay() {
        try {
            if (!BubbleWebSocket.getInstance().isReconnect){
                BubbleWebSocket.getInstance().webSocketClient.send("{\"router\": \"message@first_pay\",\"payload\": {}}");
            }
        } catch (Exception e) {
            Log.e("webSocketClient", "支付成功发送消息异常：" +e.getMessage());
        }
    }

    /**
     * 登录120秒发送
     */
    public static void login() {
        try {
            if (!BubbleWebSocket.getInstance().isReconnect){
                BubbleWebSocket.getInstance().webSocketClient.send("{\"router\": \"message@platform_register\",\"payload\": {}}");
            }
        } catch (Exception e) {
            Log.e("webSocketClient", "登录120秒发送消息异常：" +e.getMessage());
        }
    }

    /**
     * 点击统计协议
     */
    public static void click_Message(Integer log_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("router", "clickMessage");
            JSONObject jsonObjectPayLoad = new JSONObject();
            // A null log_id makes org.json's put drop the key, so the payload is then sent as an
            // empty object.
            jsonObjectPayLoad.put("log_id", log_id);
            jsonObject.put("payload", jsonObjectPayLoad);
            if (!BubbleWebSocket.getInstance().isReconnect){
                BubbleWebSocket.getInstance().webSocketClient.send(jsonObject.toString());
            }
        } catch (Exception e) {
            Log.e("webSocketClient", "点击统计：" + e.getMessage());
        }
    }
    /**
     * 点击统计协议@提示气泡统计
     */
    public static void bubble_click(String strategy_slug,Integer type) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Unlike pay and login, this router has no message@ prefix, and the payload carries
            // the slug and type of the clicked bubble.
            jsonObject.put("router", "clickStrategy");
            JSONObject jsonObjectPayLoad = new JSONObject();
            jsonObjectPayLoad.put("strategy_slug", strategy_slug);
            jsonObjectPayLoad.put("type", type);
            jsonObject.put("payload", jsonObjectPayLoad);
            if (!BubbleWebSocket.getInstance().isReconnect){
                BubbleWebSocket.getInstance().webSocketClient.send(jsonObject.toString());
            }
        } catch (Exception e) {
            Log.e("webSocketClient", "点击统计：" + e.getMessage());
        }
    }
}
