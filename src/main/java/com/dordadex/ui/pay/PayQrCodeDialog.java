/*
 * Reads a URL from the arguments and encodes it with the ZXing QR writer into a square bitmap
 * whose side comes from a dimension resource, then shows it in an ImageView. The dialog is not
 * cancelable, so only the close icon removes it.
 */
package com.dordadex.ui.pay;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.dordadex.ui.BaseDialogFragment;
import com.dordadex.utils.CommonUtils;

/**
 * 扫码支付: shows the pay URL handed over under PayObtainDialog.KEY_QR_STR as a QR code, for
 * scanning with WeChat or Alipay on another device.
 */
public class PayQrCodeDialog extends BaseDialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, CommonUtils.getStyleRes("WanGameDialogStyle"));
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(CommonUtils.getLayoutRes("dialog_pay_qr_code"), container, false);
        rootView.findViewById(CommonUtils.getWidgetRes("iv_dialog_pay_qr_code_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        ImageView ivQrCode = rootView.findViewById(CommonUtils.getWidgetRes("iv_dialog_pay_qr_code"));
        // The caller must put the string under PayObtainDialog.KEY_QR_STR before showing the
        // dialog; the key is shared with that dialog.
        String url = getArguments().getString(PayObtainDialog.KEY_QR_STR);
        ivQrCode.setImageBitmap(createQrCode(url, CommonUtils.getDimenResPixelSize("dp_pay_qr_code_size")));
        return rootView;
    }

    private Bitmap createQrCode(String content, int size) {
        try {
            // The writer returns a size-by-size matrix with the code scaled to fit, so each matrix
            // cell maps to exactly one pixel.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // Row-major layout, as createBitmap expects: with size 3, the cell at x 1, y 2
                    // lands at index 2 * 3 + 1 = 7.
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            e.printStackTrace();
            // The image view then gets a null bitmap and shows nothing.
            return null;
        }
    }
}
