package com.dallavan.mhealthp.zhuhai.my;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.my.family.MyFamilyActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.family.MyFamilyAddActivity;
import com.dallavan.mhealthp.zhuhai.util.CommonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Family members: the list from the server, adding one, and the limit of ten. */
public class FamilyTest extends MyTestBase {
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
        awaitShown(activity, "您目前已添加2位成员，最多可添加10位成员");
        assertTrue(shows(activity, "成员1"));
        assertTrue(shows(activity, CommonUtil.getCardStrToHide(ID_NO)));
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
}
