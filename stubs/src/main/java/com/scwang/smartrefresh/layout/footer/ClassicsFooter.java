// Stand-in for SmartRefreshLayout's ClassicsFooter (stubs/: the library is not served by any registry).
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.a.d;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * The classic load-more footer. It draws nothing of its own; only the spinner style is kept.
 */
public class ClassicsFooter extends LinearLayout implements d {

    private SpinnerStyle spinnerStyle = SpinnerStyle.Translate;

    public ClassicsFooter(Context context) {
        super(context);
    }

    /**
     * Sets the spinner style and returns this footer for chaining.
     */
    public ClassicsFooter a(SpinnerStyle style) {
        this.spinnerStyle = style;
        return this;
    }
}
