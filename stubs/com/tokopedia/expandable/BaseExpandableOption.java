/*
 * Stand-in for the expandable-option views of com.tokopedia.expandable, which no registry here
 * serves: only the members that makeOrder calls. It keeps an expanded state and tells its
 * listener when that state changes.
 */
package com.tokopedia.expandable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class BaseExpandableOption extends LinearLayout {

    public interface ExpandableListener {
        void onExpandViewChange(boolean expanded);
    }

    private boolean expanded;
    private ExpandableListener expandableListener;

    public BaseExpandableOption(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExpand(boolean expand) {
        expanded = expand;
        if (expandableListener != null) {
            expandableListener.onExpandViewChange(expanded);
        }
    }

    public void toggle() {
        setExpand(!expanded);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpandableListener(ExpandableListener expandableListener) {
        this.expandableListener = expandableListener;
    }
}
