/*
 * Walks the constitution test screens against registered service replies. The entry screen asks
 * for a sex, and the questionnaire loads questions, leaves out those for the other sex, sends the
 * chosen option ids and opens the result. The result links to a guidance page loaded from a local
 * asset, and the history screen lists past records and reopens a result by record id. Two plain
 * unit tests check how the newer question format maps onto the model and how constitution numbers
 * become names.
 */
package com.dallavan.mhealthp.zhuhai.services;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.service.body.BodyTestActivity;
import com.dallavan.mhealthp.zhuhai.activity.service.body.BodyTestHistoryActivity;
import com.dallavan.mhealthp.zhuhai.activity.service.body.BodyTestMainActivity;
import com.dallavan.mhealthp.zhuhai.activity.service.body.BodyTestResultActivity;
import com.dallavan.mhealthp.zhuhai.activity.service.body.MedicineGuideActivity;
import com.dallavan.mhealthp.zhuhai.adapter.cyclopedia.BodyTestResultAdapter;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.QuestionSetNewVo;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.QuestionSetVo;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.QuestionVo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.alibaba.fastjson.JSON;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 中医体质辨识: the entry, the questionnaire, the result, the history and the guidance. */
public class BodyTestTest extends ServicesTestBase {
    /** Three questions; the third is for women only. Question 1 counts for 阳虚质 (2), question 2 for 平和质 (10). */
    private static final String QUESTIONS = "{\"questions\":["
            + "{\"id\":1,\"content\":\"您手脚发凉吗？\",\"sex\":0,\"physiqueType\":2,\"options\":[{\"id\":11,\"content\":\"没有\",\"score\":1},{\"id\":12,\"content\":\"经常\",\"score\":4}]},"
            + "{\"id\":2,\"content\":\"您精力充沛吗？\",\"sex\":0,\"physiqueType\":10,\"options\":[{\"id\":21,\"content\":\"是\",\"score\":5},{\"id\":22,\"content\":\"否\",\"score\":1}]},"
            + "{\"id\":3,\"content\":\"您经期腹痛吗？\",\"sex\":2,\"physiqueType\":7,\"options\":[{\"id\":31,\"content\":\"有\",\"score\":4}]}]}";

