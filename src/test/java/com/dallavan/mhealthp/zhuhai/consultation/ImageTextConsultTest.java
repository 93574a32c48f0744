/*
 * Covers asking a doctor a question with a picture on CCRAddImageTextActivity, then paying on
 * CCRPayConfirmActivity and landing on CCRPayResultActivity. The helpers build a doctor with a
 * given image fee, open the ask screen with that doctor and write a small PNG to upload. A paid
 * question is followed through its backend calls in order: saveConsultAskImages, getOrgPayInfo,
 * createPaymentOrder and notifyPayResult. HPayApi is first left unpaid and then set to a paid
 * result. A free question must finish without any payment step.
 */
package com.dallavan.mhealthp.zhuhai.consultation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model.CCRConsultType;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model.CCRDoctorBean;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.view.CCRPayConfirmActivity;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.view.CCRPayResultActivity;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.imagetext.view.CCRAddImageTextActivity;
import com.dallavan.mhealthp.zhuhai.model.photo.PhotoBean;
import com.healthpay.payment.hpaysdk.HPayApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starting a paid image-text consultation with a picture, and paying for it through the payment SDK stand-in. */
public class ImageTextConsultTest extends ConsultationTestBase {

    /**
     * Only imageFee differs between tests. It is the cost sent with the question and the sum shown
     * on the payment screen.
     */
    private static CCRDoctorBean doctor(String fee) {
        CCRDoctorBean d = new CCRDoctorBean();
        d.doctorId = "doc1";
        d.name = "李医生";
        d.orgId = "o1";
        d.imageFee = fee;
        return d;
    }

    private CCRAddImageTextActivity open(String fee) {
        return Robolectric.buildActivity(CCRAddImageTextActivity.class, new Intent()
                .putExtra("doctor_info", doctor(fee))
                .putExtra("consult_type", CCRConsultType.CCRTypeOfImageText)).setup().get();
    }

