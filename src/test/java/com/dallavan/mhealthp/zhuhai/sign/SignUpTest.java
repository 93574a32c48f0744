/*
 * Walks signing with a family doctor across its screens: the intro, the member list, the detail
 * form, the organisation, team and team-detail pickers, then packages, the agreement, a region and
 * the commit. Each step sets the reply for the next request, starts the next screen with start
 * from the intent the previous one fired, waits for its rows and checks the parameters sent. The
 * detail screen stays open throughout, so choices made on later screens are checked on it after
 * idle has run their delayed work. Further tests cover an address change in a QR-code sign,
 * package exclusions, team search and the district and city hospital choice after a nextStep
 * reply.
 */
package com.dallavan.mhealthp.zhuhai.sign;

import android.app.Activity;
import android.content.Intent;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.aaa.activity.AgreementDetailActivity;
import com.dallavan.mhealthp.zhuhai.aaa.activity.ChooseResidentActivity;
import com.dallavan.mhealthp.zhuhai.aaa.activity.ChooseSearchDoctorActivity;
import com.dallavan.mhealthp.zhuhai.aaa.activity.OnePPPChooseHospitalActivity;
import com.dallavan.mhealthp.zhuhai.aaa.activity.OnePPPHospitalListActivity;
import com.dallavan.mhealthp.zhuhai.aaa.activity.SearchDoctorActivity;
import com.dallavan.mhealthp.zhuhai.aaa.activity.ChooseServiceActivity;
import com.dallavan.mhealthp.zhuhai.aaa.activity.ChooseSignDocActivity;
import com.dallavan.mhealthp.zhuhai.aaa.activity.ChooseSignHosActivity;
import com.dallavan.mhealthp.zhuhai.aaa.activity.SignDetailActivity;
import com.dallavan.mhealthp.zhuhai.aaa.activity.SignResultActivity;
import com.dallavan.mhealthp.zhuhai.aaa.activity.TeamDetailActivity;
import com.dallavan.mhealthp.zhuhai.aaa.activity.UnSignActivity;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.SignApplyVo;
import com.dallavan.mhealthp.zhuhai.model.region.BaseRegionVo;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signing with a family doctor: member, organisation, team, doctor; then packages, agreement, send. */
public class SignUpTest extends SignTestBase {

    @Test
    public void choosesMemberOrganisationTeamAndDoctor() throws Exception {
        UnSignActivity intro = Robolectric.buildActivity(UnSignActivity.class).setup().get();
        intro.findViewById(R.id.iv_go_sign).performClick();
        // Two members: the user with status 4, which the list shows as 已签约, and a second with
        // status 2; the rows show encryptionPersonName, so the tap below targets *三.
        answer("pcn.residentSignService|queryFamily", "[" + ME + ",\"encryptionPersonName\":\"*三\",\"status\":\"4\"},"
                + "{\"mpiId\":\"mpi-2\",\"encryptionPersonName\":\"*四\",\"status\":\"2\"}]");
        Activity residents = start(nextStarted(), ChooseResidentActivity.class);
        awaitShown(residents, "*三");
        assertTrue(shows(residents, "已签约"));
        // The family query carries two values taken from the logged-in session, not from the
        // screen.
        assertEquals("[\"hcn.zhuhai\",\"u1\"]", awaitSent("pcn.residentSignService", "queryFamily"));

        click(residents, "*三");
        Activity detail = start(nextStarted(), SignDetailActivity.class);
        // The address line joins the names of the user's province, city, district and street
        // codes, resolved through the region cache and street dictionary set up in SignTestBase,
        // with the address field appended.
        awaitShown(detail, "广东省珠海市香洲区翠香街道1号");
        assertTrue(shows(detail, "张三") && shows(detail, "35岁"));
        // Choosing a doctor starts from the organisations serving the member's street.
        detail.findViewById(R.id.ll_choice_doc).performClick();

        answer("pcn.searchOrgDeptTeamService|queryOrgsByAreaId", "[{\"orgId\":\"org-1\",\"orgName\":\"翠香社区卫生服务中心\",\"teamCounts\":\"1\"}]");
        Activity orgs = start(nextStarted(), ChooseSignHosActivity.class);
        awaitShown(orgs, "翠香社区卫生服务中心");
        // The organisation search sends the member's street code as areaId.
        assertEquals("[{\"areaId\":\"440402001000\"}]", awaitSent("pcn.searchOrgDeptTeamService", "queryOrgsByAreaId"));
        click(orgs, "翠香社区卫生服务中心");

        // This reply is an object whose teams field holds the list, not a bare array.
        answer("pcn.teamService|getOrgVOByOrgId", "{\"teams\":[{\"teamId\":\"t-1\",\"teamName\":\"香洲一队\",\"teamLeaderId\":\"d-1\",\"teamLeaderName\":\"王医生\"}]}");
        Activity teams = start(nextStarted(), ChooseSignDocActivity.class);
        awaitShown(teams, "香洲一队");
        assertEquals("[\"org-1\"]", awaitSent("pcn.teamService", "getOrgVOByOrgId"));
        click(teams, "香洲一队");

        // Every reply the team-detail screen may ask for is set before it starts; the test checks
        // the packages row, the doctor's name and the signed count 12.
        answer("pcn.residentSignService|getDoctorDetail", "{\"docInfo\":{\"doctorId\":\"d-1\",\"name\":\"王医生\"},\"signNum\":12,"
                + "\"teamInfo\":[{\"teamId\":\"t-1\",\"teamName\":\"香洲一队\",\"teamLeaderId\":\"d-1\",\"orgId\":\"org-1\",\"orgName\":\"翠香社区卫生服务中心\"}]}");
        answer("pcn.residentSignService|querySignDoctor", "[{\"doctorId\":\"d-1\",\"name\":\"王医生\",\"introduce\":\"全科\"}]");
        answer("pcn.pcnSpPackService|spPackList", "[{\"spPackId\":7035,\"spPackName\":\"基础包\"}]");
        Activity team = start(nextStarted(), TeamDetailActivity.class);
        awaitShown(team, "基础包");
        assertTrue(shows(team, "王医生") && shows(team, "12"));
        // The doctor detail request sends a fixed first value, then the team id and the team
        // leader's id.
        assertEquals("[\"hcn.zhuhai\",\"t-1\",\"d-1\"]", awaitSent("pcn.residentSignService", "getDoctorDetail"));
        team.findViewById(R.id.btn_select).performClick();
        // Selecting returns the team and doctor to the detail screen still open below; idle lets
        // it refresh before the check.
        idle();
        assertTrue(shows(detail, "王医生") && shows(detail, "香洲一队") && shows(detail, "翠香社区卫生服务中心"));
    }

