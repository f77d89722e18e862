/*
 * Empty base fragment for the app that only extends MLFragment and adds nothing.
 */
package com.velrania.medicalleaders.base;

import com.hemaapp.hm_FrameWork.MLFragment;

public abstract class BaseFragment extends MLFragment {

    public BaseFragment() {
        super();
    }
}
