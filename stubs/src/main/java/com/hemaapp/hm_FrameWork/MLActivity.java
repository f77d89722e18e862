// Stand-in for the hemaapp framework's MLActivity (stubs/: the library is not served by any registry).
package com.hemaapp.hm_FrameWork;

import xtom.frame.XtomActivity;

/**
 * Activity base: XtomActivity's onCreate runs the getExras, findView and setListener hooks.
 */
public abstract class MLActivity extends XtomActivity {
}
