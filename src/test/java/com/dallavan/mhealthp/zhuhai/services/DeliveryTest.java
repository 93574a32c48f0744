/*
 * Checks the delivery record screen. It requests the mother's records by ID card, then the
 * newborns for the record's pregnantId, and each newborn row opens a detail screen. The detail
 * shows the death rows only for a newborn marked as dead. With no records, the newborn request is
 * never made.
 */
package com.dallavan.mhealthp.zhuhai.services;

import android.content.Intent;
import android.view.View;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.delivery.DeliveryChildActivity;
import com.dallavan.mhealthp.zhuhai.activity.delivery.DeliveryMainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 分娩记录：产妇的孕产记录、其新生儿，及新生儿详情。 */
public class DeliveryTest extends ServicesTestBase {

    @Test
    public void recordsShowTheirNewbornsWhoseDetailOpens() throws Exception {
        answer("hcn.deliveryRecord|queryDeliveryRecords", "[{\"personName\":\"李梅\",\"birthday\":\"1990-01-01\",\"pregnantId\":\"p1\",\"isRece\":\"是\",\"educationCode\":\"本科\"}]");
        // One newborn is alive, and the other has isDie 是 with a death time and reason, so the
        // detail's death rows can be checked both ways.
        answer("hcn.deliveryRecord|queryDeliveryChildren", "[{\"name\":\"李梅之女\",\"sex\":\"女\",\"deliveryWay\":\"顺产\",\"healthStatus\":\"健康\",\"isDie\":\"否\",\"birthWeight\":\"3200\"},"
                + "{\"name\":\"李梅之子\",\"sex\":\"男\",\"deliveryWay\":\"顺产\",\"healthStatus\":\"死亡\",\"isDie\":\"是\",\"dieTime\":\"2020-01-02\",\"dieResaon\":\"窒息\"}]");
        DeliveryMainActivity records = launch(DeliveryMainActivity.class);
        awaitShown(records, "李梅之女");
        assertTrue(shows(records, "李梅") && shows(records, "本科"));
        assertEquals("[\"" + ID_CARD + "\"]", sent("hcn.deliveryRecord", "queryDeliveryRecords"));
        assertEquals("[\"p1\"]", sent("hcn.deliveryRecord", "queryDeliveryChildren"));

        clickText(records, "李梅之女");
        DeliveryChildActivity girl = launch(DeliveryChildActivity.class, nextStarted());
        assertTrue(shows(girl, "3200") && shows(girl, "女"));
        // The living newborn's death time row stays hidden, while the other newborn's detail shows
        // both death rows.
        assertEquals(View.GONE, girl.findViewById(R.id.ll_dieTime).getVisibility());
        clickText(records, "李梅之子");
        DeliveryChildActivity boy = launch(DeliveryChildActivity.class, nextStarted());
        assertEquals(View.VISIBLE, boy.findViewById(R.id.ll_dieTime).getVisibility());
        assertEquals(View.VISIBLE, boy.findViewById(R.id.ll_dieResaon).getVisibility());
    }

    @Test
    public void noRecordsSaysSo() throws Exception {
        answer("hcn.deliveryRecord|queryDeliveryRecords", "[]");
        launch(DeliveryMainActivity.class);
        awaitLatestToast("暂无分娩记录");
        // An empty call list proves the newborns were never requested when there is no record.
        assertTrue(server.callsTo("hcn.deliveryRecord", "queryDeliveryChildren").isEmpty());
    }
}
