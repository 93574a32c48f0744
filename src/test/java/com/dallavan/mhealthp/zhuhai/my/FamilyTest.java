/*
 * Exercises the family-member screens with canned "service|method" replies: listing members, the
 * ten-member cap, adding by health-card scan or by ID check with an SMS code, and viewing and
 * updating a member. It also covers a child's growth curve and vaccines and the health-data
 * ranking. Server fields that hold phone and certificate numbers are fed through sm4, and the
 * assertions expect the screens to show the plain or masked values. Each flow launches a screen,
 * takes the intent it started with next(...), and launches the following screen from it. Replies
 * that a screen requests on creation are registered before that screen is launched.
 */
package com.dallavan.mhealthp.zhuhai.my;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioGroup;

import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.common.DicActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.family.GrowthCurveActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.family.HealthDataMainActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.family.HealthDataRankingActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.family.MyFamilyActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.family.MyFamilyAddActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.family.MyFamilyDetailActivity1;
import com.dallavan.mhealthp.zhuhai.activity.my.family.MyFamilyInfoActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.family.MyFamilyScanAddActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.family.MyFamilyUpdateActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.family.VaccineActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.family.VaccineInfoActivity;
import com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.drug.CaptureActivity;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.util.CommonUtil;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Family members: the list from the server, adding one, and the limit of ten. */
public class FamilyTest extends MyTestBase {
    /**
     * Builds a JSON array of count members, m0 to m(count-1), each named 成员 followed by its index
     * with relation "3". For example, members(2) yields [{…"m0"…},{…"m1"…}], with a comma only
     * before the second and later entries. members(0) gives [].
     */
    private static String members(int count) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < count; i++) {
            sb.append(i == 0 ? "" : ",").append("{\"mpiId\":\"m").append(i).append("\",\"personName\":\"成员")
                    .append(i).append("\",\"relation\":\"3\",\"phoneNo\":\"").append(sm4(PHONE))
                    .append("\",\"certificate\":{\"certificateType\":\"01\",\"certificateNo\":\"").append(sm4(ID_NO)).append("\"}}");
        }
        return sb.append("]").toString();
    }

    @Test
    public void theMembersAreListedAndAnotherCanBeAdded() throws Exception {
        server.answer("hcn.person|getFamilyMemberList", members(2));
        MyFamilyActivity activity = Robolectric.buildActivity(MyFamilyActivity.class).setup().get();
        // The header counts the members returned, here 2, against the fixed maximum of 10.
        awaitShown(activity, "您目前已添加2位成员，最多可添加10位成员");
        assertTrue(shows(activity, "成员1"));
        assertTrue(shows(activity, CommonUtil.getCardStrToHide(ID_NO)));
        // The list query is sent with a single false parameter.
        assertEquals("[false]", paramsOf("hcn.person", "getFamilyMemberList"));
        click(activity, R.id.btn_add);
        assertEquals(MyFamilyAddActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noMoreThanTenMembers() throws Exception {
        server.answer("hcn.person|getFamilyMemberList", members(10));
        MyFamilyActivity activity = Robolectric.buildActivity(MyFamilyActivity.class).setup().get();
        awaitShown(activity, "您目前已添加10位成员，最多可添加10位成员");
        click(activity, R.id.btn_add);
        awaitToast("家庭成员数量已经达到上限");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aScannedHealthCardAddsTheMemberWithTheChosenRelation() throws Exception {
        server.answer("hcn.person|getFamilyMemberList", members(1));
        // The camera permission is granted first, so the scan icon starts the capture screen for a
        // result instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MyFamilyActivity family = launch(MyFamilyActivity.class, null);
        awaitShown(family, "您目前已添加1位成员，最多可添加10位成员");
        click(family, R.id.iv_scan);
        ShadowActivity.IntentForResult scan = shadowOf(family).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // Returning the scanned text "HC001" as the capture result makes the family screen start
        // the scan-add screen that next(...) picks up.
        shadowOf(family).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "HC001"));

        // joined false is the case in which the scanned person can be added; the reply's sex "2"
        // is what later shows as "女" (female).
        server.answer("hcn.person|checkFamilyMemberByHealthCard", "{\"joined\":false,\"personInfo\":{\"mpiId\":\"m9\","
                + "\"personName\":\"李四\",\"sex\":\"2\",\"dob\":\"2015-06-01 00:00:00\",\"phoneNo\":\"13700137000\"}}");
        server.answer("hcn.person|saveFamilyMember", "null");
        MyFamilyScanAddActivity add = launch(MyFamilyScanAddActivity.class, next(family, MyFamilyScanAddActivity.class));
        awaitShown(add, "李四");
        // The check sends the user's own mpiId first and the scanned code second.
        assertEquals("[\"mpi-1\",\"HC001\"]", paramsOf("hcn.person", "checkFamilyMemberByHealthCard"));
        click(add, R.id.rl_relation_choose);
        DicActivity relations = launch(DicActivity.class, next(add, DicActivity.class));
        shadowOf((ListView) relations.findViewById(R.id.listView)).performItemClick(2);
        awaitShown(add, "女");
        click(add, R.id.btn_submit);
        awaitToast("保存家庭成员信息成功");
        String sent = paramsOf("hcn.person", "saveFamilyMember");
        assertTrue(sent, sent.contains("\"mpiId\":\"m9\"") && sent.endsWith(",\"3\"]"));
    }

    @Test
    public void aMembersDetailLeadsToItsInformationAndItsUpdate() throws Exception {
        FamilyVo member = new FamilyVo();
        member.mpiId = "m1";
        member.personName = "成员1";
        member.relation = "3";
        member.sex = "2";
        // certificate is used without being created here, so a new FamilyVo must already hold one.
        member.certificate.certificateNo = ID_NO;
        MyFamilyDetailActivity1 detail = launch(MyFamilyDetailActivity1.class, new Intent().putExtra("vo", member));
        assertTrue(shows(detail, "成员1"));
        click(detail, R.id.rl_name_relationship);

        server.answer("hcn.person|getFamilyMember", "{\"mpiId\":\"m1\",\"personName\":\"成员1\",\"sex\":\"2\","
                + "\"dob\":\"1990-03-07\",\"nation\":\"01\",\"nationText\":\"汉族\",\"phoneNo\":\"" + sm4(PHONE)
                + "\",\"certificate\":{\"certificateType\":\"01\",\"certificateNo\":\"" + sm4(ID_NO) + "\",\"source\":\"01\"}}");
        // A modifyCount of 0 and verifyState "1" are the stubbed states under which the tips link
        // and the update screen are reached below.
        server.answer("hcn.person|getMemberModifyCount", "{\"modifyCount\":0}");
        server.answer("hcn.faceAuthService|certificateAuditState", "{\"verifyState\":\"1\"}");
        MyFamilyInfoActivity info = launch(MyFamilyInfoActivity.class, next(detail, MyFamilyInfoActivity.class));
        awaitShown(info, CommonUtil.getCardStrToHide(ID_NO));
        assertEquals("[\"m1\"]", paramsOf("hcn.person", "getFamilyMember"));
        // Tapping the tips checks the face-auth state, awaited on the next line.
        click(info, R.id.tv_tips);
        awaitCall("hcn.faceAuthService", "certificateAuditState");

        server.answer("hcn.smsService|validateCode", "null");
        server.answer("hcn.person|saveFamilyMember", "null");
        MyFamilyUpdateActivity update = launch(MyFamilyUpdateActivity.class, next(info, MyFamilyUpdateActivity.class));
        // The update screen first asks for an SMS code; only after it passes does the form with
        // the submit label appear.
        type(update, R.id.et_code, "123456");
        click(update, R.id.tv_next);
        awaitShown(update, "提交");
        type(update, R.id.tv_name, "成员一");
        click(update, R.id.tv_next);
        // The second next shows a confirmation dialog, and the save is sent only after its confirm
        // button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        awaitToast("修改成功");
        String sent = paramsOf("hcn.person", "saveFamilyMember");
        // The saved member keeps its sm4-form ID number and relation "3" while the name changes.
        assertTrue(sent, sent.contains("\"personName\":\"成员一\"") && sent.contains(sm4(ID_NO)) && sent.endsWith(",\"3\"]"));
    }

    /** A member with a mainland ID card, as the update screen gets one. */
    private static FamilyVo mainlandMember() {
        FamilyVo member = new FamilyVo();
        member.mpiId = "m1";
        member.personName = "成员1";
        member.relation = "3";
        // Source "01" and certificate type "01" together make the update screen treat the member
        // as a mainland ID-card holder.
        member.certificate.source = "01";
        member.certificate.certificateType = "01";
        member.certificate.certificateNo = ID_NO;
        return member;
    }

    @Test
    public void theUpdateShowsTheMembersEthnicGroupByItsCode() throws Exception {
        FamilyVo member = mainlandMember();
        // Only the code is set, nationText is left empty, so the ethnic name shown must come from
        // looking up the code.
        member.nation = "18";
        MyFamilyUpdateActivity update = launch(MyFamilyUpdateActivity.class, new Intent().putExtra("familyVo", member));
        assertEquals("傣族", text(update, R.id.tv_nation));
    }

    @Test
    public void aPassportNumberWithLettersCanBeTypedAfterChoosingOverseas() throws Exception {
        FamilyVo member = mainlandMember();
        // Nationality "01" is the starting value, before the picker below switches it to another
        // entry.
        member.nationality = "01";
        server.answer("hcn.smsService|validateCode", "null");
        MyFamilyUpdateActivity update = launch(MyFamilyUpdateActivity.class, new Intent().putExtra("familyVo", member));
        type(update, R.id.et_code, "123456");
        click(update, R.id.tv_next);
        awaitShown(update, "提交");
        click(update, R.id.tv_nationality);
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The picker dialog is searched for its first NumberPicker, and that column is set to
        // index 3 before confirming.
        firstColumn(picker).setValue(3);
        find(picker, "确定").performClick();
        EditText number = (EditText) update.findViewById(R.id.tv_idcard_no);
        // Appending to the Editable runs the field's input filters, so this fails if letters are
        // still blocked after the nationality change.
        number.getText().append("E12345678");
        assertEquals("E12345678", number.getText().toString());
    }

    /**
     * Depth-first, pre-order search for the first NumberPicker under root, or null if there is
     * none.
     */
    private static NumberPicker firstColumn(View root) {
        if (root instanceof NumberPicker) {
            return (NumberPicker) root;
        }
        // The instanceof check in the loop condition stops a non-group leaf from being cast or
        // iterated.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            NumberPicker found = firstColumn(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aChildsGrowthCurveAndVaccinesAreShown() throws Exception {
        // A single member with relation "2" and a recent birth date, so the list offers the curve
        // and vaccine links clicked below.
        server.answer("hcn.person|getFamilyMemberList", "[{\"mpiId\":\"c1\",\"personName\":\"小明\",\"relation\":\"2\","
                + "\"sex\":\"1\",\"dob\":\"2023-01-01 00:00:00\",\"certificate\":{\"certificateNo\":\"" + sm4(ID_NO) + "\"}}]");
        MyFamilyActivity family = launch(MyFamilyActivity.class, null);
        awaitShown(family, "小明");
        click(family, R.id.tv_curve);
        Intent curve = next(family, GrowthCurveActivity.class);
        // This reply is registered after the family screen started the curve intent but before the
        // curve screen is launched, which is when it queries.
        server.answer("hcn.growthCurve|getGrowthStatus", "{\"list\":[{\"month\":3,\"weight\":6.2,\"height\":61.5}],"
                + "\"guide\":{\"weightDevelopment\":\"偏轻\"}}");
        GrowthCurveActivity growth = launch(GrowthCurveActivity.class, curve);
        // month 3 is shown as "3月龄" (three months old) and weight as "6.2(kg)". The development
        // note comes from guide.weightDevelopment.
        awaitShown(growth, "3月龄");
        assertTrue(shows(growth, "6.2(kg)"));
        assertTrue(shows(growth, "生长发育情况：偏轻"));
        assertEquals("[\"c1\"]", paramsOf("hcn.growthCurve", "getGrowthStatus"));

        click(family, R.id.tv_vaccine);
        server.answer("hcn.vaccine|queryAllVaccines", "[{\"name\":\"乙肝疫苗\",\"target\":\"出生24小时内\","
                + "\"prophylactic\":\"乙型肝炎\"},{\"name\":\"脊灰疫苗\",\"target\":\"2月龄\"}]");
        VaccineActivity vaccines = launch(VaccineActivity.class, next(family, VaccineActivity.class));
        awaitShown(vaccines, "乙肝疫苗");
        assertTrue(shows(vaccines, "2月龄"));
        ((View) find(vaccines, "乙肝疫苗").getParent()).performClick();
        VaccineInfoActivity vaccine = launch(VaccineInfoActivity.class, next(vaccines, VaccineInfoActivity.class));
        assertTrue(shows(vaccine, "乙型肝炎"));
    }

    @Test
    public void theHealthDataRankingIsShownByGroup() throws Exception {
        // The ranking's age band is worked out from this date of birth, and the evaluation flag
        // must be on for the ranking entry to be reached.
        AppApplication.userInfoVo.dob = "1990-03-07";
        LocalDataUtil.getInstance().setEvaluationOpen(true);
        HealthDataMainActivity main = launch(HealthDataMainActivity.class, null);
        assertTrue(shows(main, "张三"));
        click(main, R.id.rl_jksjph);
        HealthDataRankingActivity ranking = launch(HealthDataRankingActivity.class, next(main, HealthDataRankingActivity.class));
        // The ranking opens grouped by sex, which shows as male for this user.
        assertTrue(text(ranking, R.id.tv_ranking).startsWith("按性别（男）"));
        ((RadioGroup) ranking.findViewById(R.id.rg_ranking)).check(R.id.rb_ranking_age);
        // Checking the age radio button switches the label to the age-band grouping.
        assertTrue(text(ranking, R.id.tv_ranking).startsWith("按年龄段（30-40）"));
    }

    @Test
    public void aMemberIsAddedAfterTheCheckWithAnSmsCode() throws Exception {
        server.answer("hcn.person|checkFamilyMember", "{\"personName\":\"李四\",\"sex\":\"2\",\"dob\":\"1990-03-07\","
                + "\"nation\":\"01\",\"nationText\":\"汉族\",\"certificate\":{\"certificateType\":\"01\",\"certificateNo\":\""
                + ID_NO + "\",\"source\":\"01\"}}");
        // The save reply only returns an mpiId; the test checks the request it was sent and that
        // the add screen closes.
        server.answer("hcn.person|saveFamilyMemberByIdentityCode", "{\"mpiId\":\"m7\"}");
        final MyFamilyAddActivity add = launch(MyFamilyAddActivity.class, null);
        type(add, R.id.tv_idcard_no, ID_NO);
        click(add, R.id.tv_next);
        // The wait holds until the second section is visible and the checked person's name is
        // shown, which happens only after the check reply arrives.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return add.findViewById(R.id.layout2).getVisibility() == View.VISIBLE && shows(add, "李四");
            }
        });
        assertTrue(paramsOf("hcn.person", "checkFamilyMember").contains("\"certificateNo\":\"" + ID_NO + "\""));
        type(add, R.id.tv_phone, "13700137000");
        click(add, R.id.rl_relation_choose);
        // Confirming the relation dialog without moving it keeps the first relation, saved as "1".
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        type(add, R.id.et_code, "123456");
        click(add, R.id.tv_submit);
        awaitCall("hcn.person", "saveFamilyMemberByIdentityCode");
        String sent = paramsOf("hcn.person", "saveFamilyMemberByIdentityCode");
        // The ID number typed in plain goes out in sm4 form, together with the SMS code and the
        // checked name.
        assertTrue(sent, sent.contains("\"personName\":\"李四\"") && sent.contains("\"relation\":\"1\"")
                && sent.contains("\"identifyingCode\":\"123456\"") && sent.contains(sm4(ID_NO)));
        // A successful save closes the add screen.
        assertTrue(add.isFinishing());
    }
}
