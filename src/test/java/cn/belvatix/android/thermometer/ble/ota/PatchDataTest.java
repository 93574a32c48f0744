/*
 * Checks how PatchData cuts an image read from a stream: blocks of up to 240 bytes, each handed
 * out in writes of up to 20 bytes, with null from getNext once the image is used up.
 */
package cn.belvatix.android.thermometer.ble.ota;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PatchDataTest {

    @Test
    public void splitsImageIntoBlocksOf240AndWritesOf20() {
        // 500 bytes split into 240 + 240 + 20, so the blocks take 12, 12 and 1 writes of 20 bytes
        // each.
        PatchData patchData = new PatchData(new ByteArrayInputStream(new byte[500]));

        List<Integer> blocks = new ArrayList<>();
        List<Integer> writes = new ArrayList<>();
        PatchData.Block block;
        while ((block = patchData.getNext()) != null) {
            blocks.add(block.getLen());
            int count = 0;
            while (!block.isEnd()) {
                assertEquals(20, block.getNextBytes().length);
                count++;
            }
            writes.add(count);
        }

        assertEquals(Arrays.asList(240, 240, 20), blocks);
        assertEquals(Arrays.asList(12, 12, 1), writes);
        assertTrue(patchData.isEnd());
        assertEquals(1f, patchData.getProgress(), 0f);
    }

    @Test
    public void lastWriteOfABlockIsShorter() {
        // 250 bytes leave 10 for the second block, taken in one short write that ends it.
        PatchData patchData = new PatchData(new ByteArrayInputStream(new byte[250]));
        patchData.getNext();
        PatchData.Block last = patchData.getNext();

        assertEquals(10, last.getNextBytes().length);
        assertTrue(last.isEnd());
    }

    @Test
    public void emptyImageHasNoBlocks() {
        // A stream with no bytes yields no block at all, rather than an empty one.
        assertNull(new PatchData(new ByteArrayInputStream(new byte[0])).getNext());
    }
}
