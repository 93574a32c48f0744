/*
 * Covers the medical card screens: the card list, adding a card at a chosen hospital, creating one
 * online with an address built from region and street, changing the electronic health card's data
 * and its phone, and applying for a health card. Screens that open each other in the app are
 * launched one after another here, each with the Intent the previous one started, taken by next.
 * Results travel back either as broadcasts with fixed actions or as list picks that finish the
 * picker. Replies are scripted before the request they serve, and are replaced in between where a
 * later call needs another answer. sm4 gives numbers in the form the server uses.
 */
package com.dallavan.mhealthp.zhuhai.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.common.HosByAreaActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.card.CDDataChangeActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.card.CDPhoneChangeActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.card.CreateCardActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.card.MyCardAddActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.card.MyCardsActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.card.real.CardHealthAccessActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.info.MyInfoAddarssActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.info.MyInfoAddressChooseActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.info.MyInfoAddressStreetActivity;
import com.dallavan.mhealthp.zhuhai.cache.RegionCache;
import com.dallavan.mhealthp.zhuhai.model.HosVo;
import com.dallavan.mhealthp.zhuhai.util.CommonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Medical cards: the card list, and changing the data of the electronic health card. */
public class CardTest extends MyTestBase {

    /**
     * The card number in the reply is given through sm4. The list shows it as the plain "NO
     * A0001", together with the source and the owner's name.
     */
    @Test
    public void theCardsAreListed() throws Exception {
        server.answer("hcn.person|getAllCards", "[{\"card\":{\"cardNo\":\"" + sm4("A0001") + "\",\"cardType\":\"02\","
                + "\"sourceText\":\"市人民医院\"},\"mpiDemographicinfo\":{\"mpiId\":\"mpi-1\",\"personName\":\"张三\"}}]");
        MyCardsActivity activity = Robolectric.buildActivity(MyCardsActivity.class).setup().get();
        awaitShown(activity, "NO A0001");
        assertTrue(shows(activity, "市人民医院"));
        assertTrue(shows(activity, "张三"));
    }

    /**
     * Scripts the health card query and opens the data change screen. The screen shows the ID
     * number masked and joins province and city as "广东省珠海市", and the query is made for mpi-1.
     */
    private CDDataChangeActivity openDataChange() throws Exception {
        server.answer("hcn.ehcService|queryEhc", "{\"healthCardId\":\"hc-1\",\"name\":\"张三\",\"idNo\":\"" + sm4(ID_NO)
                + "\",\"phone\":\"" + PHONE + "\",\"nation\":\"01\",\"profession\":\"教师\",\"provname2\":\"广东省\","
                + "\"cityname2\":\"珠海市\",\"address2\":\"香洲区1号\"}");
        CDDataChangeActivity activity = Robolectric.buildActivity(CDDataChangeActivity.class).setup().get();
        awaitShown(activity, CommonUtil.getCardStrToHide(ID_NO));
        assertTrue(shows(activity, "广东省珠海市"));
        assertTrue(paramsOf("hcn.ehcService", "queryEhc").contains("mpi-1"));
        return activity;
    }

