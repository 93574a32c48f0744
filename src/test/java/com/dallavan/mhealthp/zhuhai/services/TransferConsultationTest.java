/*
 * Drives the transfer and consultation screen through its upward transfer, downward transfer and
 * consultation tabs, each listing a registered reply and opening a detail screen from a row. Every
 * reply is registered before the screen launches. Detail screens are launched here from the intent
 * the row click recorded, because Robolectric records started activities without running them.
 */
package com.dallavan.mhealthp.zhuhai.services;

import com.dallavan.mhealthp.zhuhai.activity.transferConsultation.ConsulationDetailsActivity;
import com.dallavan.mhealthp.zhuhai.activity.transferConsultation.DownTransferDetailsActivity;
import com.dallavan.mhealthp.zhuhai.activity.transferConsultation.TransferConsultationActivity;
import com.dallavan.mhealthp.zhuhai.activity.transferConsultation.UpTransferDetailsActivity;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** 转诊会诊：上转、下转申请列表与详情，会诊申请列表与详情。 */
public class TransferConsultationTest extends ServicesTestBase {
    /**
     * Patient fields shared by every list reply, spliced into each JSON object right after its id.
     */
    private static final String PERSON = "\"patientName\":\"李梅\",\"genderText\":\"女\",\"gender\":\"2\",\"age\":\"30\",\"businessType\":\"1\",\"businessTypeText\":\"转诊\"";

    @Test
    public void upAndDownTransfersAndConsultationsListAndOpen() throws Exception {
        answer("hms.sendUpExchange|findUpExchangeApplyList", "{\"data\":[{\"applyId\":\"U1\"," + PERSON + ",\"statusText\":\"已审核\","
                + "\"hospitalCodeText\":\"珠海市人民医院\",\"departmentCodeText\":\"心内科\",\"submitTime\":\"2020-01-01\",\"submitorDoctor\":\"doc1\",\"doctorCode\":\"doc2\"}]}");
        // This one person reply answers both doctor lookups made by the upward detail screen.
        answer("hms.personImpl|find", "{\"list\":[{\"personName\":\"王医生\",\"organizCodeText\":\"香洲区社区医院\",\"officeCodeText\":\"全科\"}]}");
        answer("hms.sendDownExchange|findDownExchangeApplyList", "{\"data\":[{\"applyid\":\"D1\"," + PERSON + ",\"statusText\":\"已接收\","
                + "\"acceptunitText\":\"香洲区社区医院\",\"acceptdeptText\":\"全科\",\"applytime\":\"2020-02-01\",\"idCard\":\"" + ID_CARD + "\",\"purpose\":\"康复治疗\"}]}");
        answer("hms.meetingApply|findApply", "{\"data\":[{\"applyId\":\"C1\"," + PERSON + ",\"status\":\"1\",\"category\":\"2\",\"mode\":\"1\",\"applyTime\":\"2020-03-01\"}]}");
        TransferConsultationActivity screen = launch(TransferConsultationActivity.class);
        awaitShown(screen, "U1");
        // The upward list asks for the logged-in user's id card and name, with page 1 of size 10
        // and a fixed set of statuses.
        assertJson("[{\"idCard\":\"" + ID_CARD + "\",\"patientName\":\"李梅\",\"pageNo\":1,\"pageSize\":10,\"status\":\"3,4,5,9,11\"}]",
                sent("hms.sendUpExchange", "findUpExchangeApplyList"));
        assertTrue(shows(screen, "珠海市人民医院") && shows(screen, "申请时间: 2020-01-01"));
        clickText(screen, "U1");
        UpTransferDetailsActivity up = launch(UpTransferDetailsActivity.class, nextStarted());
        awaitShown(up, "王医生");
        await(() -> server.callsTo("hms.personImpl", "find").size() == 2);   // the applying and the receiving doctor
        String asked = server.callsTo("hms.personImpl", "find").toString();
        // The two lookups carry submitorDoctor and doctorCode from the list row as their userId.
        assertTrue(asked.contains("\"userId\":\"doc1\"") && asked.contains("\"userId\":\"doc2\""));

        clickText(screen, "下转申请");
        awaitShown(screen, "D1");
        // The downward list uses lower-case key names and a shorter status set than the upward
        // one.
        assertJson("[{\"idcard\":\"" + ID_CARD + "\",\"patientname\":\"李梅\",\"pageNo\":1,\"pageSize\":10,\"status\":\"3,4\"}]",
                sent("hms.sendDownExchange", "findDownExchangeApplyList"));
        clickText(screen, "D1");
        DownTransferDetailsActivity down = launch(DownTransferDetailsActivity.class, nextStarted());
        // The detail masks the 18-digit id card to its first and last four digits, with ten
        // asterisks between them.
        assertTrue(shows(down, "康复治疗") && shows(down, "4404**********1234") && shows(down, "30岁"));

        clickText(screen, "会诊");
        awaitShown(screen, "C1");
        // Status 1, category 2 and mode 1 from the consultation row appear as these two labels.
        assertTrue(shows(screen, "图文-专家") && shows(screen, "待申请"));
        clickText(screen, "C1");
        ConsulationDetailsActivity consultation = launch(ConsulationDetailsActivity.class, nextStarted());
        assertTrue(shows(consultation, "李梅"));
    }

    @Test
    public void aFailedListShowsNoData() throws Exception {
        TransferConsultationActivity screen = launch(TransferConsultationActivity.class);
        // No reply is registered for the list call here, so the screen must fall back to its empty
        // message.
        awaitShown(screen, "暂无数据");
    }
}
