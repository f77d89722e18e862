// Stand-in for the hemaapp framework's MLActivity (stubs/: the library is not served by any registry).
package com.hemaapp.hm_FrameWork;

import android.os.Bundle;

import xtom.frame.XtomActivity;

/**
 * Activity base. Subclasses set their layout before super.onCreate; onCreate then sets mContext
 * and runs getExras, findView and setListener once, in that order.
 */
public abstract class MLActivity extends XtomActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        getExras();
        findView();
        setListener();
    }

    /**
     * Reads the intent extras.
     */
    protected abstract void getExras();

    /**
     * Looks up the views of the layout.
     */
    protected abstract void findView();

    /**
     * Attaches listeners to the views found in findView.
     */
    protected abstract void setListener();
}
