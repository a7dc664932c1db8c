/*
 * Stand-in for the SDK's push channel (the WebSocket that BubbleWebSocket connects to), for runs and
 * tests only. Loopback only; started and stopped by StubServer. Answers "connected" on open, "pong"
 * to a ping and "success" to any other client message, and keeps every client message.
 */
package com.dordadex.stub;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class StubPushServer extends WebSocketServer {
    /** Every text frame the clients sent, e.g. {"router":"message@first_pay","payload":{}}. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    /** The Authorization header of each handshake (the platform token). */
    public final List<String> authorizations = Collections.synchronizedList(new ArrayList<String>());
    final CountDownLatch started = new CountDownLatch(1);

    StubPushServer(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        authorizations.add(handshake.getFieldValue("Authorization"));
        conn.send("connected");
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        received.add(message);
        System.out.println("[stub-push] <- " + message);
        conn.send(message.contains("\"ping\"") ? "pong" : "success");
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.out.println("[stub-push] " + ex);
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}
