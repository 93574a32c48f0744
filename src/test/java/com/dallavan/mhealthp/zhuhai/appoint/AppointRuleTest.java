/*
 * Opens AppointRuleActivity with orgId and from extras, then checks the getRegRule call and the
 * showrule preference. The answer is a JSON string whose text appears on the page. The call's
 * parameters are the orgId followed by "hcn.zhuhai". Opened with from "appointruleactivity", the
 * page stores showrule as "yes"; opened with an orgId and a null from, it does not.
 */
package com.dallavan.mhealthp.zhuhai.appoint;

import android.content.Intent;

import com.app.tanklib.TPreferences;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.AppointRuleActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The booking rules page. */
public class AppointRuleTest extends AppointTestBase {

    private AppointRuleActivity open(String orgId, String from) {
        Intent intent = new Intent();
        intent.putExtra("orgId", orgId);
        intent.putExtra("from", from);
        return Robolectric.buildActivity(AppointRuleActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheHospitalsRulesAndRemembersTheyWereRead() throws Exception {
        answer("hcn.serviceOpen|getRegRule", "\"请提前30分钟到院取号\"");
        // An empty orgId is still sent as the first parameter.
        AppointRuleActivity rules = open("", "appointruleactivity");
        awaitShown(rules, "请提前30分钟到院取号");
        assertTrue(shows(rules, "预约规则"));
        assertEquals("[\"\",\"hcn.zhuhai\"]", sent("hcn.serviceOpen", "getRegRule"));
        assertEquals("yes", TPreferences.getInstance().getStringData("showrule"));
    }

    @Test
    public void rulesOfOneHospitalOpenedFromADetailAreNotMarkedRead() throws Exception {
        answer("hcn.serviceOpen|getRegRule", "\"按时就诊\"");
        AppointRuleActivity rules = open("org-1", null);
        awaitShown(rules, "按时就诊");
        assertEquals("[\"org-1\",\"hcn.zhuhai\"]", sent("hcn.serviceOpen", "getRegRule"));
        // Comparing with "yes".equals lets an unset, null preference pass as well.
        assertFalse("yes".equals(TPreferences.getInstance().getStringData("showrule")));
    }
}
