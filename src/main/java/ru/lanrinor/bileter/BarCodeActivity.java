/*
 * Reads the ticket number from the intent extra and encodes it with ZXing into a BitMatrix as wide
 * as the screen and as tall as the barcode_height dimension. It then converts that matrix to a
 * bitmap pixel by pixel and puts it in the image view. If encoding fails, a short error toast
 * appears and the view stays empty.
 */
package ru.lanrinor.bileter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import ru.lanrinor.bileter.utils.BaseActivity;

/**
 * Shows an e-ticket number as a CODE_128 barcode across the screen width, with the number as the
 * title.
 */
public class BarCodeActivity extends BaseActivity {

    @BindView(R.id.barcodeView)
    ImageView barcodeView;

    @Override
    protected int getLayoutId() {
        return R.layout.bar_code_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String barCode = getIntent().getStringExtra(PocketKnifeBuilder.EXTRA_BAR_CODE);
        getSupportActionBar().setTitle(barCode);
        try {
            barcodeView.setImageBitmap(toBitmap(new MultiFormatWriter().encode(barCode, BarcodeFormat.CODE_128,
                    getResources().getDisplayMetrics().widthPixels, getResources().getDimensionPixelSize(R.dimen.barcode_height))));
        } catch (WriterException e) {
            Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills an ARGB array row by row, so cell (x, y) lands at y * width + x; in a 1080-wide
     * matrix, cell (3, 2) is index 2163. Set cells become black and the rest white.
     */
    private static Bitmap toBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
