/*
 * Shows the logged-in user's id as text and as a QR code. ZXing encodes the id into a bit matrix,
 * and the matrix is copied pixel by pixel into a bitmap for the image view. If encoding fails,
 * only the text is set.
 */
package com.valnevel.mlily3.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valnevel.mlily3.R;
import com.valnevel.mlily3.cache.MGlobal;
import com.valnevel.mlily3.ui.base.BaseActivity;

/**
 * The user's own code: the user id as a QR code and as text, which another user scans or enters
 * on the follow screen to follow this user's reports.
 */
public class MyQRCodeActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_qrcode;
    }

    @Override
    protected String getTitleName() {
        return getString(R.string.title_my_qrcode);
    }

    @Override
    protected void initActivity() {
    }

    @Override
    protected void initView() {
        String code = String.valueOf(MGlobal.get().getUserId());
        TextView tvCode = findViewById(R.id.tv_code);
        tvCode.setText(code);
        try {
            // Requests a 240 by 240 code. A WriterException skips the image, but the text set
            // above stays.
            BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 240, 240);
            // The bitmap takes the matrix's own width and height rather than assuming 240. RGB_565
            // is enough because only black and white are drawn.
            Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.RGB_565);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    // Set modules are drawn black and every other pixel white; x is the column and
                    // y the row in both the matrix and the bitmap.
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            ((ImageView) findViewById(R.id.aiv_qrcode)).setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }
}
