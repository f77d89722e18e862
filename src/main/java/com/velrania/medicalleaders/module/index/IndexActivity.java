/*
 * Main screen that switches between four tab pages held in one container. A radio group calls
 * showFragment, which creates each page once and tags it by class name. On later switches it only
 * hides and shows the existing pages, so their state survives tab changes. Back presses are
 * intercepted, and a second press within two seconds ends the process.
 */
package com.velrania.medicalleaders.module.index;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velrania.medicalleaders.R;
import com.velrania.medicalleaders.base.BaseFregmentActivity;
import com.velrania.medicalleaders.common.util.ToastUtils;
import com.velrania.medicalleaders.module.index.fragment.AlertManageFragment;
import com.velrania.medicalleaders.module.index.fragment.DeanWeeklyFragment;
import com.velrania.medicalleaders.module.index.fragment.PurchaseAnalysisFragment;
import com.velrania.medicalleaders.module.index.fragment.UserFragment;

import java.util.List;

public class IndexActivity extends BaseFregmentActivity {
    private RadioGroup tabGroup;
    private RadioButton defaultTab;
    /**
     * 上次按返回键的时间
     */
    private long lastBackPressTime = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base onCreate, so it is already in place for any view
        // lookup done during that setup.
        setContentView(R.layout.activity_index);
        super.onCreate(savedInstanceState);

        // The first tab's page is shown directly here rather than through the tab listener.
        showFragment(PurchaseAnalysisFragment.class);
    }

    public void showFragment(Class<? extends Fragment> fragmentClass) {
        FragmentManager fm = getSupportFragmentManager();
        // The class name serves as the tag, so each page class has at most one instance in this
        // manager.
        final String tag = fragmentClass.getName();

        FragmentTransaction transaction = fm.beginTransaction();

        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment == null) {
            try {
                // A new page needs a public no-argument constructor; it is added to content_frame
                // under the tag.
                fragment = fragmentClass.newInstance();
                transaction.add(R.id.content_frame, fragment, tag);
            } catch (Exception e) {
            }
        }
        //隐藏其他的fragment
        List<Fragment> fragList = fm.getFragments();
        // A page just added is not in this list until commit, so every earlier page except the
        // target gets hidden.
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
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: lastBackPressTime starts at 0, so the first press always shows the toast. A
            // second press 1500 ms later gives a difference of 1500, which is not above 2000, so
            // the process exits.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastUtils.makeToast(this, "\u518d\u6309\u4e00\u6b21\u9000\u51fa\u7a0b\u5e8f")
                        .show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                System.exit(0);
            }
            // Both branches consume the key down event, so the default back handling does not also
            // run for it.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void getExras() {
    }

    @Override
    protected void findView() {
        tabGroup = (RadioGroup) findViewById(R.id.medical_radio_group);
        defaultTab = (RadioButton) findViewById(R.id.radiobutton0);
        // This check matches the page onCreate shows. If the listener were already attached, the
        // check would trigger a second showFragment call.
        defaultTab.setChecked(true);
    }

    @Override
    protected void setListener() {
        tabGroup.setOnCheckedChangeListener(new IndexTabListener());
    }

    protected class IndexTabListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.radiobutton0:
                    showFragment(PurchaseAnalysisFragment.class);
                    break;
                case R.id.radiobutton1:
                    showFragment(AlertManageFragment.class);
                    break;
                case R.id.radiobutton2:
                    showFragment(DeanWeeklyFragment.class);
                    break;
                case R.id.radiobutton3:
                    showFragment(UserFragment.class);
                    break;
            }
        }
    }
}
