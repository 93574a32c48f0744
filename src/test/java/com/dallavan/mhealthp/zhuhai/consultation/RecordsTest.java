/*
 * Drives the consultation-record tabs in Robolectric against canned queryServiceRecord answers.
 * The answer is registered on the shared server before the activity is built, so all three
 * per-type queries receive it. The first test checks the query parameters for each consultation
 * type, the rendered rows and the disabled state of the current tab indicator. It also checks that
 * clicking a record opens its image-text conversation with the record attached, and that the rate
 * button opens the evaluation screen. The second test checks that a record with no consultStatus
 * still renders.
 */
package com.dallavan.mhealthp.zhuhai.consultation;

import android.content.Intent;
import android.widget.ListView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.imagetext.view.CCRImageTextInfoActivity;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.record.model.CCRRecordBean;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.record.view.CCRRecordTabActivity;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.SubmitEvaluateNewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The consultation records: one tab a consultation type; a record opens its conversation, a finished one can be rated. */
public class RecordsTest extends ConsultationTestBase {

    @Test
    public void eachTabListsItsRecordsAndOpensThem() throws Exception {
        // The same two-record answer serves every tab's query: c1 has status 22, and c2 has status
        // 11 with evaluateStatus 0.
        server.answer("pcn.consultAskService|queryServiceRecord", "[{\"consultId\":\"c1\",\"consultType\":\"image\",\"doctName\":\"李医生\","
                + "\"consultStatus\":22,\"questionDesc\":\"咳嗽三天了\",\"createTime\":\"2024-05-09 10:00:00\"},"
                + "{\"consultId\":\"c2\",\"consultType\":\"image\",\"doctName\":\"王医生\",\"consultStatus\":11,\"evaluateStatus\":0,"
                + "\"questionDesc\":\"头疼\",\"createTime\":\"2024-05-01 09:00:00\"}]");
        CCRRecordTabActivity tabs = Robolectric.buildActivity(CCRRecordTabActivity.class).setup().get();
        // Waits for three queryServiceRecord calls, one each for image, tel and video.
        awaitCalls("pcn.consultAskService", "queryServiceRecord", 3);
        String asked = server.callsTo("pcn.consultAskService", "queryServiceRecord").toString();
        for (String type : new String[]{"image", "tel", "video"}) {
            // Each call's parameters must hold the type followed by "01", 1 and 10 in that order.
            // The check is a substring match on the serialized call list, so the order of the
            // calls themselves does not matter.
            assertTrue(asked, asked.contains("[\"" + type + "\",\"01\",1,10]"));
        }
        await(() -> shows(tabs, "李医生"));
        assertTrue(shows(tabs, "问诊记录"));
        assertTrue(shows(tabs, "已回复"));
        assertTrue(shows(tabs, "2024-05-09 10:00"));
        assertTrue(shows(tabs, "评价"));
        // The current tab's indicator is disabled, which is how the selected tab is marked.
        assertFalse(tabs.findViewById(R.id.tv_indicator0).isEnabled());

        ListView list = tabs.findViewById(R.id.listView).findViewById(android.R.id.list);
        // Position 1 maps to record c1, as the consultId assertion below confirms, so one row sits
        // ahead of the records in this list.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent open = next(tabs);
        assertEquals(CCRImageTextInfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("c1", ((CCRRecordBean) open.getSerializableExtra("record_data")).consultId);
        // The second record row, at child 2, carries the rate button.
        list.getChildAt(2).findViewById(R.id.btnComment).performClick();
        assertEquals(SubmitEvaluateNewActivity.class.getName(), next(tabs).getComponent().getClassName());

        // Clicking the second indicator moves the selection, so that indicator becomes disabled in
        // turn.
        tabs.findViewById(R.id.tv_indicator1).performClick();
        assertFalse(tabs.findViewById(R.id.tv_indicator1).isEnabled());
    }

    @Test
    public void aRecordWithoutAStatusIsListed() throws Exception {
        // The record omits consultStatus and evaluateStatus; the row must still render with its
        // doctor name rather than fail.
        server.answer("pcn.consultAskService|queryServiceRecord", "[{\"consultId\":\"c3\",\"consultType\":\"image\","
                + "\"doctName\":\"赵医生\",\"questionDesc\":\"发烧\",\"createTime\":\"2024-05-09 10:00:00\"}]");
        CCRRecordTabActivity tabs = Robolectric.buildActivity(CCRRecordTabActivity.class).setup().get();
        awaitCalls("pcn.consultAskService", "queryServiceRecord", 3);
        await(() -> shows(tabs, "赵医生"));
    }
}
