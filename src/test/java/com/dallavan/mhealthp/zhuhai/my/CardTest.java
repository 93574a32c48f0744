package com.dallavan.mhealthp.zhuhai.my;

import android.content.Intent;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.my.card.CDDataChangeActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.card.MyCardsActivity;
import com.dallavan.mhealthp.zhuhai.util.CommonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

/** Medical cards: the card list, and changing the data of the electronic health card. */
public class CardTest extends MyTestBase {

    @Test
    public void theCardsAreListed() throws Exception {
        server.answer("hcn.person|getAllCards", "[{\"card\":{\"cardNo\":\"" + sm4("A0001") + "\",\"cardType\":\"02\","
                + "\"sourceText\":\"市人民医院\"},\"mpiDemographicinfo\":{\"mpiId\":\"mpi-1\",\"personName\":\"张三\"}}]");
        MyCardsActivity activity = Robolectric.buildActivity(MyCardsActivity.class).setup().get();
        awaitShown(activity, "NO A0001");
        assertTrue(shows(activity, "市人民医院"));
        assertTrue(shows(activity, "张三"));
    }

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
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.dallavan.mhealthp.my.card.applycard.cardsetting")
                .putExtra("index", 3).putExtra("value", phone));
    }

    @Test
    public void theCardDataIsChangedWithTheNewPhone() throws Exception {
        server.answer("hcn.healthpaycardService|changeData", "{\"status\":\"1\",\"healthCardId\":\"hc-1\"}");
        final CDDataChangeActivity activity = openDataChange();
        phoneChanged("13900139000");
        awaitShown(activity, "13900139000");
        click(activity, R.id.tv_submit);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        String sent = paramsOf("hcn.healthpaycardService", "changeData");
        assertTrue(sent, sent.contains("\"healthCardId\":\"hc-1\"") && sent.contains("\"phone\":\"13900139000\"")
                && sent.contains("\"profession\":\"教师\""));
        awaitToast("资料变更成功");
    }

    @Test
    public void aWrongPhoneIsNotSent() throws Exception {
        CDDataChangeActivity activity = openDataChange();
        phoneChanged("1234");
        awaitShown(activity, "1234");
        click(activity, R.id.tv_submit);
        awaitToast("请输入正确的手机号");
        assertTrue(server.callsTo("hcn.healthpaycardService", "changeData").isEmpty());
    }
}
