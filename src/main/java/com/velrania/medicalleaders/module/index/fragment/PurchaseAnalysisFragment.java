/*
 * Purchase analysis page that hosts five nested statistics sub-pages in its child fragment
 * manager. A radio group switches them with the same create-once, hide-and-show pattern used
 * elsewhere. On first use a two-step full-screen guide covers the page. The first tap swaps in the
 * second step's images, and the second tap stores a preference flag and closes the guide for good.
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
import com.velrania.medicalleaders.module.purchase.analysis.AmountProportionFragment;
import com.velrania.medicalleaders.module.purchase.analysis.AmountStatisticsFragment;
import com.velrania.medicalleaders.module.purchase.analysis.QuantityProportionFragment;
import com.velrania.medicalleaders.module.purchase.analysis.QuantityStatisticsFragment;
import com.velrania.medicalleaders.module.purchase.analysis.SupplierStatisticsFragment;

import java.util.List;

/**
 * Description: 采购统计分析 fragment
 */
public class PurchaseAnalysisFragment extends BaseFragment {

    private RadioGroup tabGroup;
    private RadioButton defaultTab;
    private Dialog maskDialog;

    /**
     * Tracks which guide step is showing: false means the first step, and the next tap advances to
     * the second.
     */
    Boolean secondMaskShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_purchase_analysis);
        super.onCreate(savedInstanceState);

        // The first sub-page is shown directly, and findView checks the matching first tab.
        showFragment(AmountStatisticsFragment.class);

        // The guide shows on every creation until both steps are finished and the flag is stored.
        if (!PreferenceUtils.getBoolean(getActivity(), "mask_one", false)) {
            showMaskDialog();
        }
    }

    private void showMaskDialog() {
        maskDialog = new Dialog(getActivity(), R.style.Dialog_FullScreen);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View root = inflater.inflate(R.layout.dialog_mask_one, null);
        // Both images are final so the click listener can swap them in place.
        final ImageView img_mask_top = (ImageView) root.findViewById(R.id.img_mask_top);
        final ImageView img_mask_next = (ImageView) root.findViewById(R.id.img_mask_next);
        img_mask_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: the first tap, with secondMaskShown false, swaps both images and sets
                // it to true; the second tap then stores mask_one and dismisses the guide.
                if (secondMaskShown) {
                    PreferenceUtils.putValue(getActivity(), "mask_one", true);
                    maskDialog.dismiss();
                }
                else {
                    img_mask_top.setImageDrawable(getResources().getDrawable(R.mipmap.ic_p_mask2));
                    img_mask_next.setImageDrawable(getResources().getDrawable(R.mipmap.ic_p_mask_experience));
                    secondMaskShown = true;
                }
            }
        });
        // The dialog is not cancelable, so the only exit is finishing both guide steps.
        maskDialog.setCancelable(false);
        maskDialog.setContentView(root);
        maskDialog.show();
    }

    public void showFragment(Class<? extends Fragment> fragmentClass) {
        // The child manager keeps these sub-pages nested in this fragment, apart from the main
        // screen's pages.
        FragmentManager fm = getChildFragmentManager();
        final String tag = fragmentClass.getName();

        FragmentTransaction transaction = fm.beginTransaction();

        // A sub-page found by its class-name tag is reused, so it keeps its state across tab
        // switches.
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment == null) {
            try {
                fragment = fragmentClass.newInstance();
                transaction.add(R.id.content_frame, fragment, tag);
            } catch (Exception e) {
            }
        }
        // Other sub-pages are hidden rather than removed, so returning to a tab shows the same
        // instance.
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
        tabGroup = (RadioGroup) findViewById(R.id.p_analysis_radio_group);
        defaultTab = (RadioButton) findViewById(R.id.rb0);
        defaultTab.setChecked(true);
    }

    @Override
    protected void setListener() {
        tabGroup.setOnCheckedChangeListener(new PurchaseAnalysisTabListener());
    }

    /**
     * 采购统计分析tab事件
     */
    protected class PurchaseAnalysisTabListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The five tabs map one to one onto sub-page classes, and an unlisted id changes
            // nothing.
            switch (checkedId) {
                case R.id.rb0:
                    showFragment(AmountStatisticsFragment.class);
                    break;
                case R.id.rb1:
                    showFragment(QuantityStatisticsFragment.class);
                    break;
                case R.id.rb2:
                    showFragment(AmountProportionFragment.class);
                    break;
                case R.id.rb3:
                    showFragment(QuantityProportionFragment.class);
                    break;
                case R.id.rb4:
                    showFragment(SupplierStatisticsFragment.class);
                    break;
            }
        }
    }
}
