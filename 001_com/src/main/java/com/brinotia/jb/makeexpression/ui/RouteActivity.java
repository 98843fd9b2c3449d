/*
 * onCreate routes once and then finishes, so this page never shows. route maps type to a class
 * name and copies every extra of the incoming intent onto a new explicit intent. It starts that
 * intent only when the package manager can resolve the class. Both an unknown type and an
 * unresolved class end in the same toast, with no page started.
 */
package com.brinotia.jb.makeexpression.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;

import common.support.utils.Logger;
import common.support.utils.ToastUtils;

/**
 * Entry of the expression maker: forwards to the maker screen named by the int extra "type" with
 * all of its extras, then closes. Types: 1 pick photos (upload), 2 take a photo, 3 edit a template
 * (imageUrl, styles, expressionId), 4 search, 6 watermarks. Started by an explicit intent
 * (ExpressionSelectBottomDialog) or the route "/expression/emotion/route".
 * <p>
 * The targets are looked up by name when the route is used, so the router works with whichever
 * maker screens the build has; a missing one is reported with a toast.
 */
@Route(path = "/expression/emotion/route")
public class RouteActivity extends Activity {
    private static final String TAG = "RouteActivity";

    /**
     * Every target name is built from this prefix, so all targets must live under this package.
     */
    private static final String PACKAGE = "com.brinotia.jb.makeexpression";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        route(getIntent());
        finish();
    }

    private void route(Intent source) {
        // A missing type reads as 0, which has no target.
        int type = source.getIntExtra("type", 0);
        String target = getTargetClass(type);
        if (target == null) {
            Logger.i(TAG, "no maker screen for type " + type);
            ToastUtils.showCustomToast(this, "暂不支持该功能");
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(this, target);
        // All extras pass through, including type itself, so a target receives values such as
        // imageUrl, styles and expressionId unchanged.
        if (source.getExtras() != null) {
            intent.putExtras(source.getExtras());
        }
        // Checking first avoids the exception startActivity throws for a class the build does not
        // register.
        if (getPackageManager().resolveActivity(intent, 0) == null) {
            Logger.i(TAG, "maker screen not available: " + target);
            ToastUtils.showCustomToast(this, "暂不支持该功能");
            return;
        }
        startActivity(intent);
    }

    private static String getTargetClass(int type) {
        // There is no case for 5, so it falls to default like any other unknown type.
        switch (type) {
            case 1:
                return PACKAGE + ".ui.AlbumActivity";
            case 2:
                return PACKAGE + ".ui.CaptureActivity";
            case 3:
                return PACKAGE + ".make.ExpressionMakeActivity";
            case 4:
                return PACKAGE + ".ui.ExpressionSearchActivity";
            case 6:
                return PACKAGE + ".ui.WaterMarkManageActivity";
            default:
                return null;
        }
    }
}