    @Test
    public void choosesPackagesReadsAgreementAndSends() throws Exception {
        // The sample application is built from member, organisation, team and doctor ids, so this
        // test starts at the detail screen.
        Intent intent = new Intent().putExtra("signApplyVo", Samples.signApply("mpi-1", "org-1", "t-1", "d-1"));
        Activity detail = start(intent, SignDetailActivity.class);
        awaitShown(detail, "广东省珠海市香洲区翠香街道1号");

        detail.findViewById(R.id.rl_service).performClick();
        answer("pcn.pcnSpPackService|spPackList", "[{\"spPackId\":7035,\"spPackName\":\"基础包\",\"price\":\"100\"}]");
        Activity packages = start(nextStarted(), ChooseServiceActivity.class);
        awaitShown(packages, "基础包");
        // Packages are listed for the team: spId is the team id and spType is 2.
        assertSent("[{\"spId\":\"t-1\",\"spType\":2}]", awaitSent("pcn.pcnSpPackService", "spPackList"));
        packages.findViewById(R.id.iv_check).performClick();
        // The confirm button's label counts the ticked packages, so ticking the one row makes it
        // 确定(1).
        click(packages, "确定(1)");
        idle();
        // The reply's price text 100 shows on the detail screen as 100.0.
        assertTrue(shows(detail, "基础包") && shows(detail, "100.0"));

        detail.findViewById(R.id.tv_agreement).performClick();
        answer("pcn.residentSignService|getSignProtocol", "\"家庭医生签约服务协议\"");
        Activity agreement = start(nextStarted(), AgreementDetailActivity.class);
        awaitShown(agreement, "家庭医生签约服务协议");
        // The agreement screen shows the reply's text together with a line for the member's name,
        // and asks with both the member and the team.
        assertTrue(shows(agreement, "姓名：张三"));
        assertSent("[{\"mpiId\":\"mpi-1\",\"teamId\":\"t-1\"}]", awaitSent("pcn.residentSignService", "getSignProtocol"));

        detail.findViewById(R.id.rl_region).performClick();
        Intent pickRegion = nextStarted();
        BaseRegionVo region = new BaseRegionVo();
        region.regionCode = "440402001001";
        region.region = "翠香社区";
        // The region picked here has its own code, which is sent as regionId apart from the street
        // code from the member's address.
        shadowOf(detail).receiveResult(pickRegion, Activity.RESULT_OK, new Intent().putExtra("region", region));
        ((android.widget.EditText) detail.findViewById(R.id.tv_emergency_contact)).setText("李四");
        ((android.widget.EditText) detail.findViewById(R.id.tv_emergency_contact_phone)).setText("13900139000");
        detail.findViewById(R.id.ll_agreement).performClick();
        answer("pcn.residentSignService|confirmSign", "{\"nextStep\":false}");
        detail.findViewById(R.id.bt_commit).performClick();
        String sent = awaitSent("pcn.residentSignService", "confirmSign");
        // Only the fields the earlier choices set are checked; serviceId is sent as a number,
        // taken from spPackId 7035.
        assertTrue(sent, sent.contains("\"doctorId\":\"d-1\"") && sent.contains("\"teamId\":\"t-1\"")
                && sent.contains("\"regionId\":\"440402001001\"") && sent.contains("\"serviceId\":7035")
                && sent.contains("\"contactName\":\"李四\"") && sent.contains("\"street\":\"440402001000\""));
        Intent result = nextStarted();
        assertEquals(SignResultActivity.class.getName(), result.getComponent().getClassName());
        Activity done = start(result, SignResultActivity.class);
        // The result screen's message names both the doctor and the team.
        assertTrue(shows(done, "已向王医生 香洲一队医生提交签约申请"));
    }

