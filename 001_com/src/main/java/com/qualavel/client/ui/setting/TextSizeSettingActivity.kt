/*
 * Shows a sample text view and a seek bar limited to 18–26 for choosing the candidate text size.
 * Both start from the stored wait_input_text_size_value preference, which is 22 when unset. The
 * value is applied and saved only when the user releases the slider. On destroy, the final slider
 * position is turned into a step count and reported to CountUtil.
 */
package com.qualavel.client.ui.setting

import android.view.View
import android.widget.TextView
import com.brinotia.inputmethod.R
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import common.support.base.BaseActivity
import common.support.base.BaseApp
import common.support.utils.CountUtil
import common.support.utils.SPUtils

class TextSizeSettingActivity : BaseActivity() {
    override fun getContentView(): Int {
        return R.layout.activity_textsize_setting
    }

    override fun needFullScreen(): Boolean {
        return false
    }

    override fun hasTitleBar(): Boolean {
        return true
    }

    override fun hasTitleBarLeftBtn(): Boolean {
        return true
    }

    override fun hasTitleBarRightBtn(): Boolean {
        return false
    }

    override fun titleBarLeftClick() {
        finish()
    }

    override fun titleBarRightClick() {}
    override fun initViews() {
        setTitleText("候选文字大小")
        // The stored value must be a Float, or this cast throws.
        val sizeValue =
            SPUtils.get(this, "wait_input_text_size_value", 22f) as Float
        val tvInputText = findViewById<View>(R.id.tv_input_text) as TextView
        tvInputText.textSize = sizeValue
        val sbTextSize = findViewById<View>(R.id.sb_text_size) as RangeSeekBar
        sbTextSize.setRange(18f, 26f)
        sbTextSize.setProgress(sizeValue)
        // onRangeChanged is left empty, so dragging does not resize the sample; only
        // onStopTrackingTouch applies the value.
        sbTextSize.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onRangeChanged(
                view: RangeSeekBar?,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {
            }

            override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {}
            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
                // 22 is the fallback if the seek bar or its left thumb is missing.
                var sizeValue = 22f
                val p = view?.leftSeekBar
                if (p != null) {
                    sizeValue = p.progress
                }
                val tvInputText = findViewById<View>(R.id.tv_input_text) as TextView
                tvInputText.textSize = sizeValue
                SPUtils.put(this@TextSizeSettingActivity, "wait_input_text_size_value", sizeValue)
            }
        })
        CountUtil.doShow(BaseApp.getContext(), 44, 399)
    }

    override fun onDestroy() {
        val sbTextSize = findViewById<View>(R.id.sb_text_size) as RangeSeekBar?
        var sizeValue = 22f
        val p = sbTextSize?.leftSeekBar
        if (p != null) {
            sizeValue = p.progress
        }
        val params: HashMap<String, String> = HashMap<String, String>()
        // Turns the size into a step count from 18: 18 gives "0.0", 22 gives "2.0", 26 gives
        // "4.0", and an odd size such as 21 gives "1.5".
        params["size"] = ((sizeValue - 18) / 2).toString() + ""
        CountUtil.doClose(BaseApp.getContext(), 44, 400, params)
        super.onDestroy()
    }

    override fun initData() {}
}
