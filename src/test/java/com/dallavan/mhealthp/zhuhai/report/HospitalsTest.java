/*
 * Checks the hospital area screens one at a time. Each is built from an intent carrying a hospital
 * object, with replies set for the services it calls. The hospital page turns service codes into
 * tiles that open the report and bed screens. The introduction, navigation pictures, map,
 * evaluations, departments with their doctors, hot doctors with department filter and disease
 * search, and bed counts are each checked against the reply values. Where one screen starts
 * another, the started intent is used to build the next screen, so the extras passed between them
 * are tested too.
 */
package com.dallavan.mhealthp.zhuhai.report;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.map.BedActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.map.DepartmentDoctorActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.map.DeptActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.map.DoctorActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.map.HospitalActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.map.HospitalEvaluateActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.map.HospitalIntroduceActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.map.HospitalMapActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.map.HospitalNavigationActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.map.HospitalPicPreViewActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.map.HotDoctorActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.map.HotSearchActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.report.InstantReportActivity;
import com.dallavan.mhealthp.zhuhai.model.HosVo;
import com.dallavan.mhealthp.zhuhai.model.app.map.HospitalDetailVo;
import com.dallavan.mhealthp.zhuhai.model.app.map.HotHospitalVo;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Hospitals: the hospital page and its introduction, pictures, map, evaluations, departments, hot doctors, search and beds. */
public class HospitalsTest extends AreaTestBase {

    /**
     * Hospital o1 with an address, a description and coordinates. The map test expects latitude
     * 22.27 before longitude 113.57 in the geo URI.
     */
    private static HospitalDetailVo detail() {
        HospitalDetailVo vo = new HospitalDetailVo();
        vo.orgId = "o1";
        vo.fullName = "第一医院";
        vo.address = "香洲区1号";
        vo.description = "三级甲等综合医院";
        vo.latitude = "22.27";
        vo.longitude = "113.57";
        return vo;
    }

