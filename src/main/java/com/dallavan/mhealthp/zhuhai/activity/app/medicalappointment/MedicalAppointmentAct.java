/*
 * Opens the appointment web page or the record page inside the shared WebActivity. The two static
 * helpers pass the person's details as query parameters, and every value goes through encode
 * first.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.medicalappointment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dallavan.mhealthp.zhuhai.activity.webview.WebActivity;

/**
 * 现场预约（体检/检验）及其记录：预约平台的网页，就诊人的身份信息作为页面参数（在 # 之后）。
 */
public class MedicalAppointmentAct extends WebActivity {
    public static final String APPOINT_URL = "https://appointment.example/h5/index.html#/appointment";
    public static final String RECORD_URL = "https://appointment.example/h5/index.html#/record";

    /** 为该就诊人预约：证件号、证件类型、姓名、卡号、手机号、性别。 */
    public static void openMedicalAppointment(Context context, String idCard, String idType, String name,
                                              String cardNo, String phone, String sex) {
        // The parameters follow the "#", so they stay in the page's fragment for the page script
        // rather than the server request. Example: name "A B" is sent as A%20B, and a null phone
        // yields "&phone=".
        String url = APPOINT_URL + "?idCard=" + encode(idCard) + "&idType=" + encode(idType) + "&name=" + encode(name)
                + "&cardNo=" + encode(cardNo) + "&phone=" + encode(phone) + "&sex=" + encode(sex);
        context.startActivity(new Intent(context, MedicalAppointmentAct.class).putExtra("title", "现场预约").putExtra("url", url));
    }

    /** 证件号为 idCard 的人的检验记录。 */
    public static void openMedicalAppointmentRecord(Context context, String idCard) {
        String url = RECORD_URL + "?idCard=" + encode(idCard);
        context.startActivity(new Intent(context, MedicalAppointmentAct.class).putExtra("title", "检验记录").putExtra("url", url));
    }

    /** The value URL-encoded; null as empty. */
    public static String encode(String value) {
        // Uri.encode escapes spaces, "&", "#" and non-ASCII characters, so one value cannot split
        // into extra parameters.
        return value == null ? "" : Uri.encode(value);
    }
}
