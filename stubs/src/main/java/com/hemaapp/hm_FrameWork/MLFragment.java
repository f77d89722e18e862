// Stand-in for the hemaapp framework's MLFragment (stubs/: the library is not served by any registry).
package com.hemaapp.hm_FrameWork;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Fragment base. Subclasses call setContentView before super.onCreate; onCreate then runs
 * findView and setListener once, in that order, and onCreateView returns that layout.
 */
public abstract class MLFragment extends Fragment {

    private View rootView;

    public MLFragment() {
    }

    /**
     * Inflates the layout at once with the activity's inflater. The throwaway holder keeps the
     * root's layout_* attributes; the view is not attached to it.
     */
    protected void setContentView(int layoutResID) {
        FragmentActivity activity = getActivity();
        rootView = activity.getLayoutInflater().inflate(layoutResID, new FrameLayout(activity), false);
    }

    /**
     * Finds a view in the layout set by setContentView, or null before it is set.
     */
    public View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findView();
        setListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null && rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    /**
     * Reads the arguments. No fragment needs it, so it does nothing unless overridden.
     */
    protected void getExras() {
    }

    /**
     * Looks up the views of the layout.
     */
    protected abstract void findView();

    /**
     * Attaches listeners to the views found in findView.
     */
    protected abstract void setListener();
}
