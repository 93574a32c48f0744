/*
 * Cancels a signing from the my doctor screen. The reasons screen loads a reason dictionary and
 * the user picks a leaf reason. Confirming sends that reason with the signing's id, shows a
 * success toast and closes the screen.
 */
package com.dallavan.mhealthp.zhuhai.sign;

import android.app.Activity;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.aaa.activity.mydcotor.MyDoctorNewActivity;
import com.dallavan.mhealthp.zhuhai.activity.unsign.UnsignReasonActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.dallavan.mhealthp.zhuhai.sign.SignUpTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Cancelling a signing with a reason, from my doctor. */
public class CancelSignTest extends SignTestBase {

    @Test
    public void cancelsWithAChosenReason() throws Exception {
        // SIGNED allows cancelling and records 2 allowed cancels with 1 already used, which the
        // reasons screen turns into its warning text.
        answer("pcn.residentSignService|queryFamilySignInfo", MyDoctorTest.SIGNED);
        MyDoctorNewActivity doctors = Robolectric.buildActivity(MyDoctorNewActivity.class).setup().get();
        awaitShown(doctors, "解约");
        click(doctors, "解约");

        answer("pcn.core.dictionary.signCancelReason.dic", "{\"items\":[{\"key\":\"1\",\"text\":\"服务原因\",\"leaf\":\"0\"},"
                + "{\"key\":\"11\",\"text\":\"搬家\",\"leaf\":\"1\"}]}");
        Activity reasons = start(nextStarted(), UnsignReasonActivity.class);
        awaitShown(reasons, "搬家");
        assertTrue(shows(reasons, "温馨提示:每个签约居民当年最多可以解约2次,您已发生解约1次，请谨慎解约"));
        click(reasons, "搬家");
        answer("pcn.pcnSignCancelService|pcnSignCancel", "null");
        reasons.findViewById(R.id.confirm).performClick();
        // The reason is sent as its text rather than its key, and signId comes from SIGNED.
        assertSent("[{\"reason\":\"搬家\",\"signId\":\"s-1\"}]", awaitSent("pcn.pcnSignCancelService", "pcnSignCancel"));
        assertEquals("解约成功", toast());
        assertTrue(reasons.isFinishing());
    }
}
