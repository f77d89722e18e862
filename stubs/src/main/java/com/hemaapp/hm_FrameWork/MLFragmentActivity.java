// Stand-in for the hemaapp framework's MLFragmentActivity (stubs/: the library is not served by any registry).
package com.hemaapp.hm_FrameWork;

import xtom.frame.XtomActivity;

/**
 * Base of activities that host fragments: XtomActivity's onCreate runs the getExras, findView and
 * setListener hooks.
 */
public abstract class MLFragmentActivity extends XtomActivity {
}
