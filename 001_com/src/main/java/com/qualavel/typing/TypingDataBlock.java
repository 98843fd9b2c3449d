/*
 * Labelled number block made of a value view and a description text. The unit and description come
 * from the dataUnit and dataDesc XML attributes, and the value starts at 0. Callers then update
 * value, unit and text together, or change only the value through either of two setters.
 */
package com.qualavel.typing;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TypingDataBlock extends FrameLayout {
    private TypingDataValueTextView valueTextView;
    private TextView tvDesc;

    public TypingDataBlock(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.getResources().obtainAttributes(attrs, R.styleable.TypingDataBlock);
        String dataUnit = array.getString(R.styleable.TypingDataBlock_dataUnit);
        String dataDesc = array.getString(R.styleable.TypingDataBlock_dataDesc);
        // Only the two strings are needed from the attributes, so the array is recycled before the
        // layout is inflated.
        array.recycle();

        View.inflate(context, R.layout.typing_div_input_data_block, this);
        valueTextView = findViewById(R.id.idvtv_value);
        tvDesc = findViewById(R.id.tv_desc);

        // Missing attributes become empty strings, so the value view and the description never
        // receive null.
        if (TextUtils.isEmpty(dataUnit)) {
            dataUnit = "";
        }
        if (TextUtils.isEmpty(dataDesc)) {
            dataDesc = "";
        }
        valueTextView.setInputData(0, dataUnit);
        tvDesc.setText(dataDesc);
    }

    public void setData(int value, String unit, String desc){
        valueTextView.setInputData(value, unit);
        tvDesc.setText(desc);
    }

    public void setData(int value){
        valueTextView.setInputData(value);
    }

    public void setDataValue(int value) {
        valueTextView.setInputDataValue(value);
    }
}
