/*
 * Draws a dialog's current window contents into a bitmap, and stores a bitmap in the device's
 * image gallery.
 */
package com.dordadex.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;

public class ScreenShot {
    /**
     * 截取对话框当前的画面
     */
    public static Bitmap captureScreen(Dialog dialog) {
        View view = dialog.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the dialog must already be shown and
        // measured; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * 保存到相册
     *
     * @return 是否保存成功
     */
    public static boolean saveImageToGallery(Activity activity, Bitmap bitmap) {
        // Each image is titled account_ plus the current time in milliseconds. insertImage returns
        // null on failure, which becomes false.
        String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,
                "account_" + System.currentTimeMillis(), null);
        return uri != null;
    }
}
