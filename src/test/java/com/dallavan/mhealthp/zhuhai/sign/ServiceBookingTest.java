/*
 * Drives service booking screen by screen: a member's unfinished packages, the chosen package's
 * service items, then a confirm screen that saves an appointment. Each step sets the server reply
 * before the screen that needs it starts, starts that screen from the intent the previous one
 * fired, waits for its rows and checks the parameters sent. The first test follows one member from
 * package to saved appointment and the history screen. The second checks that tapping another
 * family member queries that member's packages and carries that member into the booking.
 */
package com.dallavan.mhealthp.zhuhai.sign;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.FamilymenberVo;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.TeamModel;
import com.dallavan.mhealthp.zhuhai.aaa.activity.mydcotor.ChooseServiceItemActivity;
import com.dallavan.mhealthp.zhuhai.aaa.activity.mydcotor.ServiceAppointActivity;
import com.dallavan.mhealthp.zhuhai.aaa.activity.mydcotor.ServiceAppointConfirmActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.history.AppointHistroyActivityV2;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static com.dallavan.mhealthp.zhuhai.sign.SignUpTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Booking a service of a signed package, then confirming it. */
public class ServiceBookingTest extends SignTestBase {

    @Test
    public void booksAServiceItemForTomorrow() throws Exception {
        // The team extra is where orgId, teamId and teamName in the saved appointment come from,
        // as the final JSON check shows.
        TeamModel team = new TeamModel();
        team.setOrgId("org-1");
        team.setTeamId("t-1");
        team.setTeamName("香洲一队");
        Bundle extras = new Bundle();
        extras.putSerializable("key1", team);
        extras.putString("mpiId", "mpi-1");
        // ME ends without a closing brace, so each test appends its own status field and closes
        // the object itself.
        answer("pcn.residentSignService|queryFamily", "[" + ME + ",\"status\":\"2\"}]");
        answer("pcn.pcnSignPackService|queryPcnSignPackNotFinished", "[{\"signPackId\":\"sp-1\",\"spPackName\":\"基础包\","
                + "\"endDate\":\"2099-12-31\",\"finished\":\"n\"}]");
        // setup() runs the lifecycle through resume, so the package query is already under way
        // when awaitShown polls for the package row.
        Activity packages = Robolectric.buildActivity(ServiceAppointActivity.class, new Intent().putExtras(extras)).setup().get();
        awaitShown(packages, "基础包");
        // The package query carries only the mpiId extra, as a one-element JSON array.
        assertEquals("[\"mpi-1\"]", awaitSent("pcn.pcnSignPackService", "queryPcnSignPackNotFinished"));

        click(packages, "基础包");
        // remainTimes 2 in this reply is what the item row shows as 剩余2次; times 3 is not checked.
        answer("pcn.pcnSignPackService|queryPcnSignPackAndItems", "[{\"signServiceId\":\"ss-1\",\"spServiceId\":\"7\",\"spPackId\":\"7035\","
                + "\"serviceName\":\"上门换药\",\"times\":3,\"remainTimes\":2}]");
        Activity items = start(nextStarted(), ChooseServiceItemActivity.class);
        awaitShown(items, "上门换药");
        assertTrue(shows(items, "剩余2次"));
        assertEquals("[\"sp-1\"]", awaitSent("pcn.pcnSignPackService", "queryPcnSignPackAndItems"));

        click(items, "上门换药");
        Activity confirm = start(nextStarted(), ServiceAppointConfirmActivity.class);
        assertTrue(shows(confirm, "张三") && shows(confirm, "香洲一队") && shows(confirm, "基础包") && shows(confirm, "上门换药"));
        // Opening the date picker and pressing 确定 without moving it keeps its default day, which
        // the expected apptExeDate below takes to be tomorrow.
        confirm.findViewById(R.id.serviceDate).performClick();
        click(confirm, "确定");
        answer("pcn.pcnApptFamilyDoctorService|save", "[]");
        confirm.findViewById(R.id.submit).performClick();
        // Tomorrow is worked out at run time with the same yyyy-MM-dd pattern, so the expected
        // date matches whatever day the test runs.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        String day = new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime());
        // assertSent compares parsed JSON, so key order may differ, but every field must match,
        // the empty remark included.
        assertSent("[{\"apptExeDate\":\"" + day + "\",\"mpiId\":\"mpi-1\",\"personName\":\"张三\",\"serviceName\":\"上门换药\","
                + "\"signServiceId\":\"ss-1\",\"spServiceId\":\"7\",\"spPackId\":\"7035\",\"signPackId\":\"sp-1\",\"packName\":\"基础包\","
                + "\"orgId\":\"org-1\",\"teamId\":\"t-1\",\"teamName\":\"香洲一队\",\"remark\":\"\"}]",
                awaitSent("pcn.pcnApptFamilyDoctorService", "save"));
        assertEquals("预约成功", toast());
        // After the success toast, the next started screen must be the appointment history.
        assertEquals(AppointHistroyActivityV2.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aPackageOfTheTappedMemberIsBookedForThatMember() throws Exception {
        // An empty TeamModel is enough here, since only the member passed on is checked.
        Bundle extras = new Bundle();
        extras.putSerializable("key1", new TeamModel());
        extras.putString("mpiId", "mpi-1");
        answer("pcn.residentSignService|queryFamily", "[" + ME + ",\"status\":\"2\"},"
                + "{\"mpiId\":\"mpi-2\",\"personName\":\"李四\",\"idOrNo\":\"440402199505051234\",\"status\":\"2\"}]");
        answer("pcn.pcnSignPackService|queryPcnSignPackNotFinished", "[{\"signPackId\":\"sp-2\",\"spPackName\":\"慢病包\","
                + "\"endDate\":\"2099-12-31\",\"finished\":\"n\"}]");
        Activity packages = Robolectric.buildActivity(ServiceAppointActivity.class, new Intent().putExtras(extras)).setup().get();
        awaitShown(packages, "慢病包");
        click(packages, "李四");
        // The count 2 covers the query sent at startup plus the one the tap on the second member
        // sends; sent then reads the latest, which must carry mpi-2.
        awaitCall("pcn.pcnSignPackService", "queryPcnSignPackNotFinished", 2);
        assertEquals("[\"mpi-2\"]", sent("pcn.pcnSignPackService", "queryPcnSignPackNotFinished"));

        click(packages, "慢病包");
        // The package tap passes the chosen member under key2, so its mpiId must be the tapped
        // member's rather than the mpiId extra.
        FamilymenberVo member = (FamilymenberVo) nextStarted().getSerializableExtra("key2");
        assertEquals("mpi-2", member.getMpiId());
    }
}