    /**
     * Writes a 40x30 PNG into the cache directory and returns its path; each call overwrites the
     * same file name.
     */
    private static String picture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p1.png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getAbsolutePath();
    }

    @Test
    public void aQuestionWithAPictureIsSentAndLeadsToPayment() throws Exception {
        // The plain answer 88 is what later appears as externalTradeNo in the payment order.
        server.answer("pcn.consultAskService|saveConsultAskImages", "88");
        CCRAddImageTextActivity add = open("20");
        assertTrue(shows(add, "李医生"));
        assertTrue(shows(add, "张三"));
        ArrayList<PhotoBean> photos = new ArrayList<>();
        photos.add(new PhotoBean(picture()));
        Intent picker = new Intent("pick-photos");
        add.startActivityForResult(picker, 4137);
        // Takes the picker intent off the started list, so that the next(add) below returns the
        // payment screen instead.
        next(add);
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("selectedPhoto", photos));
        // One picked picture must show as 1/6.
        assertTrue(shows(add, "1/6"));
        ((EditText) add.findViewById(R.id.msg)).setText("咳嗽三天了，晚上更厉害，怎么办");
        add.findViewById(R.id.submit).performClick();
        awaitCalls("pcn.consultAskService", "saveConsultAskImages", 1);

        // Call 0 is the picture upload, since nothing else has been sent yet; its file id must
        // reappear in the saved question.
        int fileId = server.calls().get(0).fileIds.get(0);
        String sent = sent("pcn.consultAskService", "saveConsultAskImages");
        assertTrue(sent, sent.contains("\"fileId\":\"" + fileId + "\"") && sent.contains("\"mpiId\":\"m1\"")
                && sent.contains("\"doctorId\":\"doc1\"") && sent.contains("\"cost\":\"20\""));
        Intent pay = next(add);
        assertEquals(CCRPayConfirmActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(add.isFinishing());

        server.answer("hcn.payTradeV2|getOrgPayInfo",
                "[{\"payType\":\"06\",\"developerId\":\"dev-1\",\"appPayUrl\":\"https://pay.example\",\"apiArgs\":\"x&a1&a2\"}]");
        server.answer("hcn.payTradeV2|createPaymentOrder", "{\"tradeNo\":\"T1\",\"tradeInfo\":\"x&info&sig\"}");
        server.answer("hcn.payTradeV2|notifyPayResult", "\"1\"");
        CCRPayConfirmActivity confirm = Robolectric.buildActivity(CCRPayConfirmActivity.class, pay).setup().get();
        // The payment choices appear only after getOrgPayInfo has answered, so the test waits for
        // rl_alipay to become visible.
        await(() -> confirm.findViewById(R.id.rl_alipay).isShown());
        assertTrue(shows(confirm, "20"));
        assertTrue(shows(confirm, "请在15分0秒内完成支付，超时订单自动取消"));
        // getOrgPayInfo is asked with the doctor's orgId o1, followed by 0.01 and 2, while the
        // screen shows the fee 20.
        assertEquals("[\"o1\",\"0.01\",\"2\"]", sent("hcn.payTradeV2", "getOrgPayInfo"));

        confirm.findViewById(R.id.rl_alipay).performClick();
        confirm.findViewById(R.id.btn_pay).performClick();
        awaitCalls("hcn.payTradeV2", "createPaymentOrder", 1);
        String order = sent("hcn.payTradeV2", "createPaymentOrder");
        // payType 06-2 follows from choosing rl_alipay out of the single 06 entry, and
        // externalTradeNo is the 88 from saveConsultAskImages.
        assertTrue(order, order.contains("\"payType\":\"06-2\"") && order.contains("\"externalTradeNo\":\"88\"")
                && order.contains("\"tradeType\":\"10\""));
        // unpaid (the SDK stand-in's answer): nothing is confirmed and no result page opens
        assertTrue(server.callsTo("hcn.payTradeV2", "notifyPayResult").isEmpty());
        assertNull(next(confirm));

        // With a result set, the second pay click must succeed, and notifyPayResult then carries
        // T1, the tradeNo that createPaymentOrder answered.
        HPayApi.setPayResult("1001", "");
        confirm.findViewById(R.id.btn_pay).performClick();
        awaitCalls("hcn.payTradeV2", "notifyPayResult", 1);
        assertEquals("[\"T1\"]", sent("hcn.payTradeV2", "notifyPayResult"));
        Intent result = next(confirm);
        assertEquals(CCRPayResultActivity.class.getName(), result.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(CCRPayResultActivity.class, result).setup().get();
        assertTrue(shows(page, "恭喜支付成功！\n恭喜你已成功购买图文问诊服务，\n请等待医生回复"));
        assertTrue(shows(page, "查看问诊记录"));
    }

    @Test
    public void aShortQuestionIsRefusedAndAFreeOneNeedsNoPayment() throws Exception {
        server.answer("pcn.consultAskService|saveConsultAskImages", "89");
        // Fee 0 makes this question free.
        CCRAddImageTextActivity add = open("0");
        ((EditText) add.findViewById(R.id.msg)).setText("咳嗽");
        add.findViewById(R.id.submit).performClick();
        // 咳嗽 has 2 characters and is refused; the longer text below has 15, above the 10 the toast
        // names.
        assertEquals("问题描述没到10字不能提交", toast());
        ((EditText) add.findViewById(R.id.msg)).setText("咳嗽三天了，晚上更厉害，怎么办");
        add.findViewById(R.id.submit).performClick();
        awaitCalls("pcn.consultAskService", "saveConsultAskImages", 1);
        assertEquals("预约成功", toast());
        assertTrue(add.isFinishing());
        assertNull(next(add));
        // Exactly one call: a free question with no picture needs no upload and no payment
        // lookups.
        assertEquals(1, server.calls().size());
    }
}
