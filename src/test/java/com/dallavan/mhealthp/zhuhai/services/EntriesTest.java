/*
 * Checks that each entry icon on the main screen's service tab, and the transfer row on its my
 * tab, starts the expected screen with the expected extras. Each step clicks a view by id through
 * open and then reads the target class and extras from the intent that click started.
 */
package com.dallavan.mhealthp.zhuhai.services;

import android.content.Intent;
import android.widget.RadioButton;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.MainTabActivity;
import com.dallavan.mhealthp.zhuhai.activity.service.SymptomActivity;
import com.dallavan.mhealthp.zhuhai.activity.service.body.BodyTestMainActivity;
import com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.tools.CalculateActivity;
import com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.tools.VaccineAddressActivity;
import com.dallavan.mhealthp.zhuhai.activity.transferConsultation.TransferConsultationActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The health services open from the service tab and the transfers from the "my" tab of the main screen. */
public class EntriesTest extends ServicesTestBase {

    /**
     * Clicks the view and returns the next intent started after it, so each call is paired with
     * the single click it made.
     */
    private static Intent open(MainTabActivity main, int id) {
        main.findViewById(id).performClick();
        return nextStarted();
    }

    @Test
    public void serviceAndMyTabsOpenTheServices() {
        MainTabActivity main = launch(MainTabActivity.class);
        ((RadioButton) main.findViewById(R.id.rb_service)).setChecked(true);
        Intent symptom = open(main, R.id.iv_symptom);
        assertEquals(SymptomActivity.class.getName(), symptom.getComponent().getClassName());
        // The symptom icon opens its screen with type 1, the self-check page; the same screen
        // opened without the extra shows its help page instead (see HealthToolsTest).
        assertEquals(1, symptom.getIntExtra("type", 0));
        Intent bmi = open(main, R.id.iv_bmi);
        assertEquals(CalculateActivity.class.getName(), bmi.getComponent().getClassName());
        assertEquals(CalculateActivity.BMI, bmi.getIntExtra("type", 0));
        assertEquals(VaccineAddressActivity.class.getName(), open(main, R.id.iv_point).getComponent().getClassName());
        assertEquals(BodyTestMainActivity.class.getName(), open(main, R.id.iv_china_medicine).getComponent().getClassName());

        ((RadioButton) main.findViewById(R.id.rb_my)).setChecked(true);
        assertEquals(TransferConsultationActivity.class.getName(), open(main, R.id.rl_transfer).getComponent().getClassName());
    }
}