    @Test
    public void aNewAddressInAQrCodeSignLeavesThePackagesToChooseAgain() throws Exception {
        // A QR-code sign whose package is already chosen.
        SignApplyVo vo = Samples.withPackage(Samples.signApply("mpi-1", "org-1", "t-1", "d-1"));
        vo.setQrcode(true);
        Activity detail = start(new Intent().putExtra("signApplyVo", vo), SignDetailActivity.class);
        awaitShown(detail, "广东省珠海市香洲区翠香街道1号");
        // The broadcast carries index 6 with a new address line and region ids, which the open
        // detail screen receives.
        detail.sendBroadcast(new Intent("com.dallavan.mhealthp.zhuhai.info.setting.action").putExtra("index", 6)
                .putExtra("value", "广东省珠海市香洲区翠香街道2号").putExtra("provinceid", "440000000000").putExtra("cityid", "440400000000")
                .putExtra("districtid", "440402000000").putExtra("streetid", "440402001000").putExtra("detailadr", "2号"));
        idle();
        // The changed address drops the chosen package: the service row is shown and its count
        // falls to 0.
        assertTrue(detail.findViewById(R.id.rl_service).isShown());
        assertEquals("0", text(detail, R.id.tv_service_num));
    }

    @Test
    public void tickingAPackageKeepsOneWhoseExclusionsOnlyEndInItsId() throws Exception {
        // The first package excludes 12, which only ends in the second package's packId 2; ticking
        // both must keep both, so 12 is not read as excluding 2.
        answer("pcn.pcnSpPackService|spPackList", "[{\"spPackId\":7035,\"packId\":\"1\",\"spPackName\":\"基础包\",\"excludes\":\"12\"},"
                + "{\"spPackId\":7036,\"packId\":\"2\",\"spPackName\":\"慢病包\"}]");
        Activity packages = start(new Intent().putExtra("teamid", "t-1").putExtra("whereyoufrom", 1), ChooseServiceActivity.class);
        awaitShown(packages, "慢病包");
        android.widget.ListView list = (android.widget.ListView) packages.findViewById(R.id.listview);
        // The rows' own check icons are clicked, first row then second, so the second tick is the
        // one the exclusion would block.
        list.getChildAt(0).findViewById(R.id.iv_check).performClick();
        list.getChildAt(1).findViewById(R.id.iv_check).performClick();
        assertTrue(shows(packages, "确定(2)"));
    }

    @Test
    public void findsATeamBySearchAndListsItsLeaders() throws Exception {
        Activity search = Robolectric.buildActivity(SearchDoctorActivity.class).setup().get();
        ((android.widget.EditText) search.findViewById(R.id.et_search)).setText("香洲");
        // The search row's teamDocCounts 3 is the number the leaders screen shows later.
        answer("pcn.teamService|searchTeams", "[{\"teamId\":\"t-1\",\"teamName\":\"香洲一队\",\"orgName\":\"翠香社区卫生服务中心\",\"teamDocCounts\":\"3\"}]");
        search.findViewById(R.id.tv_search).performClick();
        awaitShown(search, "香洲一队");
        assertSent("[{\"keyword\":\"香洲\"}]", awaitSent("pcn.teamService", "searchTeams"));
        click(search, "香洲一队");
        answer("pcn.teamService|queryTeamLeadersByTeamId", "{\"list\":[{\"docId\":\"d-1\",\"docName\":\"王医生\",\"memberRole\":\"0\"},"
                + "{\"docId\":\"d-2\",\"docName\":\"赵护士\",\"memberRole\":\"1\"}]}");
        Activity leaders = start(nextStarted(), ChooseSearchDoctorActivity.class);
        awaitShown(leaders, "王医生");
        // Only the member with role 0 is listed, so the one with role 1 is absent; 3 is the doctor
        // count carried over from the search row.
        assertTrue(!shows(leaders, "赵护士") && shows(leaders, "3"));
    }

