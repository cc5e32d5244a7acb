/*
 * Tests MainActivity's launch flow and its bottom bar. A first launch sends the user to FirstTime
 * once, and the bar switches between gallery, camera and settings. Two back presses within two
 * seconds leave the app, and the interstitial ad loads only once the "opened" flag of
 * FinalDetails.PREF is set.
 */
package com.zalrovik.beautify;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.zalrovik.beautify.adapters.FinalDetails;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void resetAd() {
        // loadedAd is static, so it is reset for the next test.
        Camera_Fragment.loadedAd = false;
    }

    @Test
    public void firstLaunchGoesThroughFirstTimeOnce() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Screens.PERMISSIONS);
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without "openedOnce" in the default preferences, MainActivity finishes at once and
        // starts FirstTime.
        assertTrue(first.isFinishing());
        Intent welcome = shadowOf(first).getNextStartedActivity();
        assertEquals(FirstTime.class.getName(), welcome.getComponent().getClassName());

        FirstTime firstTime = Robolectric.buildActivity(FirstTime.class, welcome).setup().get();
        // Next sets both flags, finishes and starts MainActivity.
        firstTime.findViewById(R.id.next).performClick();
        assertTrue(firstTime.isFinishing());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(firstTime).getBoolean("openedOnce", false));
        assertTrue(firstTime.getSharedPreferences(FinalDetails.PREF, 0).getBoolean("opened", false));
        Intent back = shadowOf(firstTime).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        // With the flag set, MainActivity stays open and adds the camera.
        assertFalse(main.isFinishing());
        assertTrue(Screens.camera(main).isAdded());
    }

    @Test
    public void bottomBarSwitchesScreensAndSecondCentreTapTakesAPhoto() {
        MainActivity activity = Screens.launchMain(true);
        // Tab 0 is the gallery, 2 the settings and 1 the camera. The first tap on 1 only switches,
        // and the second takes a photo.
        assertTrue(Screens.tapBar(activity, 0) instanceof GalleryView);
        assertTrue(Screens.tapBar(activity, 2) instanceof Settings);
        Camera_Fragment camera = (Camera_Fragment) Screens.tapBar(activity, 1);
        assertFalse(Camera_Fragment.imageClicked);
        Screens.tapBar(activity, 1);
        assertTrue(Camera_Fragment.imageClicked);
        assertEquals(View.VISIBLE, camera.clickedImage.getVisibility());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        MainActivity activity = Screens.launchMain(true);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("Press back again to exit.", Screens.toastText());
        // 2100 ms lets the two-second window lapse, so the next press counts as a first press
        // again and only shows the toast.
        Screens.idle(2100);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // A second press within the window leaves.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void interstitialShowsOnALaterLaunchOncePerProcess() {
        // commit() writes the flag before launch.
        RuntimeEnvironment.getApplication().getSharedPreferences(FinalDetails.PREF, 0).edit().putBoolean("opened", true).commit();
        Screens.launchMain(true);
        assertTrue(Camera_Fragment.loadedAd);
    }

    @Test
    public void noInterstitialOnTheFirstLaunch() {
        // Without "opened", no ad loads.
        Screens.launchMain(true);
        assertFalse(Camera_Fragment.loadedAd);
    }
}
