// Stand-in for UC Gism's GismEventBuilder (com.gism.sdk), which no registry serves: builds the
// register and pay events that GismSDK.onEvent takes.
package com.gism.sdk;

public class GismEventBuilder {

    private final String name;
    private final StringBuilder params = new StringBuilder();

    private GismEventBuilder(String name) {
        this.name = name;
    }

    public static GismEventBuilder onRegisterEvent() {
        return new GismEventBuilder("register");
    }

    public static GismEventBuilder onPayEvent() {
        return new GismEventBuilder("pay");
    }

    public GismEventBuilder isRegisterSuccess(boolean success) {
        return param("success", success);
    }

    public GismEventBuilder registerType(String type) {
        return param("type", type);
    }

    public GismEventBuilder isPaySuccess(boolean success) {
        return param("success", success);
    }

    public GismEventBuilder payAmount(float amount) {
        return param("amount", amount);
    }

    public Event build() {
        return new Event(name, params.toString());
    }

    /**
     * Pairs are kept only as text for GismSDK's log, e.g. isPaySuccess(true).payAmount(6f) gives
     * "success=true amount=6.0 " with a trailing space.
     */
    private GismEventBuilder param(String key, Object value) {
        params.append(key).append('=').append(value).append(' ');
        return this;
    }

    public static class Event {

        final String name;
        final String params;

        Event(String name, String params) {
            this.name = name;
            this.params = params;
        }
    }
}
