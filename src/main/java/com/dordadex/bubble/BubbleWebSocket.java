/*
 * Keeps one process-wide WebSocket to SOCKET_URL that receives pushed bubbles and announcements.
 * reconnect builds and connects a client. onOpen clears isReconnect and starts a ping every 10
 * seconds. onClose and onError set the flag again, stop the ping and schedule a new connection: at
 * once for code 1006, and after 10 seconds for code 3000 or an error. Frames arrive on the
 * client's thread and go through a Handler, which parses them and calls AnnouncementDialog or
 * FloatPopup.
 */
package com.dordadex.bubble;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.cybefen.clustersdk.DataManager;
import com.lzy.okgo.OkGo;
import com.dordadex.ui.dialog.AnnouncementDialog;
import com.dordadex.utils.Utils;
import com.dordadex.view.floatview.FloatPopup;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BubbleWebSocket {


    /**
     * 气泡WebSocket地址，与 HttpConstantsBase 的 host 一样可改（运行、测试时指向替身服务器）
     */
    public static String SOCKET_URL = "wss://api-ws.example/ws";

    /**
     * Replaced by every reconnect call and nulled by closeWebSocket; BubbleMethod sends through it
     * directly.
     */
    public WebSocketClient webSocketClient;

    private static Timer timer_close;

    private String TAG = "webSocketClient";

    /**
     * True means not connected; it starts true, so nothing is sent before the first onOpen.
     */
    public boolean isReconnect = true;

    private Timer timer;

    /**
     * The holder class defers creating the instance to the first getInstance call, and class
     * initialisation makes that creation happen once.
     */
    private static class BubbleWebSocketHolder {
        private static final BubbleWebSocket instance = new BubbleWebSocket();
    }

    public static BubbleWebSocket getInstance() {
        return BubbleWebSocketHolder.instance;
    }

    /**
     * Built without an explicit Looper, so it runs on the Looper of the thread that first calls
     * getInstance. That thread must have a Looper, and the dialog and popup calls below run on it.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Plain replies such as pong are not JSON, so they are skipped before parsing.
            if (!msg.obj.toString().equals("pong") && !msg.obj.toString().equals("success") && !msg.obj.toString().equals("connected")) {

                try {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    JSONObject payload = jsonObject.optJSONObject("payload");


                    if (payload != null) {
                        Object data = payload.opt("data");
                        // The shape of data picks the model. An array under router push@strategys
                        // goes to popBubble, and the same array under push@messages is parsed
                        // again as MessagesBase for the dialog. An array under any other router is
                        // ignored.
                        if (data instanceof JSONArray) {
                            // data is a JSONArray
                            Gson gson = new Gson();
                            BubbleBase bubbleBase = gson.fromJson(msg.obj.toString(),BubbleBase.class);
                            String router = bubbleBase.getRouter();
                            if(router.equals("push@messages")){
                                MessagesBase messagesBase = gson.fromJson(msg.obj.toString(),MessagesBase.class);
                                AnnouncementDialog.for_dialog(messagesBase);
                            }else if (router.equals("push@strategys")){
                                FloatPopup.getInstance().popBubble(bubbleBase);
                            }


                        } else if (data instanceof JSONObject) {
                            // data is a JSONObject
                            BubbleUser bubbleUser = new Gson().fromJson(msg.obj.toString(), BubbleUser.class);
                            FloatPopup.getInstance().popBubble_user(bubbleUser);

                        } else {
                            // data is neither a JSONArray nor a JSONObject
                            System.out.println("data is neither a JSONArray nor a JSONObject");
                        }

                    }
                } catch (JSONException e) {
                    Log.e(TAG, "异常:" + e);
                }

            }
            return true;
        }
    });

    /**
     * Each call creates a new client with the given token in the Authorization header and starts
     * an asynchronous connect; the callbacks arrive later on the client's thread.
     */
    public void reconnect(String token) {

        String gameInfo = null;
        String info = OkGo.getInstance().getCommonHeaders().get("Info");
        try {
            // If the platform id lookup throws a NullPointerException, gameInfo stays null, and
            // string concatenation puts the text null into the info header.
            gameInfo = concatAndUrlEncode(DataManager.getInstance().platformId.getPlatform_game_id(), Utils.getGameId());
        } catch (NullPointerException nullPointerException) {
            Log.e(TAG, "空指针异常：" + nullPointerException.getMessage());
        }

        URI url = URI.create(SOCKET_URL);

        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", token);
        headers.put("info", info + gameInfo);

        webSocketClient = new WebSocketClient(url, new Draft_6455(), headers, 10000) {
            @Override
            public void onOpen(ServerHandshake handshakedata) {
                Log.e(TAG, "服务器状态:" + handshakedata.getHttpStatusMessage() + "&nbsp&nbsp&nbsp" + "时间:" + new Date());
                isReconnect = false;
                startHeartbeat();
            }

            @Override
            public void onMessage(String response) {
                Message message = Message.obtain();
                message.obj = response;
                handler.sendMessage(message);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                Log.e(TAG, "code:" + code + "        reason:" + reason + "      remote:" + remote);
                isReconnect = true;
                stopHeartbeat();
                // Code 1006 (closed without a close frame) reconnects at once and 3000 waits 10
                // seconds. Any other code, such as the 1000 sent by closeWebSocket, leaves the
                // socket closed.
                if (code == 1006) {
                    BubbleWebSocket.this.reconnect(DataManager.getInstance().platformToken.getPlatformToken());
                }

                if (code == 3000) {
                    reconnectLater();
                }
            }

            @Override
            public void onError(Exception ex) {
                isReconnect = true;
                Log.e(TAG, "Exception:" + ex);
                stopHeartbeat();

                // Reconnects after 10 seconds with the current platform token, so an unreachable
                // server is not retried in a tight loop.
                reconnectLater();

            }
        };
        webSocketClient.connect();

    }

    private void startHeartbeat() {
        if (timer != null) {
            return;
        }
        timer = new Timer();
        // A delay of 0 sends the first ping as soon as the connection opens, then one every 10
        // seconds on the Timer's thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    if (!webSocketClient.isOpen() && isReconnect){
                        Log.d(TAG, "未连接");
                    }

                    if (!isReconnect){
                        webSocketClient.send("{\"router\":\"ping\", \"payload\":{}}");
                    }
                } catch (AssertionError e) {
                    Log.e(TAG, "心跳发送ping异常: " + e.getMessage());
                } catch (Exception e) {
                    Log.e(TAG, "心跳发送ping异常: " + e.getMessage());
                }
            }

        }, 0, 10000);
    }


    /**
     * Reconnects after 10 seconds with the current platform token; a pending one is replaced.
     */
    private void reconnectLater() {
        stopClose();
        timer_close = new Timer();
        timer_close.schedule(new TimerTask() {
            @Override
            public void run() {
                // Clearing the reference first means a later reconnectLater or stopClose does not
                // cancel a timer whose task has already run.
                stopClose();
                reconnect(DataManager.getInstance().platformToken.getPlatformToken());
            }
        }, 10000); // 10秒后执行
    }

    private void stopHeartbeat() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Cancels the pending delayed reconnect (code 3000 or an error); each new one replaces the last.
     */
    public static void stopClose() {
        if (timer_close != null) {
            timer_close.cancel();
            timer_close = null;
        }
    }

    public void closeWebSocket() {
        if (webSocketClient != null) {
            webSocketClient.close(1000, null);
            webSocketClient = null;
        }
    }


    /**
     * Joins the ids with literal backslash-slash separators and URL-encodes the result; for ids 7
     * and 12, the text \/7\/12 becomes %5C%2F7%5C%2F12. UTF-8 is supported on every Java platform,
     * so the null return is not reached in practice.
     */
    public static String concatAndUrlEncode(String platformGameId, String gameId) {
        StringBuilder sb = new StringBuilder();
        sb.append("\\/").append(platformGameId).append("\\/").append(gameId);
        String encoded = null;
        try {
            encoded = URLEncoder.encode(sb.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encoded;
    }


}
