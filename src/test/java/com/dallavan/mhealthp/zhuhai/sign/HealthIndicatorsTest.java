/*
 * Opens the indicators screen for the member given in the Key1 extra and checks that it lists each
 * indicator with its limits joined as lower-upper, its unit and the member's label.
 */
package com.dallavan.mhealthp.zhuhai.sign;

import android.content.Intent;

import com.dallavan.mhealthp.zhuhai.aaa.activity.HealthIndicatorsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The health indicators of a signed family member. */
public class HealthIndicatorsTest extends SignTestBase {

    @Test
    public void showsTheIndicatorsOfTheSignedMember() throws Exception {
        // ME from the test base is an unclosed member object, so the status field and the closing
        // brace are appended here.
        answer("pcn.residentSignService|queryFamily", "[" + ME + ",\"status\":\"2\"}]");
        answer("pcn.appPcnHpiService|residentHpiList", "[{\"typeName\":\"血压\",\"itemList\":[{\"hpiName\":\"收缩压\","
                + "\"lowerLimit\":\"90\",\"upperLimit\":\"140\",\"hpiUnit\":\"mmHg\"}]}]");
        HealthIndicatorsActivity screen = Robolectric.buildActivity(HealthIndicatorsActivity.class,
                new Intent().putExtra("Key1", "mpi-1")).setup().get();
        awaitShown(screen, "收缩压");
        assertTrue(shows(screen, "血压") && shows(screen, "90-140") && shows(screen, "mmHg") && shows(screen, "我"));
        assertEquals("[\"mpi-1\"]", awaitSent("pcn.appPcnHpiService", "residentHpiList"));
    }
}
