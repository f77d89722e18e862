/*
 * Alert management page that hosts four nested sub-pages in its own child fragment manager. A
 * radio group switches them in the same create-once, hide-and-show way as the main screen. On
 * first use a full-screen guide covers the page and stays until its image is tapped. The tap
 * records a preference flag, so the guide does not return on later creations.
 */
package com.velrania.medicalleaders.module.index.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velrania.medicalleaders.R;
import com.velrania.medicalleaders.base.BaseFragment;
import com.velrania.medicalleaders.common.util.PreferenceUtils;
import com.velrania.medicalleaders.module.purchase.alertmanage.ConsumptiveMAptitudeFragment;
import com.velrania.medicalleaders.module.purchase.alertmanage.EnterpriseAptitudeFragment;
import com.velrania.medicalleaders.module.purchase.alertmanage.SupplierAuthorizeFragment;
import com.velrania.medicalleaders.module.purchase.alertmanage.SupplyAgreementFragment;

import java.util.List;

/**
 * Description: 预警管理 fragment
 */
public class AlertManageFragment extends BaseFragment {

    private RadioGroup tabGroup;
    private RadioButton defaultTab;
    private Dialog maskDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base onCreate, so it is already in place for that setup.
        setContentView(R.layout.fragment_alert_manage);
        super.onCreate(savedInstanceState);

        // The first sub-page is shown directly, and the default tab checked in findView matches
        // it.
        showFragment(ConsumptiveMAptitudeFragment.class);

        // The flag stays false until the guide image is tapped, so the guide appears on every
        // creation before that.
        if (!PreferenceUtils.getBoolean(getActivity(), "mask_second", false)) {
            showMaskDialog();
        }

    }

    private void showMaskDialog() {
        maskDialog = new Dialog(getActivity(), R.style.Dialog_FullScreen);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View root = inflater.inflate(R.layout.dialog_mask_second, null);
        ImageView img_mask_experience = (ImageView) root.findViewById(R.id.img_mask_experience);
        img_mask_experience.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key mask_second is separate from the purchase page's mask_one, so each guide
                // is tracked on its own.
                PreferenceUtils.putValue(getActivity(), "mask_second", true);
                maskDialog.dismiss();
            }
        });
        // The dialog is not cancelable, so back and outside taps cannot close it, and tapping the
        // image is the only way out.
        maskDialog.setCancelable(false);
        maskDialog.setContentView(root);
        maskDialog.show();
    }

    public void showFragment(Class<? extends Fragment> fragmentClass) {
        // The child manager keeps these sub-pages nested in this fragment, so the main screen's
        // tab switching never lists them.
        FragmentManager fm = getChildFragmentManager();
        final String tag = fragmentClass.getName();

        FragmentTransaction transaction = fm.beginTransaction();

        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment == null) {
            try {
                fragment = fragmentClass.newInstance();
                transaction.add(R.id.content_frame, fragment, tag);
            } catch (Exception e) {
            }
        }
        // Every other sub-page already in the child manager is hidden; the one just added is not
        // listed until commit.
        List<Fragment> fragList = fm.getFragments();
        if (fragList != null) {
            for (Fragment other : fragList) {
                if (!other.equals(fragment)) {
                    transaction.hide(other);
                }
            }
        }
        transaction.show(fragment);
        transaction.commit();
    }

    @Override
    protected void findView() {
        tabGroup = (RadioGroup) findViewById(R.id.p_alert_radio_group);
        defaultTab = (RadioButton) findViewById(R.id.rb0);
        defaultTab.setChecked(true);
    }

    @Override
    protected void setListener() {
        tabGroup.setOnCheckedChangeListener(new AlertManageTabListener());
    }

    /**
     * tab点击事件
     */
    protected class AlertManageTabListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // An unknown id matches no case and changes nothing, so the current sub-page stays
            // shown.
            switch (checkedId) {
                case R.id.rb0:
                    showFragment(ConsumptiveMAptitudeFragment.class);
                    break;
                case R.id.rb1:
                    showFragment(SupplierAuthorizeFragment.class);
                    break;
                case R.id.rb2:
                    showFragment(EnterpriseAptitudeFragment.class);
                    break;
                case R.id.rb3:
                    showFragment(SupplyAgreementFragment.class);
                    break;
            }
        }
    }
}
