/*
 * Covers the child immunization-plan screens against the stubbed server: the plan of the first
 * child, a vaccine's detail, and confirming a dose. The detail screen refuses to confirm a dose
 * while an earlier one in the plan is still open. After a confirmation the plan is queried again
 * and the detail screen finishes.
 */
package com.dallavan.mhealthp.zhuhai.health;

import android.content.Intent;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.my.planimmunization.MedicineDetailActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.planimmunization.PlanImmunizationActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Planned immunization: a child's plan, a vaccine's detail, and marking a dose as given in order. */
@Config(qualifiers = "h1600dp")
public class PlanImmunizationTest extends HealthTestBase {

    /**
     * Three plan rows: the first given, with its inoculation date; the second open and delayed by
     * 30, shown as delayed 30 days; the third open after it. The dose label comes from no and
     * times, e.g. no 1 with times 3 reads as dose 1 of 3.
     */
    private static final String PLAN = "[{\"planId\":\"p1\",\"vaccineId\":\"v1\",\"vaccineName\":\"乙肝疫苗\",\"monthsAgeStr\":\"出生\","
            + "\"inoculationDate\":\"2023-01-01 00:00:00\",\"no\":\"1\",\"times\":\"3\",\"status\":\"1\",\"isDone\":\"已接种\",\"timeGap\":400},"
            + "{\"planId\":\"p2\",\"vaccineId\":\"v2\",\"vaccineName\":\"卡介苗\",\"monthsAgeStr\":\"1月龄\",\"startDt\":\"2023-02-01 00:00:00\","
            + "\"no\":\"1\",\"times\":\"1\",\"status\":\"0\",\"isDone\":\"未接种\",\"isDelay\":\"30\",\"timeGap\":30},"
            + "{\"planId\":\"p3\",\"vaccineId\":\"v3\",\"vaccineName\":\"脊灰疫苗\",\"monthsAgeStr\":\"2月龄\",\"startDt\":\"2023-03-01 00:00:00\","
            + "\"no\":\"1\",\"times\":\"4\",\"status\":\"0\",\"isDone\":\"未接种\",\"timeGap\":60}]";

    @Test
    public void theFirstChildsPlanIsShownAndADoseIsMarkedGiven() throws Exception {
        // Two children come back; only the first, c1, has its plan requested.
        server.answer("pcn.immunityAppService|queryFamilyChildren", "[{\"mpiId\":\"c1\",\"personName\":\"张小明\"},{\"mpiId\":\"c2\",\"personName\":\"张小红\"}]");
        server.answer("pcn.immunityAppService|queryImmunityVaccinePlanList", PLAN);
        server.answer("pcn.immunityAppService|queryVaccineDetail", "{\"name\":\"卡介苗\",\"prophylactic\":\"结核病\",\"part\":\"左上臂\"}");
        server.answer("pcn.immunityAppService|confirmInoculation", null);
        PlanImmunizationActivity plan = launch(PlanImmunizationActivity.class, new Intent());
        // The class's h1600dp qualifier makes the screen tall enough for all three rows to be laid
        // out, so the last one can be waited for and tapped.
        awaitShown(plan, "脊灰疫苗");
        assertTrue(shows(plan, "张小明"));
        assertTrue(shows(plan, "第1剂/共3剂"));
        assertTrue(shows(plan, "已延期30天"));
        assertEquals("[\"u1\"]", paramsOf("pcn.immunityAppService", "queryFamilyChildren").toString());
        assertEquals("[\"c1\"]", paramsOf("pcn.immunityAppService", "queryImmunityVaccinePlanList").toString());

        // The third dose follows an open one, so it cannot be marked before it.
        tap(plan, "脊灰疫苗");
        // Tapping a row starts the detail screen; p3 still has the open p2 ahead of it, so
        // confirming is refused without any server call.
        MedicineDetailActivity later = follow(started(plan), MedicineDetailActivity.class);
        click(later, R.id.tv_confirm);
        awaitToast("请先完成前面疫苗的接种");
        assertTrue(server.callsTo("pcn.immunityAppService", "confirmInoculation").isEmpty());

        tap(plan, "卡介苗");
        MedicineDetailActivity next = follow(started(plan), MedicineDetailActivity.class);
        // The detail is fetched with the vaccine id alone, and its prophylactic field fills the
        // disease line.
        awaitShown(next, "预防疾病：结核病");
        assertTrue(shows(next, "未接种"));
        assertEquals("[\"v2\"]", paramsOf("pcn.immunityAppService", "queryVaccineDetail").toString());
        click(next, R.id.tv_confirm);
        awaitCall("pcn.immunityAppService", "confirmInoculation");
        JsonObject sent = paramsOf("pcn.immunityAppService", "confirmInoculation").get(0).getAsJsonObject();
        // The confirmation sends the plan id and vaccine id of the tapped row.
        assertEquals("p2", sent.get("planId").getAsString());
        assertEquals("v2", sent.get("vaccineId").getAsString());
        // A second plan query shows the plan was reloaded after confirming.
        awaitCall("pcn.immunityAppService", "queryImmunityVaccinePlanList", 2);
        assertTrue(next.isFinishing());
    }

    @Test
    public void aGivenDoseShowsItsDateAndCannotBeMarkedAgain() throws Exception {
        // Launched directly with the extras a plan row passes; status 1 with a date shows the date
        // without its time and hides the confirm button.
        Intent intent = new Intent().putExtra("vaccineId", "v1").putExtra("vaccineName", "乙肝疫苗")
                .putExtra("status", "1").putExtra("inoculationDate", "2023-01-01 00:00:00");
        MedicineDetailActivity a = launch(MedicineDetailActivity.class, intent);
        assertTrue(shows(a, "接种日期：2023-01-01"));
        assertFalse(a.findViewById(R.id.tv_confirm).isShown());
    }
}