    /** Taps an option row as a finger does: down, up, then the click the view posts. */
    private static void tap(BodyTestActivity screen, String option) {
        // The option's text view sits inside its row, and the row is what handles the touch.
        View row = (View) find(screen, option).getParent();
        // Down and up come two pixels and 50 ms apart, inside the limits of a tap, so the view
        // neither starts a drag nor a long press.
        long now = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 12, 0));
        // Until the main looper is idled, the click posted on release has not run and the screen
        // has not moved on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void testForAManAnswersHisQuestionsAndShowsTheServersResult() throws Exception {
        BodyTestMainActivity main = launch(BodyTestMainActivity.class);
        main.findViewById(R.id.btn_test).performClick();
        // Tapping the male icon in the sex dialog starts the questionnaire with sex 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_male).performClick();
        Intent start = nextStarted();
        assertEquals(BodyTestActivity.class.getName(), start.getComponent().getClassName());
        assertEquals(1, start.getIntExtra("sex", 0));

        // Question 3 has sex 2 and is dropped for a man, so the screen counts two questions.
        answer("hcn.physiqueService|getTcmQuestions", QUESTIONS);
        answer("hcn.physiqueService|getTcmResults", "[{\"fileId\":2,\"score\":\"43.75\",\"state\":\"倾向是\"},{\"fileId\":10,\"score\":\"62.5\",\"state\":\"否\"}]");
        BodyTestActivity test = launch(BodyTestActivity.class, start);
        awaitShown(test, "\t(1)\t您手脚发凉吗？");
        // The question request is pinned as "2", the same value the submit sends below as
        // questionType.
        assertEquals("[\"2\"]", sent("hcn.physiqueService", "getTcmQuestions"));
        assertTrue(shows(test, "共2题"));          // the women-only question is left out

        // Pressing next without an answer is refused with a toast.
        test.findViewById(R.id.btn_next).performClick();
        assertEquals("请先选择答案", toast());
        tap(test, "经常");                           // answering moves on by itself
        awaitShown(test, "\t(2)\t您精力充沛吗？");
        tap(test, "是");
        awaitShown(test, "答题完成，提交查看答案吧！");
        test.findViewById(R.id.btn_submit).performClick();

        String sent = sent("hcn.physiqueService", "getTcmResults");
        // num maps each question id to its chosen option id: question 1 took 经常 (12) and question
        // 2 took 是 (21).
        assertJson("[{\"num\":{\"1\":12,\"2\":21},\"questionType\":2,\"doctorRecordFlag\":\"0\"}]", sent);
        // Once the reply arrives, the questionnaire finishes and starts the result screen.
        await(() -> test.isFinishing());
        Intent result = nextStarted();
        assertEquals(BodyTestResultActivity.class.getName(), result.getComponent().getClassName());

        // fileId 2 in the reply is shown as 阳虚质, together with its score and state.
        BodyTestResultActivity shown = launch(BodyTestResultActivity.class, result);
        awaitShown(shown, "阳虚质");
        assertTrue(shows(shown, "转化分：43.75"));
        assertTrue(shows(shown, "倾向是"));
        clickText(shown, "调养指导");
        Intent guide = nextStarted();
        // The guidance link passes the constitution number as a string, and the guide loads
        // physical_2.html from the assets for it.
        assertEquals("2", guide.getStringExtra("type"));
        MedicineGuideActivity guidance = launch(MedicineGuideActivity.class, guide);
        WebView web = guidance.findViewById(R.id.webview);
        assertEquals("file:///android_asset/physical/physical_2.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void historyNamesEachRecordsConstitutionsAndOpensItsResult() throws Exception {
        // The record's constitution numbers 2 and 17 come as a comma list, and the row shows their
        // names joined by a comma. The result for the record names type 7.
        answer("hcn.physiqueService|getPhysiqueHistoryList", "[{\"recordId\":\"r1\",\"createTime\":\"2020-03-01 10:00\",\"subordinatePhysique\":\"2,17\"}]");
        answer("hcn.physiqueService|getPhysiqueHistoryResult", "[{\"physiqueType\":\"7\",\"exchangeCore\":\"50\",\"identifyResult\":\"是\"}]");
        BodyTestHistoryActivity history = launch(BodyTestHistoryActivity.class);
        awaitShown(history, "阳虚质,血淤质");
        assertEquals("[1,100]", sent("hcn.physiqueService", "getPhysiqueHistoryList"));
        // Clicking the row opens the result screen, which requests record r1 by id.
        clickText(history, "阳虚质,血淤质");
        BodyTestResultActivity result = launch(BodyTestResultActivity.class, nextStarted());
        awaitShown(result, "血瘀质");
        assertEquals("[\"r1\"]", sent("hcn.physiqueService", "getPhysiqueHistoryResult"));
    }

    @Test
    public void noQuestionsSaysSo() throws Exception {
        // An empty object has no questions, so the screen toasts and hides its content block.
        answer("hcn.physiqueService|getTcmQuestions", "{}");
        BodyTestActivity test = launch(BodyTestActivity.class, new Intent().putExtra("sex", 2));
        awaitLatestToast("暂无测试内容");
        assertEquals(View.GONE, ((LinearLayout) test.findViewById(R.id.ll_content)).getVisibility());
    }

    @Test
    public void newQuestionFormatMapsOntoTheQuestionnairesFields() {
        // The same JSON is parsed as the newer format and mapped onto the older model. id becomes
        // questionId, physiqueType becomes fileId, and each option's content, score and id become
        // option, score and optionId. Index 2 is the women-only question 3.
        QuestionSetNewVo set = JSON.parseObject(QUESTIONS, QuestionSetNewVo.class);
        QuestionVo q = new QuestionSetVo().mapping(set).questions.get(2);
        assertEquals(3, q.questionId);
        assertEquals(2, q.sex);
        assertEquals(7, q.fileId);
        assertEquals("有", q.options.get(0).option);
        assertEquals(4, q.options.get(0).score);
        assertEquals(31, q.options.get(0).optionId);
    }

    @Test
    public void constitutionNumbersNameTheNineTypes() {
        // Only known numbers get a name; 11 and null both give an empty string rather than an
        // error.
        assertEquals("阳虚质", BodyTestResultAdapter.physiqueName("2"));
        assertEquals("平和质", BodyTestResultAdapter.physiqueName("10"));
        assertEquals("", BodyTestResultAdapter.physiqueName("11"));
        assertEquals("", BodyTestResultAdapter.physiqueName(null));
    }
}
