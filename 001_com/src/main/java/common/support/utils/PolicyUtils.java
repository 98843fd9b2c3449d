/*
 * Drives consent with two non-cancellable dialogs that lead to each other. The first shows the
 * policy text with its two labels turned into links, and its negative button opens
 * showExitConfirmDialog. That dialog's positive button calls showPolicyDialog again with the same
 * arguments, so the user can go back and forth any number of times. Only the agree button stores
 * consent through SPUtils, and only the exit button calls disagreeClick and may finish the
 * activity. Each step first checks LifecycleUtils.isActive, so an inactive activity gets no
 * dialog.
 */
package common.support.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import common.support.R;
import common.support.net.Urls;

/**
 * The user agreement and privacy policy consent dialog shown before anything else starts. It
 * cannot be cancelled: the user either agrees, or declines and confirms leaving on a second
 * dialog (whose other button brings the policy dialog back).
 */
public class PolicyUtils {

    /**
     * These labels are searched for in the policy_msg string; a label that the string lacks simply
     * gets no link.
     */
    private static final String USER_AGREEMENT = "《用户协议》";
    private static final String PRIVACY_POLICY = "《隐私政策》";
    /**
     * Paths appended to Urls.getBaseUrl() when a link is tapped.
     */
    private static final String USER_AGREEMENT_PATH = "/wap/user.html";
    private static final String PRIVACY_POLICY_PATH = "/wap/privacy.html";
    private static final int LINK_COLOR = Color.parseColor("#FE8D00");

    public interface PolicyAgreeClick {
        void onAgreePolicy();
    }

    public interface PolicyDisagreeClick {
        void onDisagreePolicy();
    }

    /**
     * Shows the consent dialog. Agreeing stores the consent (SPUtils.setPolicy) before calling
     * agreeClick.
     *
     * @param finishOnExit   whether leaving from the second dialog finishes the activity
     * @param disagreeClick  called when the user leaves from the second dialog; may be null
     * @param agreeClick     called after the user agreed; may be null
     */
    public static void showPolicyDialog(final Activity activity, final boolean finishOnExit,
                                        final PolicyDisagreeClick disagreeClick,
                                        final PolicyAgreeClick agreeClick) {
        if (!LifecycleUtils.isActive(activity)) {
            return;
        }
        // Both addLink calls mark the same SpannableString, so one message carries both links.
        // Each link covers only the first occurrence of its label.
        SpannableString message = new SpannableString(activity.getString(R.string.policy_msg));
        addLink(activity, message, USER_AGREEMENT, USER_AGREEMENT_PATH);
        addLink(activity, message, PRIVACY_POLICY, PRIVACY_POLICY_PATH);

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.policy_title)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(R.string.not_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The first dialog is dismissed before the second is shown, so only one is
                        // on screen at a time. All four arguments pass through unchanged.
                        showExitConfirmDialog(activity, finishOnExit, disagreeClick, agreeClick);
                    }
                })
                .setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Consent is saved before dismissing and before agreeClick runs, so code
                        // in the callback already reads SPUtils.getPolicy as true.
                        SPUtils.setPolicy(activity.getApplicationContext(), true);
                        dialog.dismiss();
                        if (agreeClick != null) {
                            agreeClick.onAgreePolicy();
                        }
                    }
                })
                .create();
        // Together with setCancelable(false), this blocks the back key and outside taps, leaving
        // the two buttons as the only way out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The links in the message only react to taps with a link movement method.
        TextView messageView = (TextView) dialog.findViewById(android.R.id.message);
        // The message view can be found only after show(), which is why this step comes last. If
        // the dialog has no such view, the links stay untappable.
        if (messageView != null) {
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private static void showExitConfirmDialog(final Activity activity, final boolean finishOnExit,
                                              final PolicyDisagreeClick disagreeClick,
                                              final PolicyAgreeClick agreeClick) {
        if (!LifecycleUtils.isActive(activity)) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.policy_dialog_agree)
                .setMessage(R.string.policy_continue)
                .setCancelable(false)
                .setNegativeButton(R.string.exit_app, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (disagreeClick != null) {
                            disagreeClick.onDisagreePolicy();
                        }
                        // disagreeClick runs before finish, so it still gets a live activity. With
                        // finishOnExit false, the activity stays and what happens next is up to
                        // the callback.
                        if (finishOnExit) {
                            activity.finish();
                        }
                    }
                })
                .setPositiveButton(R.string.see_again, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Builds a new first dialog, links included, instead of reshowing the
                        // dismissed one.
                        showPolicyDialog(activity, finishOnExit, disagreeClick, agreeClick);
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Makes the first occurrence of label in text a link to the page at path on the app's server.
     */
    private static void addLink(final Activity activity, SpannableString text, String label, final String path) {
        // Only the first match is linked; a missing label leaves the text unchanged.
        int start = text.toString().indexOf(label);
        if (start < 0) {
            return;
        }
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The full URL is built at tap time from Urls.getBaseUrl(), and the captured
                // activity opens the page.
                NavigationHelper.jumpToWebActivity(activity, Urls.getBaseUrl() + path, false);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Calls super first so the span keeps its default link styling, then sets
                // LINK_COLOR and removes the underline.
                super.updateDrawState(ds);
                ds.setColor(LINK_COLOR);
                ds.setUnderlineText(false);
            }
        }, start, start + label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