    @Test
    public void choosesDistrictAndCityHospitalsForOnePlusOnePlusOne() throws Exception {
        Activity detail = start(new Intent().putExtra("signApplyVo", Samples.withPackage(Samples.signApply("mpi-1", "org-1", "t-1", "d-1"))),
                SignDetailActivity.class);
        awaitShown(detail, "广东省珠海市香洲区翠香街道1号");
        ((android.widget.EditText) detail.findViewById(R.id.tv_emergency_contact)).setText("李四");
        ((android.widget.EditText) detail.findViewById(R.id.tv_emergency_contact_phone)).setText("13900139000");
        detail.findViewById(R.id.rl_region).performClick();
        BaseRegionVo region = new BaseRegionVo();
        region.regionCode = "440402001001";
        shadowOf(detail).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().putExtra("region", region));
        detail.findViewById(R.id.ll_agreement).performClick();
        // nextStep true sends the commit on to the hospital choice instead of the result screen;
        // applyId 99 comes back as the first value of the final update.
        answer("pcn.residentSignService|confirmSign", "{\"nextStep\":true,\"signApply\":{\"applyId\":99}}");
        detail.findViewById(R.id.bt_commit).performClick();
        awaitSent("pcn.residentSignService", "confirmSign");
        Activity hospitals = start(nextStarted(), OnePPPChooseHospitalActivity.class);
        // The hospital screen shows the community organisation already chosen.
        assertTrue(shows(hospitals, "翠香社区卫生服务中心"));

        hospitals.findViewById(R.id.district_hos).performClick();
        answer("pcn.residentSignService|queryOnePPPOrgList", "[{\"orgId\":\"h-2\",\"fullName\":\"香洲区人民医院\"}]");
        Intent pickDistrict = nextStarted();
        Activity list = start(pickDistrict, OnePPPHospitalListActivity.class);
        awaitShown(list, "香洲区人民医院");
        assertSent("[{\"orgId\":\"org-1\",\"areaLevel\":\"district\"}]", awaitSent("pcn.residentSignService", "queryOnePPPOrgList"));
        click(list, "香洲区人民医院");
        // The pick travels back by handing the list screen's result code and intent to the
        // hospitals screen for the intent it started.
        shadowOf(hospitals).receiveResult(pickDistrict, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // Toasts are cleared before committing with only the district hospital chosen; that commit
        // must send no update.
        org.robolectric.shadows.ShadowToast.reset();
        hospitals.findViewById(R.id.bt_commit).performClick();
        idle();
        assertTrue(server.callsTo("pcn.residentSignService", "updateSignApplyOrgId").isEmpty());

        hospitals.findViewById(R.id.city_hos).performClick();
        Intent pickCity = nextStarted();
        // The reply is set after the city list's intent is taken but before that screen starts and
        // sends its query.
        answer("pcn.residentSignService|queryOnePPPOrgList", "[{\"orgId\":\"h-3\",\"fullName\":\"珠海市人民医院\"}]");
        list = start(pickCity, OnePPPHospitalListActivity.class);
        awaitShown(list, "珠海市人民医院");
        click(list, "珠海市人民医院");
        shadowOf(hospitals).receiveResult(pickCity, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        answer("pcn.residentSignService|updateSignApplyOrgId", "{\"result\":1}");
        hospitals.findViewById(R.id.bt_commit).performClick();
        // The update sends the apply id, the city hospital, then the district hospital, in that
        // order.
        assertEquals("[99,\"h-3\",\"h-2\"]", awaitSent("pcn.residentSignService", "updateSignApplyOrgId"));
        assertEquals(SignResultActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Checks that the intent names screen when it names any component, then builds that screen
     * through resume; an intent with no component is accepted as is.
     */
    static <T extends Activity> T start(Intent intent, Class<T> screen) {
        assertEquals(screen.getName(), intent.getComponent() == null ? screen.getName() : intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
