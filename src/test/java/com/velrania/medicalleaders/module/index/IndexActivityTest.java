/*
 * Drives the index activity with Robolectric against the started backend. Each bottom-tab click is
 * followed by a main-looper idle. The test then checks that the fragment tagged with that tab's
 * class name is the only one not hidden, and that fragments are added once per newly visited tab.
 * Finally one Back press must raise the prompt toast and leave the activity running.
 */
package com.velrania.medicalleaders.module.index;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.velrania.medicalleaders.R;
import com.velrania.medicalleaders.TestSupport;
import com.velrania.medicalleaders.module.index.fragment.AlertManageFragment;
import com.velrania.medicalleaders.module.index.fragment.DeanWeeklyFragment;
import com.velrania.medicalleaders.module.index.fragment.PurchaseAnalysisFragment;
import com.velrania.medicalleaders.module.index.fragment.UserFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The index: its four bottom tabs and the Back key. */
@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {

    @Test
    public void eachTabShowsItsFragmentAloneAndBackAsksForASecondPress() throws Exception {
        TestSupport.startBackend();
        IndexActivity index = TestSupport.openIndex();
        int[] tabs = {R.id.radiobutton1, R.id.radiobutton2, R.id.radiobutton3, R.id.radiobutton0};
        List<Class<? extends Fragment>> shown = Arrays.asList(AlertManageFragment.class, DeanWeeklyFragment.class,
                UserFragment.class, PurchaseAnalysisFragment.class);
        for (int i = 0; i < tabs.length; i++) {
            index.findViewById(tabs[i]).performClick();
            // Idling runs the fragment transaction posted by the click, so the manager is queried
            // only after it has committed.
            shadowOf(Looper.getMainLooper()).idle();
            Fragment tab = index.getSupportFragmentManager().findFragmentByTag(shown.get(i).getName());
            assertFalse(tab.isHidden());
            List<Fragment> all = index.getSupportFragmentManager().getFragments();
            // The expected count is one more than the number of tabs visited so far, so one
            // fragment exists before any click. The fourth click shows PurchaseAnalysisFragment
            // and keeps the count at 4, which means that pre-existing fragment is the one reused.
            assertEquals(i < 3 ? i + 2 : 4, all.size());
            for (Fragment fragment : all) {
                // Each fragment must be visible exactly when it is the tagged one for the clicked
                // tab.
                assertEquals(fragment == tab, !fragment.isHidden());
            }
        }

        // Only ACTION_DOWN is dispatched, and one press is expected to show the toast, not finish
        // the activity.
        index.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", TestSupport.toastText());
        assertFalse(index.isFinishing());
    }
}
