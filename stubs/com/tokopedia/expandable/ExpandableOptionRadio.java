/*
 * Stand-in for com.tokopedia.expandable.ExpandableOptionRadio, which no registry here serves: an
 * option with the layout's android:text as its label, checked and unchecked with a tap.
 */
package com.tokopedia.expandable;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class ExpandableOptionRadio extends BaseExpandableOption {

    private final CheckBox option;

    public ExpandableOptionRadio(Context context, AttributeSet attrs) {
        super(context, attrs);
        option = new CheckBox(context);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        option.setText(a.getText(0));
        a.recycle();
        addView(option);
    }

    public boolean isChecked() {
        return option.isChecked();
    }
}
