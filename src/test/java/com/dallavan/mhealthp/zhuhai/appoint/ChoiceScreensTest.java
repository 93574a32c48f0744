/*
 * Tests two shared pickers. The dictionary picker lists ChoiceItems from its intent and broadcasts
 * the tapped one on the action named in the intent. The hospital search filters a hospital list
 * from its intent by the typed text when the search key is pressed. It returns the tapped hospital
 * as the activity result and shows a toast when nothing matches. Neither picker needs a server
 * reply.
 */
package com.dallavan.mhealthp.zhuhai.appoint;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.app.tanklib.model.ChoiceItem;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.service.SearchServiceHosActivity;
import com.dallavan.mhealthp.zhuhai.activity.common.DicActivity;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMSelectHospitalVo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The shared pickers: a dictionary choice and the hospital search. */
public class ChoiceScreensTest extends AppointTestBase {

    @Test
    public void aDictionaryChoiceIsBroadcastOnTheCallersAction() throws Exception {
        ArrayList<ChoiceItem> relations = new ArrayList<>();
        relations.add(new ChoiceItem("1", "配偶"));
        relations.add(new ChoiceItem("2", "子女"));
        Intent intent = new Intent();
        intent.putExtra("title", "关系选择");
        intent.putExtra("data", relations);
        // The broadcast action is taken from this extra, so each caller listens on its own action.
        intent.putExtra("action", "test.relation");
        DicActivity dic = Robolectric.buildActivity(DicActivity.class, intent).setup().get();
        awaitShown(dic, "子女");
        ListView list = (ListView) dic.findViewById(R.id.listView);
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Only the latest broadcast is checked, since earlier broadcasts may be in the list.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent chosen = sent.get(sent.size() - 1);
        assertEquals("test.relation", chosen.getAction());
        assertEquals("子女", ((ChoiceItem) chosen.getSerializableExtra("result")).itemName);
    }

    @Test
    public void theHospitalSearchReturnsTheChosenHospital() throws Exception {
        ArrayList<PMSelectHospitalVo> hospitals = new ArrayList<>();
        for (String name : new String[]{"市人民医院", "市妇幼保健院"}) {
            PMSelectHospitalVo vo = new PMSelectHospitalVo();
            // orgId is filled only so each entry has one. The search matches on the name.
            vo.orgId = name;
            vo.fullName = name;
            hospitals.add(vo);
        }
        Intent intent = new Intent();
        intent.putExtra("list", hospitals);
        SearchServiceHosActivity search = Robolectric.buildActivity(SearchServiceHosActivity.class, intent).setup().get();
        EditText field = (EditText) search.findViewById(R.id.et_search);
        field.setText("妇幼");
        // Filtering runs on the keyboard's search action, not on each text change.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitShown(search, "市妇幼保健院");
        ListView list = (ListView) search.findViewById(R.id.listView);
        // Row 0 is the only match left after filtering. Tapping it sets RESULT_OK with the
        // hospital in the "vo" extra.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals("市妇幼保健院", ((PMSelectHospitalVo) shadowOf(search).getResultIntent().getSerializableExtra("vo")).fullName);

        field.setText("眼科");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A term matching no hospital gives a toast, asserted by its text.
        assertEquals("搜索不到该医院", toast());
    }
}
