/*
 * Each method builds an explicit intent for one maker page, fills in its extras and starts it.
 * Methods that take a Context start through start(), which adds FLAG_ACTIVITY_NEW_TASK when the
 * context is not an activity. Methods that take an Activity call it directly. openExpressionMake
 * goes through RouteActivity with type 1, which forwards to the album page. The class keeps no
 * state beyond its log tag, so a new instance can be made for each call, as the manage page does
 * on every tap.
 */
package com.brinotia.jb.makeexpression.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.brinotia.jb.makeexpression.ui.ExpressionBrowseActivity;
import com.brinotia.jb.makeexpression.ui.ExpressionSearchActivity;
import com.brinotia.jb.makeexpression.ui.RouteActivity;
import com.fennetec.modle.bean.EmotionBean;

import common.support.constant.ConstantValues;
import common.support.utils.Logger;

/**
 * IExpressionMakePresenter: the maker's pages are started by explicit intents; callers may pass
 * the application context, so each start adds NEW_TASK when the context is no activity.
 */
public class ExpressionMakePresenterImpl implements IExpressionMakePresenter {
    private static final String TAG = "ExpressionMakePresenter";

    @Override
    public void openExpressionMake(Context context) {
        Intent intent = new Intent(context, RouteActivity.class);
        intent.putExtra("type", 1);
        start(context, intent);
    }

    @Override
    public void openExpressionBrowse(Context context, EmotionBean bean, int from) {
        Intent intent = new Intent(context, ExpressionBrowseActivity.class);
        // The cast selects the Parcelable overload of putExtra and throws ClassCastException at
        // run time if the bean is not Parcelable.
        intent.putExtra("emotion", (Parcelable) bean);
        intent.putExtra(ExpressionBrowseActivity.KEY_BROWSE_FROM, from);
        start(context, intent);
    }

    @Override
    public void jumpToRecommonExpression(Context context, String keyword) {
        Intent intent = new Intent(context, ExpressionSearchActivity.class);
        intent.putExtra(ConstantValues.TAG, keyword);
        // The search page is marked as opened from a search, using the browse page's FROM_SEARCH
        // value as its source.
        intent.putExtra("from", ExpressionBrowseActivity.FROM_SEARCH);
        start(context, intent);
    }

    @Override
    public void openExpressionSearch(Activity activity, String tag, String imgId) {
        Intent intent = new Intent(activity, ExpressionSearchActivity.class);
        intent.putExtra(ConstantValues.TAG, tag);
        intent.putExtra(ConstantValues.OPTION_ID, imgId);
        // With SINGLE_TOP, a search page already on top receives the new tag instead of a second
        // copy being stacked on it.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    @Override
    public void finishCurrentTask(Activity activity) {
        activity.finishAndRemoveTask();
    }

    @Override
    public void jumpBackToSourceActivity(Activity activity, String source) {
        Intent intent = new Intent();
        intent.setClassName(activity, source);
        // CLEAR_TOP together with SINGLE_TOP removes the pages above an existing source page and
        // delivers the intent to that instance instead of recreating it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        try {
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            Logger.i(TAG, "no source page " + source);
        }
        activity.finish();
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from an application or service context without NEW_TASK throws, so
        // the flag is added only there; activities keep the caller's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
