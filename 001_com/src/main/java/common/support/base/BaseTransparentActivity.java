/*
 * Only adds a transparent window background on top of BaseActivity.
 */
package common.support.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

/**
 * A BaseActivity whose window is see-through, so the screen behind stays visible around its
 * dialogs (permission prompts opened from the keyboard). AppFrontBackHelper does not count these
 * screens as the app coming to the front. The manifest gives them a translucent theme.
 */
public abstract class BaseTransparentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so it replaces whatever background the window had by then.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
