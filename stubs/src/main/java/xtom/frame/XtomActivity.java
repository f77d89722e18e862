// Stand-in for the hemaapp framework's xtom.frame.XtomActivity (stubs/: the library is not served by any registry).
package xtom.frame;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

/**
 * Root activity of the framework. mContext is the running activity itself once MLActivity's
 * onCreate has run.
 */
public abstract class XtomActivity extends FragmentActivity {

    protected Context mContext;
}
