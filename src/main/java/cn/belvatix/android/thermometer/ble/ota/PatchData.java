/*
 * Holds a firmware image in memory and hands it out in blocks of up to 240 bytes, each split
 * further into chunks of up to 20 bytes. The byte offset of the next unread block drives both
 * isEnd() and the progress fraction.
 */
package cn.belvatix.android.thermometer.ble.ota;

import com.basic.util.CommonUtil;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.io.InputStream;

class PatchData {
    private static final int BLOCK_LENGth = 240;
    private static final int BYTE_LENGth = 20;

    private byte[] bytes;
    private int total;
    /**
     * Byte offset of the next unread block; it only grows.
     */
    private int offset = 0;

    PatchData(InputStream inputStream) {
        try {
            // total comes from available() before the stream is read, and it bounds every block
            // and progress calculation.
            total = inputStream.available();
            bytes = CommonUtil.convertInputStreamToByteArray(inputStream);
            Logger.i("firmware inputStream length：" + bytes.length + " " + total);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    Block getNext() {
        // Example with total 500: blocks of 240, 240 and 20 bytes, then null once offset equals
        // total.
        if (total <= 0 || offset == total) {
            return null;
        }

        int count = BLOCK_LENGth;

        if (offset + BLOCK_LENGth > total) {
            count = total - offset;
        }

        byte[] src = new byte[count];
        System.arraycopy(bytes, offset, src, 0, count);

        offset += count;

        return new Block(src.length, src);
    }

    boolean isEnd() {
        return offset == total;
    }

    int getTotal() {
        return total;
    }

    float getProgress() {
        // Fraction of the image handed out so far, from 0 to 1. With total 500 after two blocks,
        // this is 480/500 = 0.96.
        return CommonUtil.convertDoubleToFloat(offset * 1.0 / total);
    }

    class Block {
        private int len;
        private byte[] data;

        /**
         * Read position inside this block's data, advanced by getNextBytes().
         */
        private int shift;

        Block(int len, byte[] data) {
            this.len = len;
            this.data = data;
            shift = 0;
        }

        byte[] getNextBytes() {
            // A 240-byte block yields twelve 20-byte chunks. A 40-byte final block yields two
            // chunks, after which isEnd() is true.
            int count = BYTE_LENGth;
            if (shift + BYTE_LENGth > len) {
                count = len - shift;
            }
            byte[] src = new byte[count];
            System.arraycopy(data, shift, src, 0, count);
            shift += count;
            return src;
        }

        boolean isEnd() {
            return shift == len;
        }

        int getLen() {
            return len;
        }

        byte[] getData() {
            return data;
        }
    }
}
