package com.dallavan.mhealthp.zhuhai.payment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.payment.PMSelectHospitalActivity;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMSelectHospitalVo;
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

    @Before
    public void locate() {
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
        server.answer("hcn.serviceOpen|getOrgByServiceCode",
                "[{\"orgId\":\"org-1\",\"fullName\":\"第一医院\"},{\"orgId\":\"org-2\",\"fullName\":\"第二医院\"}]");
        PMSelectHospitalActivity activity = open();
        awaitCall("hcn.serviceOpen", "getOrgByServiceCode", 1);

        assertTrue(shows(activity, "已开通诊间支付医院"));
        assertTrue(shows(activity, "第二医院"));
        assertEquals("[\"hcn.zhuhai\",\"0108\",\"113.5\",\"22.25\"]", sent("hcn.serviceOpen", "getOrgByServiceCode"));
        assertEquals("tk-1", server.lastCall().token());

        shadowOf((ListView) activity.findViewById(R.id.lv_listview)).performItemClick(1);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("org-2", ((PMSelectHospitalVo) shadowOf(activity).getResultIntent().getSerializableExtra("vo")).orgId);
        assertEquals("org-2", LocalDataUtil.getInstance().getHasVisitHospital("0108").get(0).orgId);
    }

    @Test
    public void aFailedLookupShowsTheServersMessage() throws Exception {
        server.answer("hcn.serviceOpen|getOrgByServiceCode", "{\"code\":500,\"msg\":\"服务繁忙\"}");
        open();
        awaitCall("hcn.serviceOpen", "getOrgByServiceCode", 1);
        assertEquals("服务繁忙", toast());
    }
}
