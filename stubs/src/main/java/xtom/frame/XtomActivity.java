// Stand-in for the hemaapp framework's xtom.frame.XtomActivity (stubs/: the library is not served by any registry).
package xtom.frame;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Root activity of the framework. Subclasses set their layout before super.onCreate; onCreate
 * then sets mContext to the running activity and runs getExras, findView and setListener once,
 * in that order.
 */
public abstract class XtomActivity extends FragmentActivity {

    protected Context mContext;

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
