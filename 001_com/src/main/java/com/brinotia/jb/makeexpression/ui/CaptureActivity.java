/*
 * The page has no layout of its own. onCreate either starts the camera or closes. onActivityResult
 * saves the returned photo to the expression directory, starts the maker on the saved file's uri,
 * and then closes in every case.
 */
package com.brinotia.jb.makeexpression.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.brinotia.jb.makeexpression.make.ExpressionMakeActivity;
import com.brinotia.jb.makeexpression.util.MediaUtil;

import common.support.utils.ToastUtils;

import java.io.File;

/**
 * Takes a photo with the system camera and opens the maker on it ("fromInt" passed on); closes
 * when the camera is cancelled or there is none.
 */
public class CaptureActivity extends Activity {
    private static final int REQUEST_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no app to handle the capture intent, starting it would throw, so the page shows a
        // toast and closes instead.
        if (camera.resolveActivity(getPackageManager()) == null) {
            ToastUtils.showToast(this, "没有可用的相机");
            finish();
            return;
        }
        startActivityForResult(camera, REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no output uri given, the camera returns only a small bitmap in the "data" extra; a
        // cancel, a null intent or missing extras all give null.
        Bitmap photo = resultCode == RESULT_OK && data != null && data.getExtras() != null
                ? (Bitmap) data.getExtras().get("data") : null;
        if (photo != null) {
            // The current time in milliseconds keeps file names apart; a null path skips the
            // maker, and the page just closes.
            String path = MediaUtil.saveTargetImage(photo, "capture_" + System.currentTimeMillis(),
                    MediaUtil.getExpressionDirectory(this));
            if (path != null) {
                Intent intent = new Intent(this, ExpressionMakeActivity.class);
                intent.putExtra("imageFile", Uri.fromFile(new File(path)));
                // -1 is forwarded when this page was started without fromInt.
                intent.putExtra("fromInt", getIntent().getIntExtra("fromInt", -1));
                startActivity(intent);
            }
        }
        finish();
    }
}
