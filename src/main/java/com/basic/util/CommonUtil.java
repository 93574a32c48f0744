package com.basic.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CommonUtil {

    private CommonUtil() {
    }

    /**
     * Reads the stream to its end and closes it.
     */
    public static byte[] convertInputStreamToByteArray(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            // The stream is closed in finally, so it is released even when a read throws. Callers
            // must not use it afterwards.
            inputStream.close();
        }
        return out.toByteArray();
    }

    public static float convertDoubleToFloat(double value) {
        // Narrowing keeps about seven significant digits. Doubles beyond float range become
        // infinity.
        return (float) value;
    }

    /**
     * Scales and rounds to the nearest whole number: (0.5f, 100) is 50.
     */
    public static int convertFloatToInt(float value, int scale) {
        // Math.round sends halves upward (2.5 gives 3). A product beyond int range is clamped to
        // Integer.MAX_VALUE or MIN_VALUE.
        return Math.round(value * scale);
    }
}
