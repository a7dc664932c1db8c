/*
 * Wraps one shared Gson instance. The Type overload serves generic targets such as
 * LzyResponse<List<String>>, which a Class object cannot express.
 */
package com.dordadex.http.update;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON 转换
 */
public class Convert {
    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
