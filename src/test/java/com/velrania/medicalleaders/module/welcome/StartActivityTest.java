package com.velrania.medicalleaders.module.welcome;

import android.content.Intent;
import android.widget.ImageView;

import com.velrania.medicalleaders.R;
import com.velrania.medicalleaders.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

/**
 * Starts the app the way Android does: the manifest's launcher activity, with BaseApplication as
 * the application.
 */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void launcherStartsSplashThroughBaseApplication() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.velrania.medicalleaders");
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());

        StartActivity activity = Robolectric.buildActivity(StartActivity.class, launch).setup().get();

        assertSame(BaseApplication.getInstance(), activity.getApplication());
        ImageView splash = (ImageView) activity.findViewById(R.id.imageview);
        assertNotNull(splash.getDrawable());
    }
}
