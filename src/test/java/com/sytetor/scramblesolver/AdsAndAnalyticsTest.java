/*
 * Drives the whole app through AppDriver to check ad pacing and analytics. Each solve increments
 * "ad_counter" in the default shared preferences, and the third solve shows an interstitial and
 * resets the counter to 0. Once AD_FREE is owned, the activity has no adManager and solving leaves
 * the counter alone. A solve also logs a Google Analytics hit under Tracker.TAG, which the test
 * reads back from Robolectric's log.
 */
package com.sytetor.scramblesolver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.analytics.Tracker;
import com.sytetor.scramblesolver.billing.Feature;
import com.sytetor.scramblesolver.billing.LicenseCheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsAndAnalyticsTest {

    @Test
    public void everyThirdSolveShowsAnInterstitialUnlessAdFree() throws Exception {
        ScrambleSolverActivity activity = AppDriver.launch(AppDriver.launcherIntent()).get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Sixteen z's fill the board. The later calls pass no keys, so they solve the same board
        // again.
        AppDriver.solve(activity, "zzzzzzzzzzzzzzzz");
        AppDriver.solve(activity);
        // Two solves give a count of 2: one increment per solve, with no ad shown yet.
        assertEquals(2, prefs.getInt("ad_counter", 0));
        // The third solve shows the interstitial and starts the count again.
        AppDriver.solve(activity);
        // The default is -1, so a missing key fails the assertion instead of passing as 0.
        assertEquals(0, prefs.getInt("ad_counter", -1));

        // Set before the next launch, so that activity is created as ad-free.
        LicenseCheck.setOwned(Feature.AD_FREE, true);
        ScrambleSolverActivity adFree = AppDriver.launch(AppDriver.launcherIntent()).get();
        assertNull(adFree.adManager);
        AppDriver.solve(adFree, "zzzzzzzzzzzzzzzz");
        // The counter was 0 after the reset, and it stays 0 because an ad-free solve does not
        // count.
        assertEquals(0, prefs.getInt("ad_counter", -1));
    }

    @Test
    public void aSolveSendsItsEvent() throws Exception {
        AppDriver.solve(AppDriver.launch(AppDriver.launcherIntent()).get(), "zzzzzzzzzzzzzzzz");
        // Takes the first entry logged under the tracker's tag, which should be the solve hit.
        String hit = ShadowLog.getLogsForTag(Tracker.TAG).get(0).msg;
        // The hit is checked as text, with category and action written as key=value pairs.
        assertTrue(hit.contains("category=user_action"));
        assertTrue(hit.contains("action=solve_request"));
    }
}
