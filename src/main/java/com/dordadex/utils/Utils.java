/*
 * Static helpers for the SDK. encryptPaySign joins payment parameters in descending key order,
 * appends the id from getGameId, URL-encodes the string and MD5-hashes it. The remaining helpers
 * copy a file and can delete the source, convert dp and sp to pixels, render bitmap or vector
 * drawables to a Bitmap, and map the configured API host to a short company code.
 */
package com.dordadex.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;

import com.dordadex.engine.DordaDexEngine;
import com.dordadex.http.constant.HttpConstants;
import com.dordadex.http.update.bean.GameConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.NavigableMap;
import java.util.TreeMap;

public class Utils {

    //计算支付签
    public static String encryptPaySign(TreeMap<String, String> map) {
        String md5Sign = "";
        String urldecode = "";
        // An empty map skips the whole build step, so the empty string is hashed and no game id is
        // included.
        if (map.size() > 0) {
            // Keys are visited in reverse alphabetical order. Example: {a=1, b=, c= x} drops b as
            // empty and trims " x", giving "c=x&a=1&game_id=<id>".
            NavigableMap<String, String> reverseMap = map.descendingMap();
            StringBuilder tempStrBuilder = new StringBuilder();
            for (String key : reverseMap.keySet()) {
                String value = reverseMap.get(key);
                // extend_data is never signed, whatever its value; null and empty values are
                // skipped as well.
                if (key.equals("extend_data") || TextUtils.isEmpty(value)) {
                    continue;
                }
                tempStrBuilder.append(key).append("=").append(value.trim()).append("&");
            }
            // game_id always comes last, after the previous pair's trailing &, so the string never
            // ends with &.
            tempStrBuilder.append("game_id=" + getGameId());
            try {
                // The whole joined string is encoded, so the = and & separators become %3D and %26
                // before hashing.
                urldecode = URLEncoder.encode(tempStrBuilder.toString(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return e.getLocalizedMessage();
            }
        }
        // MD5 加密
        md5Sign = DeviceUtils.toMD5(urldecode);
        return md5Sign;
    }

    /**
     * 获取游戏id
     */
    public static String getGameId() {
        // The bundled GameConfig takes priority; the value SPUtils holds under "game_id" is only
        // used when the config id is null or empty.
        GameConfig instance = GameConfig.jsonToObject(DordaDexEngine.getEngineInstance().getMyapplication());
        if (instance.getGame_id() != null && !instance.getGame_id().isEmpty()) {
            return instance.getGame_id();
        }
        return SPUtils.getString(DordaDexEngine.getEngineInstance().getMyapplication(), "game_id");
    }





    /**
     * @param fromFile 要复制的文件
     * @param toFile   要粘贴的文件
     * @param rewrite  复制成功后是否删除原文件
     * @throws IOException
     */
    public static void copyFileUsingStream(File fromFile, File toFile, boolean rewrite) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        // copied turns true only after the loop ends without an exception, so a failed copy never
        // deletes the source.
        boolean copied = false;
        try {
            is = new FileInputStream(fromFile);
            os = new FileOutputStream(toFile);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
            copied = true;
        } finally {
            if (is != null) {
                is.close();
            }
            if (os != null) {
                os.close();
            }
            // The source is removed only after both streams are closed and the copy completed; the
            // result of delete is not checked.
            if (rewrite && copied) {
                fromFile.delete();
            }
        }
    }

    /**
     * dp转为像素
     *
     * @param res
     * @param dpVal
     * @return
     */
    public static float dp2px(Resources res, float dpVal) {
        // Example: density 2.0 and 10 dp give 20.5; the added 0.5 makes a later cast to int round
        // to the nearest value (21).
        return dpVal * res.getDisplayMetrics().density + 0.5F;
    }

    /**
     * sp转为像素
     *
     * @param res
     * @param spVal
     * @return
     */
    public static float sp2px(Resources res, float spVal) {
        // scaledDensity includes the user's font-size setting; unlike dp2px, no 0.5 rounding
        // offset is added.
        return spVal * res.getDisplayMetrics().scaledDensity;
    }

    /**
     * Returns a Bitmap representation of the specified drawable. This method
     * supports Bitmap, VectorDrawable, VectorDrawableCompat. the last two will
     * be rendered to a Bitmap.
     *
     * @param context    The context that is used to retrieve the drawable.
     * @param drawableId Id of a bitmap, a vector drawable or VectorDrawableCompat.
     * @return A Bitmap representation of the drawable.
     */
    public static Bitmap getBitmap(Context context, int drawableId) {
        Drawable drawable = AppCompatResources.getDrawable(context, drawableId);
        return getBitmap(drawable);
    }

    public static Bitmap getBitmap(Drawable drawable) {
        // A null drawable fails every instanceof check and ends in the IllegalArgumentException
        // below.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof VectorDrawableCompat ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && drawable instanceof VectorDrawable)) {
            // The drawable is rendered at its intrinsic size in ARGB_8888 so transparency is kept.
            // Bounds must cover the canvas, or the drawable draws into its default empty bounds.
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);

            return bitmap;
        } else {
            throw new IllegalArgumentException("unsupported drawable type");
        }
    }


    public static String getCompanyName(){
        String sdkUrl = HttpConstants.ML_API_HOST;
        String company = "";
        // The exact host match runs first, then the substring checks in order. The first match
        // wins, and an unmatched host gives an empty string.
        if (sdkUrl.equals("http://api2stag.gamesdk.example/")){
            company = "mt";
        }else if (sdkUrl.contains("matan")){
            company = "mt";
        }else if(sdkUrl.contains("hzwluo")){
            company = "hz";
        }else if(sdkUrl.contains("9wangame")){
            company = "jw";
        }else if(sdkUrl.contains("nctian")){
            company = "tl";
        }
        return company;
    }

}
