/*
 * Reads a JSON file from the app's assets as UTF-8 into an object of the given class with Gson;
 * any failure, including a missing file, returns null.
 */
package com.dordadex.utils;

import android.content.Context;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;

public class ConfigUtils {
    /**
     * 读取游戏 assets 里的 JSON 配置
     *
     * @return 配置对象; 文件不存在或无法解析时为 null
     */
    public static <T> T readConfig(Context context, String fileName, Class<T> clazz) {
        try (InputStream in = context.getAssets().open(fileName)) {
            return new Gson().fromJson(new InputStreamReader(in, "UTF-8"), clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
