/*
 * Exercises the message screens against replies keyed as service|method: the list of message types
 * ordered by the time of each type's last message, the messages of one type, and copying or
 * deleting through the long-press popup and a confirmation dialog. Notification replies are
 * registered as bare bodies, unlike the ok envelope used for the mall. Loading and deleting run
 * off the main thread, so awaitFirstParams and awaitCall wait for a request before its parameters
 * are checked. openDetail builds the detail screen for one type from a MessageVo.
 */
package com.dallavan.mhealthp.zhuhai.tabs;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.message.MassageListActivity;
import com.dallavan.mhealthp.zhuhai.activity.message.MessageDetailActivity;
import com.dallavan.mhealthp.zhuhai.model.message.MessageDetailVo;
import com.dallavan.mhealthp.zhuhai.model.message.MessageVo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The message types with their counts, newest first; a type's messages; copying and deleting one. */
public class MessagesTest extends TabsTestBase {

    @Test
    public void listsTheTypesNewestFirstAndDeletesOneType() throws Exception {
        // Type 007 is sent first, but its last message dates from January and 003's from February,
        // so 003 must be listed first.
        server.answer("hcn.notification|getAllNotificationCount", "["
                + "{\"businessType\":\"007\",\"count\":0,\"lastNotification\":{\"content\":\"报告已出\",\"sendTime\":\"2024-01-01 08:00:00\"}},"
                + "{\"businessType\":\"003\",\"count\":2,\"lastNotification\":{\"content\":\"挂号成功\",\"sendTime\":\"2024-02-01 08:00:00\"}}]");
        server.answer("hcn.notification|deleteAllNotifications", "null");
        MassageListActivity screen = Robolectric.buildActivity(MassageListActivity.class).setup().get();
        awaitShown(screen, "挂号成功");
        ListView list = (ListView) screen.findViewById(R.id.waterDropListView);
        // Adapter positions include the list's header views, so the first type sits at
        // getHeaderViewsCount().
        MessageVo first = (MessageVo) list.getAdapter().getItem(list.getHeaderViewsCount());
        // The screen names type 003 预约挂号 and type 007 报告提醒.
        assertEquals("预约挂号", first.businessName);
        assertTrue(shows(screen.getWindow().getDecorView(), "报告提醒"));

        // Child indexes also count the headers; clicking the row's holder asks for confirmation,
        // and btn_sure confirms deleting that whole type.
        View row = list.getChildAt(list.getHeaderViewsCount());
        row.findViewById(R.id.holder).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        // The delete request's params are a JSON array holding just the type.
        assertEquals("[\"003\"]", awaitFirstParams("hcn.notification", "deleteAllNotifications"));
    }

    @Test
    public void detailCopiesAndDeletesAMessage() throws Exception {
        server.answer("hcn.notification|getAllNotifications",
                "[{\"notificationId\":\"n1\",\"businessType\":\"003\",\"content\":\"您已预约成功\",\"sendTime\":\"2024-02-01 08:00\"}]");
        server.answer("hcn.notification|deleteNotification", "null");
        MessageDetailActivity screen = openDetail("003", "预约挂号");
        awaitShown(screen, "您已预约成功");
        String sent = awaitFirstParams("hcn.notification", "getAllNotifications");
        // The list request's params end with the type followed by 1 and 10.
        assertTrue(sent, sent.endsWith("\"003\",1,10]"));

        ListView list = (ListView) screen.findViewById(R.id.waterDropListView);
        // A long press opens a popup window, which Robolectric tracks on the application rather
        // than on the activity.
        list.getChildAt(list.getHeaderViewsCount()).performLongClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.btn_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("您已预约成功", clipboard.getText().toString());

        list.getChildAt(list.getHeaderViewsCount()).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_dele).performClick();
        // Deleting asks again in a dialog whose btn_photo button confirms; the params wrap the ids
        // in an inner array, [["n1"]].
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_photo).performClick();
        assertEquals("[[\"n1\"]]", awaitFirstParams("hcn.notification", "deleteNotification"));
    }

    @Test
    public void deletingTheOnlyMessageEmptiesTheList() throws Exception {
        server.answer("hcn.notification|getAllNotifications",
                "[{\"notificationId\":\"n1\",\"businessType\":\"003\",\"content\":\"您已预约成功\",\"sendTime\":\"2024-02-01 08:00\"}]");
        server.answer("hcn.notification|deleteNotification", "null");
        MessageDetailActivity screen = openDetail("003", "预约挂号");
        awaitShown(screen, "您已预约成功");
        // Swapped before deleting, so the reload after the delete finds no messages.
        server.answer("hcn.notification|getAllNotifications", "[]");

        ListView list = (ListView) screen.findViewById(R.id.waterDropListView);
        list.getChildAt(list.getHeaderViewsCount()).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_dele).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_photo).performClick();
        // The second request is the reload triggered by the delete, after the first load.
        awaitCall("hcn.notification", "getAllNotifications", 2);
        assertFalse(shows(screen.getWindow().getDecorView(), "您已预约成功"));
    }

    @Test
    public void copyingASecondMessageCopiesThatMessage() throws Exception {
        server.answer("hcn.notification|getAllNotifications",
                "[{\"notificationId\":\"n1\",\"businessType\":\"003\",\"content\":\"您已预约成功\",\"sendTime\":\"2024-02-01 08:00\"},"
                + "{\"notificationId\":\"n2\",\"businessType\":\"003\",\"content\":\"您已取消预约\",\"sendTime\":\"2024-02-02 08:00\"}]");
        MessageDetailActivity screen = openDetail("003", "预约挂号");
        awaitShown(screen, "您已取消预约");

        ListView list = (ListView) screen.findViewById(R.id.waterDropListView);
        list.getChildAt(list.getHeaderViewsCount()).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_copy).performClick();
        // The second message is one row below the first; the clipboard must hold this later copy,
        // not the first one.
        list.getChildAt(list.getHeaderViewsCount() + 1).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("您已取消预约", clipboard.getText().toString());
    }

    @Test
    public void aConsultationMessageWithoutExtrasOpensNothing() throws Exception {
        server.answer("hcn.notification|getAllNotifications",
                "[{\"notificationId\":\"n1\",\"businessType\":\"520\",\"content\":\"医生已回复\",\"sendTime\":\"2024-02-01 08:00\"}]");
        MessageDetailActivity screen = openDetail("520", "在线咨询");
        awaitShown(screen, "医生已回复");

        ListView list = (ListView) screen.findViewById(R.id.waterDropListView);
        // Type 520 with no extras: clicking the message body starts no screen and sends no
        // qryServiceRecordProfile request.
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.lin_public).performClick();
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        assertEquals(0, server.callsTo("pcn.imChatService", "qryServiceRecordProfile").size());
    }

    @Test
    public void aFailedReplyShowsTheRetryView() throws Exception {
        // A 500 envelope makes the list show its retry text instead of any types.
        server.answer("hcn.notification|getAllNotificationCount", "{\"code\":500,\"msg\":\"服务异常\"}");
        MassageListActivity screen = Robolectric.buildActivity(MassageListActivity.class).setup().get();
        awaitShown(screen, "加载失败，点击重试");
    }

    /**
     * The type and its display name are the only fields set; the screen receives them under the vo
     * extra.
     */
    private MessageDetailActivity openDetail(String businessType, String businessName) {
        MessageVo type = new MessageVo();
        type.businessType = businessType;
        type.businessName = businessName;
        return Robolectric.buildActivity(MessageDetailActivity.class, new Intent().putExtra("vo", type)).setup().get();
    }
}
