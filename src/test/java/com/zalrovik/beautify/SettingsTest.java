/*
 * Robolectric tests of the Settings screen. Each test launches the main activity with permissions
 * granted, opens Settings through the bottom bar and taps a control. It then checks the stored
 * preference, the intent the activity started, or the latest toast. Switch states are read back
 * from the FinalDetails.PREF preferences and checked again on a freshly opened screen.
 */
package com.zalrovik.beautify;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.rm.rmswitch.RMSwitch;
import com.zalrovik.beautify.adapters.FinalDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static final String STORE = "play.google.com/store/apps/details?id=com.zalrovik.beautify";
    private MainActivity activity;

    /**
     * The activity is launched once per test instance. Tapping Photos before Settings makes the
     * Settings tap an item click rather than a reselect, even when Settings is already shown, so a
     * new Settings fragment appears.
     */
    private Settings open() {
        if (activity == null)
            activity = Screens.launchMain(true);
        Screens.tapBar(activity, 0);
        return (Settings) Screens.tapBar(activity, 2);
    }

    /**
     * Each call takes the next intent the activity started, so calls must follow the clicks in the
     * same order.
     */
    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void switchesStartAtTheDefaultsAndKeepEachToggle() {
        Settings settings = open();
        RMSwitch[] switches = {settings.sound, settings.mirror, settings.autosave, settings.notifications};
        String[] keys = {"sound", "mirror", "autosave", "notifications"};
        boolean[] defaults = {true, true, false, true};
        SharedPreferences preferences = activity.getSharedPreferences(FinalDetails.PREF, 0);
        for (int i = 0; i < 4; i++) {
            assertEquals(keys[i], defaults[i], switches[i].isChecked());
            switches[i].performClick();
            // Reading with the default as the fallback makes an unwritten key fail this check.
            assertEquals(keys[i], !defaults[i], preferences.getBoolean(keys[i], defaults[i]));
        }
        // The reopened screen must load the toggled values from the preferences rather than the
        // defaults.
        settings = open();
        switches = new RMSwitch[]{settings.sound, settings.mirror, settings.autosave, settings.notifications};
        for (int i = 0; i < 4; i++)
            assertEquals(keys[i], !defaults[i], switches[i].isChecked());
    }

    @Test
    public void reviewOpensTheStoreAppAndThanks() {
        open().review.performClick();
        Intent market = started();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=com.zalrovik.beautify"), market.getData());
        assertEquals("Thank You..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reviewFallsBackToTheWebStoreWithoutAStoreApp() {
        Settings settings = open();
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + STORE));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With activity checking on, starting an intent that nothing resolves throws, so only the
        // web link that the browser above resolves can start.
        shadowOf(activity.getApplication()).checkActivities(true);
        settings.review.performClick();
        assertEquals(web.getData(), started().getData());
        assertEquals("Thank You..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareMoreAppsAndHelpStartTheirIntents() {
        Settings settings = open();
        settings.share.performClick();
        // Screens.chosen asserts a chooser and returns the intent it wraps.
        Intent share = Screens.chosen(started());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Beautify", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://" + STORE));

        settings.moreApps.performClick();
        Intent more = started();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=SampleDeveloper&hl=en", more.getDataString());

        settings.help.performClick();
        Intent help = Screens.chosen(started());
        assertEquals(Intent.ACTION_SENDTO, help.getAction());
        assertEquals("mailto", help.getData().getScheme());
        assertEquals("contact@mail.example", help.getData().getSchemeSpecificPart());
        assertEquals("Help/Contact", help.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
