package com.dallavan.mhealthp.zhuhai.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Barcode (CODE 128) and QR code images of card, bill and invitation numbers. Each method gives
 * null when the content is empty or cannot be encoded.
 */
public class GenerateBarcodes {
    private static final int QR_SIZE = 500;

    /**
     * A CODE 128 barcode of the given size in pixels; with {@code displayCode} the number is
     * written beneath the bars.
     */
    public static Bitmap creatBarcode(Context context, String contents, int desiredWidth, int desiredHeight,
                                      boolean displayCode) {
        if (contents == null || contents.length() == 0 || desiredWidth <= 0 || desiredHeight <= 0) {
            return null;
        }
        if (!displayCode) {
            return encode(contents, BarcodeFormat.CODE_128, desiredWidth, desiredHeight, null);
        }
        // Text is a fifth of the height, at least 12 px. Its strip is 1.4 times that, and the bars
        // get the rest, at least 1 px. A height of 100 gives text 20, strip 28 and bars 72.
        float textSize = Math.max(12f, desiredHeight / 5f);
        int textHeight = (int) (textSize * 1.4f);
        int barHeight = Math.max(1, desiredHeight - textHeight);
        Bitmap bars = encode(contents, BarcodeFormat.CODE_128, desiredWidth, barHeight, null);
        if (bars == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(desiredWidth, desiredHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bars, 0, 0, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        Rect bounds = new Rect();
        paint.getTextBounds(contents, 0, contents.length(), bounds);
        // The baseline sits half the text height below the strip's middle, which centres the
        // characters vertically in the strip.
        canvas.drawText(contents, desiredWidth / 2f, barHeight + (textHeight + bounds.height()) / 2f, paint);
        // The bar image was only needed as a drawing source and is released here.
        bars.recycle();
        return result;
    }

    /** A QR code of the default size. */
    public static Bitmap Create2DCode(String contents) {
        return Create2DCodeutf8(contents, QR_SIZE, QR_SIZE);
    }

    /** A QR code of the given size, its text encoded as UTF-8 (Chinese included). */
    public static Bitmap Create2DCodeutf8(String contents, int width, int height) {
        if (contents == null || contents.length() == 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // UTF-8 so Chinese text encodes. A margin of 1 module gives a narrower quiet zone than
        // ZXing's default.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        return encode(contents, BarcodeFormat.QR_CODE, width, height, hints);
    }

    /**
     * A QR code with a logo in its middle (a fifth of the code's width). The error correction is
     * raised to level H so the code still reads under the logo. Without a logo it is a plain code.
     */
    public static Bitmap createQRImage(String contents, int width, int height, Bitmap logo) {
        if (contents == null || contents.length() == 0 || width <= 0 || height <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Level H lets about 30% of the codewords be lost. A square logo a fifth as wide covers
        // about 4% of the code.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        Bitmap qr = encode(contents, BarcodeFormat.QR_CODE, width, height, hints);
        if (qr == null || logo == null || logo.getWidth() == 0 || logo.getHeight() == 0) {
            return qr;
        }
        Bitmap result = qr.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        int logoWidth = width / 5;
        // The logo keeps its aspect ratio: a 200×100 logo on a 500-pixel code is drawn 100×50.
        int logoHeight = logoWidth * logo.getHeight() / logo.getWidth();
        int left = (width - logoWidth) / 2;
        int top = (height - logoHeight) / 2;
        canvas.drawBitmap(logo, null, new Rect(left, top, left + logoWidth, top + logoHeight), null);
        return result;
    }

    private static Bitmap encode(String contents, BarcodeFormat format, int width, int height,
                                 Map<EncodeHintType, Object> hints) {
        BitMatrix matrix;
        try {
            // ZXing throws IllegalArgumentException for content the format cannot hold, such as
            // Chinese in CODE 128. Both cases give null.
            matrix = new MultiFormatWriter().encode(contents, format, width, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        // The matrix can be larger than requested when the content needs more modules, so the
        // bitmap takes the matrix's size.
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            int offset = y * w;
            for (int x = 0; x < w; x++) {
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
