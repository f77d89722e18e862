// Stand-in for the hemaapp framework's MLFragmentActivity (stubs/: the library is not served by any registry).
package com.hemaapp.hm_FrameWork;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of activities that host fragments. Subclasses set their layout before super.onCreate;
 * onCreate then runs getExras, findView and setListener once, in that order.
 */
public abstract class MLFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