    /**
     * This consumes the next started intent, so a second call sees the one after it. It throws if
     * nothing was started.
     */
    private static String started(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void hospitalPageShowsTheDetailAndItsServices() throws Exception {
        // All four replies are set before the page is built, because the page calls these services
        // during setup.
        server.answer("hcn.easyDoctor|getHospitalDetail", "{orgId:'o1',fullName:'第一医院',address:'香洲区1号',description:'三级甲等综合医院'}");
        server.answer("hcn.serviceOpen|getOrgServiceList", "[{serviceCode:'0104',serviceName:'报告查询'},"
                + "{serviceCode:'0110',serviceName:'床位查询'},{serviceCode:'0999',serviceName:'其他'}]");
        server.answer("hcn.easyDoctor|getHospitalRrawing", "{layout:[]}");
        server.answer("hcn.easyDoctor|getPatientCollectByObjectId", "null");
        HotHospitalVo vo = new HotHospitalVo();
        vo.orgId = "o1";
        HospitalActivity activity = Robolectric.buildActivity(HospitalActivity.class, new Intent().putExtra("vo", vo)).setup().get();
        // Only the service list call is awaited. The detail and collect checks that follow rely on
        // those requests having been sent by then.
        awaitCall("hcn.serviceOpen", "getOrgServiceList", 1);
        assertEquals("[\"o1\"]", sent("hcn.easyDoctor", "getHospitalDetail"));
        assertEquals("[\"u1\",\"o1\",\"021\"]", sent("hcn.easyDoctor", "getPatientCollectByObjectId"));
        assertTrue(shows(activity, "第一医院"));
        assertTrue(shows(activity, "香洲区1号"));

        GridView services = (GridView) activity.findViewById(R.id.listView);
        assertEquals(2, services.getAdapter().getCount());        // unknown service codes get no tile
        // Tile 0, from code 0104, opens InstantReportActivity with the page's hospital as hosVo.
        // Tile 1, from code 0110, opens the bed screen.
        services.performItemClick(null, 0, 0);
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(InstantReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("o1", ((HosVo) report.getSerializableExtra("hosVo")).orgId);
        services.performItemClick(null, 1, 1);
        assertEquals(BedActivity.class.getName(), started(activity));

        activity.findViewById(R.id.ll_hospital_intro).performClick();
        Intent intro = shadowOf(activity).getNextStartedActivity();
        // The introduction intent is used as it is, so the description reaches
        // HospitalIntroduceActivity only through its extras.
        HospitalIntroduceActivity introduce = Robolectric.buildActivity(HospitalIntroduceActivity.class, intro).setup().get();
        assertTrue(shows(introduce, "三级甲等综合医院"));
    }

    @Test
    public void navigationPicturesOpenLarge() throws Exception {
        // Two floors, where only the second has a navigatorUrl. The grid gets one cell for each
        // layout entry.
        server.answer("hcn.easyDoctor|getHospitalRrawing", "{layout:[{shortName:'一楼',navigatorField:'f1'},"
                + "{shortName:'二楼',navigatorField:'f2',navigatorUrl:'https://nav.example/o1'}]}");
        HospitalNavigationActivity activity = Robolectric.buildActivity(HospitalNavigationActivity.class,
                new Intent().putExtra("vo", detail())).setup().get();
        awaitCall("hcn.easyDoctor", "getHospitalRrawing", 1);
        assertEquals("[\"o1\"]", sent("hcn.easyDoctor", "getHospitalRrawing"));
        assertTrue(shows(activity, "打开院内导航"));
        GridView grid = (GridView) activity.findViewById(R.id.grid_nav);
        assertEquals(2, grid.getAdapter().getCount());
        // Cell 1 opens the preview. Its index shows position plus one over the count, 1+1 over 2,
        // giving 2/2, and the explanation shows that entry's shortName.
        grid.performItemClick(null, 1, 1);
        Intent big = shadowOf(activity).getNextStartedActivity();
        assertEquals(HospitalPicPreViewActivity.class.getName(), big.getComponent().getClassName());
        HospitalPicPreViewActivity preview = Robolectric.buildActivity(HospitalPicPreViewActivity.class, big).setup().get();
        assertEquals("2/2", text(preview, R.id.tv_index));
        assertEquals("二楼", text(preview, R.id.tv_explain));
    }

    @Test
    public void mapHandsTheHospitalsPlaceToAMapApp() {
        HospitalMapActivity activity = Robolectric.buildActivity(HospitalMapActivity.class,
                new Intent().putExtra("vo", detail())).setup().get();
        assertTrue(shows(activity, "香洲区1号"));
        activity.findViewById(R.id.tv_go).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The geo URI holds latitude and longitude from detail(), followed by the URI-encoded
        // address as the query.
        assertEquals("geo:22.27,113.57?q=" + android.net.Uri.encode("香洲区1号"), map.getDataString());
    }

    @Test
    public void evaluationsOfTheHospital() throws Exception {
        // One evaluation, and the request sends only the hospital id.
        server.answer("hcn.evaluation|queryOrgEvaluateList", "[{userName:'李四',addTime:'2024-05-01',content:'服务很好'}]");
        HotHospitalVo vo = new HotHospitalVo();
        vo.orgId = "o1";
        vo.fullName = "第一医院";
        HospitalEvaluateActivity activity = Robolectric.buildActivity(HospitalEvaluateActivity.class,
                new Intent().putExtra("vo", vo)).setup().get();
        awaitCall("hcn.evaluation", "queryOrgEvaluateList", 1);
        assertEquals("[\"o1\"]", sent("hcn.evaluation", "queryOrgEvaluateList"));
        // The row view is taken straight from the adapter, so its text is checked without laying
        // out the list.
        ListView list = (ListView) activity.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(holds(list.getAdapter().getView(0, null, list), "服务很好"));
    }

    @Test
    public void departmentsLeadToTheirDoctors() throws Exception {
        server.answer("hcn.department|getDeptListByHospitalCode", "[{localDeptId:'d1',name:'心内科'}]");
        server.answer("hcn.easyDoctor|getDeptDoctors", "[{doctorId:'doc1',doctorName:'王医生',deptName:'心内科',departmentId:'d1'}]");
        DepartmentDoctorActivity depts = Robolectric.buildActivity(DepartmentDoctorActivity.class,
                new Intent().putExtra("vo", detail())).setup().get();
        awaitCall("hcn.department", "getDeptListByHospitalCode", 1);
        String query = sent("hcn.department", "getDeptListByHospitalCode");
        // Substring checks keep the test independent of key order in the query object, which
        // carries orgId o1 and hospitalAreaCode 00.
        assertTrue(query, query.contains("\"orgId\":\"o1\"") && query.contains("\"hospitalAreaCode\":\"00\""));
        ((ListView) depts.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        Intent deptIntent = shadowOf(depts).getNextStartedActivity();
        assertEquals(DeptActivity.class.getName(), deptIntent.getComponent().getClassName());

        DeptActivity dept = Robolectric.buildActivity(DeptActivity.class, deptIntent).setup().get();
        awaitCall("hcn.easyDoctor", "getDeptDoctors", 1);
        // The hospital o1 and the department's localDeptId d1 reach the doctor list request
        // through the department intent.
        assertEquals("[\"o1\",\"d1\"]", sent("hcn.easyDoctor", "getDeptDoctors"));
        assertTrue(shows(dept, "第一医院"));
        ListView doctors = (ListView) dept.findViewById(R.id.listView);
        assertTrue(holds(doctors.getAdapter().getView(0, null, doctors), "王医生"));
        doctors.performItemClick(null, 0, 0);
        // Tapping the doctor row starts DoctorActivity, the page covered in its own test.
        assertEquals(DoctorActivity.class.getName(), started(dept));
    }

    @Test
    public void hotDoctorsFilterByDepartmentAndSearchByDisease() throws Exception {
        server.answer("hcn.easyDoctor|getHotOrgDoctors", "[{doctorId:'a',doctorName:'王医生',deptName:'心内科'},"
                + "{doctorId:'b',doctorName:'赵医生',deptName:'儿科'}]");
        HotDoctorActivity hot = Robolectric.buildActivity(HotDoctorActivity.class).setup().get();
        awaitCall("hcn.easyDoctor", "getHotOrgDoctors", 1);
        // The first load sends 1 and 50 and lists both doctors before any filter.
        assertEquals("[1,50]", sent("hcn.easyDoctor", "getHotOrgDoctors"));
        ListView list = (ListView) hot.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        hot.findViewById(R.id.rl_grade).performClick();
        // The department grid sits in the activity's contentView, shown after the rl_grade click.
        AdapterView<?> grades = (AdapterView<?>) hot.contentView.findViewById(R.id.gv);
        grades.performItemClick(null, 2, 2);                      // 全科科室, 心内科, 儿科
        // Filtering on the third entry keeps only doctor b, whose deptName matches it, so one row
        // remains.
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(holds(list.getAdapter().getView(0, null, list), "赵医生"));

        HotSearchActivity search = Robolectric.buildActivity(HotSearchActivity.class, new Intent().putExtra("type", 1)).setup().get();
        android.widget.EditText box = (android.widget.EditText) search.findViewById(R.id.et_search);
        box.setText("高血压");
        // The search action on the keyboard, not a button, starts HotDoctorActivity carrying the
        // keyword.
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        Intent byDisease = shadowOf(search).getNextStartedActivity();
        assertEquals(HotDoctorActivity.class.getName(), byDisease.getComponent().getClassName());
        // Set before the results screen is built, because that screen makes the search call during
        // setup.
        server.answer("hcn.easyDoctor|searchSpecialitys", "[]");
        HotDoctorActivity found = Robolectric.buildActivity(HotDoctorActivity.class, byDisease).setup().get();
        awaitCall("hcn.easyDoctor", "searchSpecialitys", 1);
        // The keyword is sent followed by the same 1 and 50, and the empty reply leads to the
        // no-data text.
        assertEquals("[\"高血压\",1,50]", sent("hcn.easyDoctor", "searchSpecialitys"));
        awaitShown(found, "暂无数据");
    }

    @Test
    public void bedsOfTheHospital() throws Exception {
        // Two rooms in one department: free beds 2+1=3 and total beds 4+6=10, giving 余3/总计10. The
        // hospital totals 100 and 20 come straight from the top level of the reply.
        server.answer("hcn.bedService|queryBedsList", "[{totalBeds:100,emptyBeds:20,deptList:[{localDeptName:'内科',"
                + "details:[{roomNo:'101',roomType:'1',fee:'50',totalBeds:4,emptyBeds:2},{roomNo:'102',roomType:'1',fee:'50',totalBeds:6,emptyBeds:1}]}]}]");
        HosVo hos = new HosVo();
        hos.orgId = "o1";
        hos.fullName = "第一医院";
        BedActivity activity = Robolectric.buildActivity(BedActivity.class, new Intent().putExtra("vo", hos)).setup().get();
        awaitCall("hcn.bedService", "queryBedsList", 1);
        // The request is a single object holding only orgId.
        assertEquals("[{\"orgId\":\"o1\"}]", sent("hcn.bedService", "queryBedsList"));
        assertEquals("100", text(activity, R.id.tv_all));
        assertEquals("20", text(activity, R.id.tv_free));
        assertTrue(shows(activity, "余3/总计10"));
    }
}
