/*
 * Tests GrowCache.parse on a whitespace-separated table. Lines starting with # and blank lines are
 * skipped, and rows with too few columns or a non-number are dropped. Each kept row adds its first
 * column as an x label and one point to each SD line, indexed by row.
 */
package com.dallavan.mhealthp.zhuhai.cache;

import org.junit.Test;

import java.io.ByteArrayInputStream;

import static org.junit.Assert.assertEquals;

public class GrowCacheTest {

    @Test
    public void tableRowsBecomeLabelsAndOnePointPerSdLine() throws Exception {
        // Six lines, but only rows "0" and "1" survive. The row with four tokens and the row
        // containing "x" are dropped.
        String text = "# month SD3neg SD2neg SD1neg SD0 SD1 SD2 SD3\n"
                + "0 1 2 3 4 5 6 7\n"
                + "\n"
                + "1 1.5 2.5 3.5 4.5 5.5 6.5 7.5\n"
                + "2 only three columns\n"
                + "3 1 2 3 x 5 6 7\n";
        GrowCache.Table table = GrowCache.parse(new ByteArrayInputStream(text.getBytes("UTF-8")));
        assertEquals(2, table.x.size());
        assertEquals("1", table.x.get(1));
        assertEquals(2, table.lines.get("SD0").size());
        // Row "1" is x index 1, and its SD0 column holds 4.5.
        assertEquals(4.5f, table.lines.get("SD0").get(1).getVal(), 0f);
        assertEquals(1, table.lines.get("SD3").get(1).getXIndex());
        // Row "0" is x index 0, and its first value column, SD3neg, holds 1.
        assertEquals(1f, table.lines.get("SD3neg").get(0).getVal(), 0f);
    }
}
