package com.dallavan.mhealthp.zhuhai.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.model.event.Event;
import com.dallavan.mhealthp.zhuhai.model.event.RefreshAuthEvent;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.model.my.UserInfoVo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Starts real-name verification of a person (the user or a family member) by name and certificate
 * number, once the user has agreed to hand them to the verification platform. It opens the app's
 * verification steps for that person.
 */
public class AuthUtis {
    /** The first verification step; named by class name so this util does not compile against it. */
    static final String AUTH_ACTIVITY = "com.dallavan.mhealthp.zhuhai.activity.my.authentication.AuthenticationStep1Activity";

    /**
     * Does nothing without a context; a blank name or number stops at a toast before anything
     * starts.
     */
    public static void auth(Context context, String personName, String certificateNo) {
        if (context == null) {
            return;
        }
        if (StringUtils.isEmpty(personName) || StringUtils.isEmpty(certificateNo)) {
            ToastSingle.showToast(context, "请先完善姓名和证件号码");
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, AUTH_ACTIVITY);
        FamilyVo familyVo = personFor(personName, certificateNo);
        if (familyVo != null) {
            intent.putExtra("familyVo", familyVo);
        }
        // The relay listens only during the identity check, and is registered once, since EventBus
        // rejects registering the same subscriber twice.
        if (AppApplication.isIdenlityAuth && !EventBus.getDefault().isRegistered(RELAY)) {
            EventBus.getDefault().register(RELAY);
        }
        // Starting from outside an activity needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastSingle.showToast(context, "暂不支持实名认证");
        }
    }

    /**
     * One shared relay, so isRegistered can tell whether it already listens.
     */
    private static final Relay RELAY = new Relay();

    /**
     * Reports a verification passed while the identity check of the user's own information runs
     * (AppApplication.isIdenlityAuth) as Event("idenlityAuthSussecc").
     */
    public static class Relay {
        @Subscribe
        public void onVerified(RefreshAuthEvent event) {
            // Unregisters on the first verification, so it relays at most once per registration.
            EventBus.getDefault().unregister(this);
            // Checked again, since the identity check may have ended between registering and this
            // event.
            if (AppApplication.isIdenlityAuth) {
                EventBus.getDefault().post(new Event("idenlityAuthSussecc"));
            }
        }
    }

    /**
     * The person to verify: null for the logged-in user (the verification screen then reads the
     * user itself), else the chosen family member when it matches, else a record of the name and
     * number.
     */
    static FamilyVo personFor(String personName, String certificateNo) {
        UserInfoVo user = AppApplication.userInfoVo;
        // Matched by certificate number only; the name is not compared.
        if (user != null && user.certificate != null && certificateNo.equals(user.certificate.certificateNo)) {
            return null;
        }
        FamilyVo selected = AppApplication.selectFamilyVo;
        if (selected != null && selected.certificate != null
                && certificateNo.equals(selected.certificate.certificateNo)) {
            return selected;
        }
        FamilyVo vo = new FamilyVo();
        if (AppApplication.isIdenlityAuth && user != null) {
            // The identity check of the user's own, changed information.
            vo.mpiId = user.mpiId;
        }
        vo.personName = personName;
        vo.certificate.certificateNo = certificateNo;
        return vo;
    }
}