    /** What CDPhoneChangeActivity reports once the new number is verified. */
    private static void phoneChanged(String phone) {
        // Sends the same action, index 3 and value as the broadcast that CDPhoneChangeActivity is
        // shown sending in the phone change test. The data change screen takes the value as its
        // new phone.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.dallavan.mhealthp.my.card.applycard.cardsetting")
                .putExtra("index", 3).putExtra("value", phone));
    }

    @Test
    public void theCardDataIsChangedWithTheNewPhone() throws Exception {
        // The reply with status "1" is the success case, after which the screen finishes and
        // toasts.
        server.answer("hcn.healthpaycardService|changeData", "{\"status\":\"1\",\"healthCardId\":\"hc-1\"}");
        final CDDataChangeActivity activity = openDataChange();
        phoneChanged("13900139000");
        awaitShown(activity, "13900139000");
        click(activity, R.id.tv_submit);
        // Submitting is asynchronous, so the test waits until the screen finishes before reading
        // the sent parameters.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        String sent = paramsOf("hcn.healthpaycardService", "changeData");
        // Fields left unchanged from queryEhc, such as profession, go back together with the new
        // phone and the card id.
        assertTrue(sent, sent.contains("\"healthCardId\":\"hc-1\"") && sent.contains("\"phone\":\"13900139000\"")
                && sent.contains("\"profession\":\"教师\""));
        awaitToast("资料变更成功");
    }

    @Test
    public void aWrongPhoneIsNotSent() throws Exception {
        CDDataChangeActivity activity = openDataChange();
        // A four-digit value is accepted into the field but refused on submit, and changeData is
        // never called.
        phoneChanged("1234");
        awaitShown(activity, "1234");
        click(activity, R.id.tv_submit);
        awaitToast("请输入正确的手机号");
        assertTrue(server.callsTo("hcn.healthpaycardService", "changeData").isEmpty());
    }

    /**
     * Clicks the list row at the given position through the ListView shadow, which fires the
     * screen's item listener as a tap would.
     */
    private static void pick(Activity activity, int position) {
        shadowOf((ListView) activity.findViewById(R.id.listView)).performItemClick(position);
    }

    @Test
    public void aCardIsAddedAtTheHospitalChosenForIt() throws Exception {
        // Launched with a null Intent; the chosen card type 02 is passed on to the hospital list.
        MyCardAddActivity add = launch(MyCardAddActivity.class, null);
        click(add, R.id.layout2);
        Intent hospitals = next(add, HosByAreaActivity.class);
        assertEquals("02", hospitals.getStringExtra("cardType"));
        server.answer("hcn.person|getOrgListByCardType", "[{\"orgId\":\"org-1\",\"fullName\":\"市人民医院\"}]");
        HosByAreaActivity choose = launch(HosByAreaActivity.class, hospitals);
        awaitShown(choose, "市人民医院");
        // Picking a row returns the hospital to the add screen, where its name then shows.
        pick(choose, 0);
        awaitShown(add, "市人民医院");
        server.answer("hcn.person|addCard", "null");
        type(add, R.id.card, "A0001");
        click(add, R.id.tv_save);
        awaitToast("保存卡成功");
        String sent = paramsOf("hcn.person", "addCard");
        // addCard is positional: mpiId first, then the card with the typed number in plain form,
        // the hospital's orgId as source, and the type.
        assertTrue(sent, sent.startsWith("[\"mpi-1\",") && sent.contains("\"cardNo\":\"A0001\"")
                && sent.contains("\"source\":\"org-1\"") && sent.contains("\"cardType\":\"02\""));
    }

    @Test
    public void aCardIsCreatedOnlineWithTheAddressChosenByRegionAndStreet() throws Exception {
        RegionCache.allMap = null; // the region list is read again from the app's asset
        // The address screen starts from the user's province, city and district, shown together as
        // "广东省珠海市香洲区".
        AppApplication.userInfoVo.dob = "1990-03-07";
        AppApplication.userInfoVo.province = "440000000000";
        AppApplication.userInfoVo.city = "440400000000";
        AppApplication.userInfoVo.district = "440402000000";
        MyCardAddActivity add = launch(MyCardAddActivity.class, null);
        HosVo maternity = new HosVo();
        maternity.orgId = "edf8cd6e-2b15-43b6-a881-ed39b4bfaba6";
        maternity.fullName = "妇幼保健院";
        // What HosByAreaActivity reports for the chosen hospital.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.dallavan.mhealthp.my.card.add.hos").putExtra("result", maternity));
        awaitShown(add, "妇幼保健院");
        // With no existing card at this hospital, tv_add opens CreateCardActivity for a result.
        server.answer("hcn.person|getCardsByorgId", "[]");
        click(add, R.id.tv_add);
        awaitCall("hcn.person", "getCardsByorgId");
        ShadowActivity.IntentForResult create = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(CreateCardActivity.class.getName(), create.intent.getComponent().getClassName());
        CreateCardActivity card = launch(CreateCardActivity.class, create.intent);

        click(card, R.id.rl_address);
        MyInfoAddarssActivity address = launch(MyInfoAddarssActivity.class, next(card, MyInfoAddarssActivity.class));
        assertTrue(shows(address, "广东省珠海市香洲区"));
        click(address, R.id.layout1);
        MyInfoAddressChooseActivity region = launch(MyInfoAddressChooseActivity.class, next(address, MyInfoAddressChooseActivity.class));
        // Three picks at position 0 walk down the region levels. The last lands on the user's
        // district key, which the street list receives as parentKey.
        pick(region, 0);
        pick(region, 0);
        pick(region, 0);
        Intent streets = next(region, MyInfoAddressStreetActivity.class);
        assertEquals("440402000000", streets.getStringExtra("parentKey"));
        // The street list asks the region dictionary with the district as parent and sliceType 4,
        // so its reply is scripted under that full key.
        server.answer("hcn.base.dictionary.region.dic?parentKey=440402000000&sliceType=4",
                "{\"items\":[{\"key\":\"440402005000\",\"text\":\"拱北街道\"}]}");
        MyInfoAddressStreetActivity street = launch(MyInfoAddressStreetActivity.class, streets);
        awaitShown(street, "拱北街道");
        pick(street, 0);
        // Picking a street returns it to the address screen and also finishes the region chooser.
        awaitShown(address, "拱北街道");
        assertTrue(region.isFinishing());
        type(address, R.id.et_detail, "康宁路1号");
        // refreshTextView takes the region, the street and the typed detail back to the create
        // screen, joined in that order.
        click(address, R.id.refreshTextView);
        awaitShown(card, "广东省珠海市香洲区拱北街道康宁路1号");

        server.answer("hcn.person|addCardOnLine", "null");
        // The submit button is found by its text. addCardOnLine sends the full address, the
        // hospital's orgId as source and mpi-1, and the create screen ends with RESULT_OK for the
        // add screen.
        find(card, "提交").performClick();
        awaitToast("建卡成功");
        String sent = paramsOf("hcn.person", "addCardOnLine");
        assertTrue(sent, sent.contains("\"patAddress\":\"广东省珠海市香洲区拱北街道康宁路1号\"")
                && sent.contains("\"source\":\"edf8cd6e-2b15-43b6-a881-ed39b4bfaba6\"") && sent.contains("\"mpiId\":\"mpi-1\""));
        assertEquals(Activity.RESULT_OK, shadowOf(card).getResultCode());
    }

    @Test
    public void theCardsPhoneChangesOnceTheOldAndTheNewNumberAreVerified() throws Exception {
        server.answer("hcn.healthpaycardService|sendPhoneCode", "null");
        // status "1" accepts a code, and the same reply serves both the old and the new number.
        server.answer("hcn.healthpaycardService|validatePhoneCode", "{\"status\":\"1\"}");
        CDPhoneChangeActivity change = launch(CDPhoneChangeActivity.class, new Intent().putExtra("phone", PHONE));
        type(change, R.id.et_mobile, PHONE);
        // The old number gets a code first; layout2, for the new number, is shown only after that
        // code is validated.
        click(change, R.id.btn_obtain);
        awaitToast("已成功发送短信");
        type(change, R.id.et_number, "111111");
        click(change, R.id.tv_down);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return change.findViewById(R.id.layout2).getVisibility() == View.VISIBLE;
            }
        });
        type(change, R.id.et_mobile1, "13900139000");
        click(change, R.id.btn_obtain1);
        // The second sendPhoneCode call is the one for the new number.
        awaitCall("hcn.healthpaycardService", "sendPhoneCode", 2);
        type(change, R.id.et_number1, "222222");
        click(change, R.id.tv_down1);
        awaitToast("手机号修改成功");
        // The last validation carries the new number. On success the screen broadcasts that number
        // with index 3, for the data change screen.
        assertTrue(lastCall("hcn.healthpaycardService", "validatePhoneCode").params.toString().contains("13900139000"));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent changed = sent.get(sent.size() - 1);
        assertEquals("com.dallavan.mhealthp.my.card.applycard.cardsetting", changed.getAction());
        assertEquals(3, changed.getIntExtra("index", 0));
        assertEquals("13900139000", changed.getStringExtra("value"));
    }

    @Test
    public void aRefusedNewNumberLeadsBackToTheOldOneAndThenToTheNewOneAgain() throws Exception {
        // Codes are typed without being requested, so only validatePhoneCode is scripted.
        server.answer("hcn.healthpaycardService|validatePhoneCode", "{\"status\":\"1\"}");
        final CDPhoneChangeActivity change = launch(CDPhoneChangeActivity.class, new Intent().putExtra("phone", PHONE));
        Callable<Boolean> newNumberAsked = new Callable<Boolean>() {
            public Boolean call() {
                return change.findViewById(R.id.layout2).getVisibility() == View.VISIBLE;
            }
        };
        type(change, R.id.et_mobile, PHONE);
        type(change, R.id.et_number, "111111");
        click(change, R.id.tv_down);
        await(newNumberAsked);
        // The reply is replaced before the new number is checked, so status "0" refuses it and the
        // screen toasts.
        server.answer("hcn.healthpaycardService|validatePhoneCode", "{\"status\":\"0\"}");
        type(change, R.id.et_mobile1, "13900139000");
        type(change, R.id.et_number1, "222222");
        click(change, R.id.tv_down1);
        awaitToast("验证码不正确");
        change.actionBar.getChildAt(0).performClick(); // back to the old number
        server.answer("hcn.healthpaycardService|validatePhoneCode", "{\"status\":\"1\"}");
        // The old number and its code are still in their fields, so tapping tv_down again
        // validates them with the restored "1" reply. The screen then asks for the new number a
        // second time without finishing.
        click(change, R.id.tv_down);
        await(newNumberAsked);
        assertFalse(change.isFinishing());
    }

    @Test
    public void aHealthCardIsAppliedForAndItsCodeShown() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4 by 4 PNG, Base64-encoded without line breaks, becomes the ehealth_code that the
        // screen shows in iv_code.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // register answers with the card id E9, which apply must then send.
        server.answer("hcn.ehcService|register", "{\"response\":{\"ehealth_card_id\":\"E9\"}}");
        server.answer("hcn.ehcService|apply", "{\"response\":{\"ehealth_code\":\"" + Base64.encodeToString(png.toByteArray(),
                Base64.NO_WRAP) + "\"},\"colourEhc\":\"1\",\"flag\":\"0\",\"flagDes\":\"绿码\",\"flagDate\":\"2020-05-01\"}");
        // With isHealthCardNeedAuth false, tv_apply goes straight to the code dialog.
        CardHealthAccessActivity card = launch(CardHealthAccessActivity.class, new Intent().putExtra("isHealthCardNeedAuth", false));
        click(card, R.id.tv_apply);
        Dialog code = ShadowDialog.getLatestDialog();
        ((TextView) code.findViewById(R.id.et_code)).setText("123456");
        code.findViewById(R.id.tv_sure).performClick();
        // The application runs asynchronously, so the test waits for the success text before
        // reading what register sent.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return find(card, "申领成功") != null;
            }
        });
        String sent = paramsOf("hcn.ehcService", "register");
        // register carries the typed code and the ID number in sm4 form.
        assertTrue(sent, sent.contains("\"identifyingCode\":\"123456\"") && sent.contains("\"id_no\":\"" + sm4(ID_NO) + "\""));
        // Confirming the success dialog leads to apply, whose flagDes and flagDate form the status
        // line.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        awaitShown(card, "绿码  更新日期:2020-05-01");
        assertTrue(paramsOf("hcn.ehcService", "apply").contains("\"ehealth_card_id\":\"E9\""));
        assertEquals(View.VISIBLE, card.findViewById(R.id.iv_code).getVisibility());
    }
}
