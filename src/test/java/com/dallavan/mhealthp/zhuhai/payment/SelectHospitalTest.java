/*
 * Checks hospital choice for payment service code 0108, with a location forced in locate() before
 * each test. The select screen sends hcn.zhuhai, the code, longitude and latitude. It returns the
 * tapped hospital as its result and records it as visited. The home-tile test goes from the main
 * tab to PMPayTypeActivity, which looks up the same list, takes the first hospital and loads
 * unpaid bills there. It loads them again after another hospital comes back from the select screen
 * and becomes the stored default.
 */
package com.dallavan.mhealthp.zhuhai.payment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.MainTabActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.payment.PMPayTypeActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.payment.PMSelectHospitalActivity;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMSelectHospitalVo;
import com.dallavan.mhealthp.zhuhai.model.my.UserInfoVo;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing a hospital that has outpatient payment ("0108") open, near the device. */
public class SelectHospitalTest extends PaymentTestBase {
    /**
     * List order matters here: the pay screen takes org-1, the first entry, and row 1 of the
     * select list is org-2.
     */
    private static final String HOSPITALS = "[{\"orgId\":\"org-1\",\"fullName\":\"第一医院\"},{\"orgId\":\"org-2\",\"fullName\":\"第二医院\"}]";

    @Before
    public void locate() {
        // Permission is granted and the location is fixed before each test, so the lookup can send
        // 113.5 and then 22.25, longitude before latitude.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        BDLocation here = new BDLocation();
        here.setLongitude(113.5);
        here.setLatitude(22.25);
        LocationClient.setLocationForRun(here);
    }

    private PMSelectHospitalActivity open() {
        return Robolectric.buildActivity(PMSelectHospitalActivity.class,
                new Intent().putExtra("type", "0108")).setup().get();
    }

    @Test
    public void listsThePaymentHospitalsNearbyAndReturnsTheChosenOne() throws Exception {
        server.answer("hcn.serviceOpen|getOrgByServiceCode", HOSPITALS);
        PMSelectHospitalActivity activity = open();
        awaitCall("hcn.serviceOpen", "getOrgByServiceCode", 1);

        assertTrue(shows(activity, "已开通诊间支付医院"));
        assertTrue(shows(activity, "第二医院"));
        assertEquals("[\"hcn.zhuhai\",\"0108\",\"113.5\",\"22.25\"]", sent("hcn.serviceOpen", "getOrgByServiceCode"));
        // The lookup request must carry the logged-in session token tk-1.
        assertEquals("tk-1", server.lastCall().token());

        // Tapping row 1 ends the screen with RESULT_OK and org-2 as vo. It also stores org-2 as
        // the first visited hospital for code 0108.
        shadowOf((ListView) activity.findViewById(R.id.lv_listview)).performItemClick(1);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("org-2", ((PMSelectHospitalVo) shadowOf(activity).getResultIntent().getSerializableExtra("vo")).orgId);
        assertEquals("org-2", LocalDataUtil.getInstance().getHasVisitHospital("0108").get(0).orgId);
    }

    @Test
    public void aFailedLookupShowsTheServersMessage() throws Exception {
        // An error reply's msg is shown as a toast, just as on the fee detail screen.
        server.answer("hcn.serviceOpen|getOrgByServiceCode", "{\"code\":500,\"msg\":\"服务繁忙\"}");
        open();
        awaitCall("hcn.serviceOpen", "getOrgByServiceCode", 1);
        assertEquals("服务繁忙", toast());
    }

    /** The TextView under root (on a page shown or not) that displays text, or null. */
    private static TextView label(View root, String text) {
        // contentEquals compares the CharSequence directly, so styled text matches without
        // toString. The root is tested before its children.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        // The search goes depth-first through the children in order, and the first match wins. A
        // root that is not a ViewGroup ends the loop at once, so it returns null unless it matched
        // itself.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = label(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theHomeTileShowsTheBillsAtTheNearestPaymentHospitalAndAnotherCanBeChosen() throws Exception {
        UserInfoVo me = new UserInfoVo();
        me.mpiId = "m1";
        me.personName = "张三";
        // The user is logged in and certify() runs before the main tab is built, and then the
        // payment tile is clicked.
        logInUser(me);
        certify();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ((View) label(main.getWindow().getDecorView(), "诊间支付").getParent()).findViewById(R.id.rl_item).performClick();
        // The started intent is reused to build PMPayTypeActivity, so its extras, including type
        // 0108, reach that screen.
        Intent tile = shadowOf(main).getNextStartedActivity();
        assertEquals(PMPayTypeActivity.class.getName(), tile.getComponent().getClassName());

        // Every reply the pay screen needs is set before it is built. Waiting for
        // getUnpayedRecords is enough, because its arguments start with org-1, which comes from
        // the lookup.
        server.answer("hcn.serviceOpen|getOrgByServiceCode", HOSPITALS);
        server.answer("hcn.person|getCardsByorgId", "[]");
        server.answer("hcn.diagnosisPayTrade|getUnpayedRecords", "[]");
        PMPayTypeActivity pay = Robolectric.buildActivity(PMPayTypeActivity.class, tile).setup().get();
        awaitCall("hcn.diagnosisPayTrade", "getUnpayedRecords", 1);
        assertEquals("[\"hcn.zhuhai\",\"0108\",\"113.5\",\"22.25\"]", sent("hcn.serviceOpen", "getOrgByServiceCode"));
        assertTrue(shows(pay, "第一医院"));
        assertTrue(sent("hcn.diagnosisPayTrade", "getUnpayedRecords").startsWith("[\"m1\",\"org-1\","));

        // Tapping the hospital name opens the select screen with the same service code, and the
        // result is delivered by hand with org-2.
        pay.findViewById(R.id.tv_hospital_name).performClick();
        Intent choose = shadowOf(pay).getNextStartedActivity();
        assertEquals(PMSelectHospitalActivity.class.getName(), choose.getComponent().getClassName());
        assertEquals("0108", choose.getStringExtra("type"));
        PMSelectHospitalVo second = new PMSelectHospitalVo();
        second.orgId = "org-2";
        second.fullName = "第二医院";
        shadowOf(pay).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("vo", second));
        // Waiting for count 2 covers the second unpaid-bills request, made for the returned
        // hospital org-2. The same choice is saved as the default under
        // PMPayTypeActivity.defaultHos.
        awaitCall("hcn.diagnosisPayTrade", "getUnpayedRecords", 2);
        assertTrue(shows(pay, "第二医院"));
        assertTrue(sent("hcn.diagnosisPayTrade", "getUnpayedRecords").startsWith("[\"m1\",\"org-2\","));
        assertEquals("org-2", LocalDataUtil.getInstance().getDefaultHospital(PMPayTypeActivity.defaultHos).orgId);
    }
}
