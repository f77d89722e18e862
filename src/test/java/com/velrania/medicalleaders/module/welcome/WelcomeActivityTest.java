/*
 * Drives WelcomeActivity under Robolectric to check its three-page ViewPager guide. A tap on the
 * last page, and on that page only, sets the "is_first_in" preference, starts LoginActivity and
 * finishes the activity. Recreating the activity while it shows the last page must bring the pager
 * back at position 2. Each test calls TestSupport.resetApp() before it builds the activity.
 */
package com.velrania.medicalleaders.module.welcome;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.velrania.medicalleaders.R;
import com.velrania.medicalleaders.TestSupport;
import com.velrania.medicalleaders.common.util.PreferenceUtils;
import com.velrania.medicalleaders.module.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void threeGuidePagesAndATapOnTheLastOpensLogin() {
        TestSupport.resetApp();
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2, false);
        // Runs the work that the page change left queued on the main looper, so the children read
        // below reflect the new position.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 3; i++) {
            assertNotNull(((ImageView) pager.getChildAt(i)).getDrawable());
        }

        pager.getChildAt(0).performClick();
        // Reading the next started intent also removes it from the queue. Null proves that the tap
        // on page 0 launched nothing, and it leaves the queue empty for the last-page check.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The default is false, so this holds whether the flag is missing or stored as false: a
        // tap before the last page does not complete the guide.
        assertFalse(PreferenceUtils.getBoolean(activity, "is_first_in", false));

        pager.getChildAt(2).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(PreferenceUtils.getBoolean(activity, "is_first_in", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recreatingOnTheLastPageRebuildsTheGuideThere() {
        TestSupport.resetApp();
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        ((ViewPager) controller.get().findViewById(R.id.viewpager)).setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();

        // Recreation goes through the saved instance state, so position 2 has to survive that save
        // and restore.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) controller.get().findViewById(R.id.viewpager);
        assertEquals(2, pager.getCurrentItem());
        // Two children, not three: at item 2 the ViewPager, with its default offscreen limit of
        // one page, builds only pages 2 and 1. This shows that the rebuilt guide started at the
        // restored position rather than at page 0.
        assertEquals(2, pager.getChildCount());
        for (int i = 0; i < pager.getChildCount(); i++) {
            assertNotNull(((ImageView) pager.getChildAt(i)).getDrawable());
        }
    }
}
