package com.sytetor.scramblesolver;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.sytetor.scramblesolver.billing.LicenseCheck;
import com.sytetor.scramblesolver.trie.SolverEngine;

/**
 * Holds what the whole app shares: the solver and the analytics tracker.
 */
public class ScrambleSolverApplication extends Application {
    private SolverEngine solverEngine;
    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // LicenseCheck must be set up before anything else uses it.
        LicenseCheck.init(this);
        solverEngine = new SolverEngine(this);
        tracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.analytics_tracking_id));
    }

    public SolverEngine getDataLoader() {
        return solverEngine;
    }

    public Tracker getAnalyticsTracker() {
        return tracker;
    }
}
