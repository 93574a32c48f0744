package com.dallavan.mhealthp.zhuhai.util;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;

/**
 * The consent dialog: the privacy-policy prompt shown before the app may be used, and the prompts
 * asking to hand identity data to the real-name platform. One such dialog is open at a time.
 * <p>
 * The agree button closes the dialog and then runs its listener. The other button runs its
 * listener and leaves the dialog open (the caller decides, for example by asking whether to quit),
 * or just closes the dialog when it has no listener.
 */
public class PrivacyAlertDialogUtils {
    /** The agreement screen; named by class name so this util does not compile against it. */
    static final String AGREEMENT_ACTIVITY = "com.dallavan.mhealthp.zhuhai.activity.my.PrivacyAgreementActivity";

    /**
     * The open dialog, which keeps its context until it is closed.
     */
    private static Dialog dialog;

    /**
     * Shows the dialog.
     *
     * @param cancelable whether back and a touch outside close it
     * @param content    the message; null shows the privacy-policy text, whose 《用户服务协议》 and
     *                   《隐私保护政策》 open the agreement screen
     */
    public static void showDialog(Context context, boolean cancelable, String title, String content,
                                  String positive, String negative,
                                  final View.OnClickListener positiveListener,
                                  final View.OnClickListener negativeListener) {
        // Opening a new dialog closes the previous one, so at most one is tracked.
        dismissDialog();
        final Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.util_privacy_dialog, null);
        d.setContentView(view);
        Window window = d.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // 85% of the screen width, for example 918 px on a 1080 px screen.
            window.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // With cancelable false, only the two buttons can close the dialog.
        d.setCancelable(cancelable);
        d.setCanceledOnTouchOutside(cancelable);

        // The layout must hold TextViews with these four ids, or the casts and setText calls fail.
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        TextView tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvTitle.setText(title);
        if (content == null) {
            tvContent.setText(privacyText(context));
            // Without LinkMovementMethod the ClickableSpans would not receive clicks.
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            tvContent.setText(content);
        }
        tvConfirm.setText(positive);
        tvCancel.setText(negative);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closed before the listener runs, so a listener that opens the next dialog finds
                // none open.
                dismiss(d);
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open. The listener must call dismissDialog when it is done.
                if (negativeListener != null) {
                    negativeListener.onClick(v);
                } else {
                    dismiss(d);
                }
            }
        });
        // Tracked before show, so dismissDialog can reach it as soon as it is on screen.
        dialog = d;
        d.show();
    }

    /** Closes the open dialog, if any. */
    public static void dismissDialog() {
        if (dialog != null) {
            dismiss(dialog);
        }
    }

    private static void dismiss(Dialog d) {
        // dismiss can throw when the window went away with its activity.
        if (d.isShowing()) {
            try {
                d.dismiss();
            } catch (IllegalArgumentException e) {
                // The window was already gone with its activity.
            }
        }
        // Clears the field only if it still points at this dialog, so a newer dialog stays
        // tracked.
        if (dialog == d) {
            dialog = null;
        }
    }

    /** The privacy-policy prompt, with the two agreement titles as links. */
    static CharSequence privacyText(final Context context) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append("感谢使用健康珠海！我们非常重视用户的隐私和个人信息保护。在使用本应用前，请你务必审慎阅读、充分理解");
        // The "type" extra tells the agreement screen which text to show: 2 for the service
        // agreement, 1 for the privacy policy.
        appendLink(sb, context, "《用户服务协议》", 2);
        sb.append("和");
        appendLink(sb, context, "《隐私保护政策》", 1);
        sb.append("各条款，包括我们为提供服务而收集、使用你的个人信息的范围和方式。如你同意，请点击“同意”开始接受我们的服务。");
        return sb;
    }

    private static void appendLink(SpannableStringBuilder sb, final Context context, String text, final int type) {
        // The span covers exactly the appended title. EXCLUSIVE_EXCLUSIVE keeps text appended
        // later out of the link.
        int start = sb.length();
        sb.append(text);
        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setClassName(context, AGREEMENT_ACTIVITY);
                intent.putExtra("type", type);
                // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
                if (!(context instanceof android.app.Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ToastSingle.showToast(context, "无法打开协议页面");
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Links are drawn blue and without the default underline.
                ds.setColor(Color.parseColor("#2CA6F5"));
                ds.setUnderlineText(false);
            }
        }, start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
