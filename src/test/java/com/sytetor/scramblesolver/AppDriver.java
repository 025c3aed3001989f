package com.sytetor.scramblesolver;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sytetor.scramblesolver.keyboard.InvisibleKeyboardView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/**
 * Drives the app as a user does: launches it from its launcher entry, types on its keyboard and
 * waits for the solver.
 */
class AppDriver {
    static final int DL = -20, TL = -21, DW = -22, TW = -23;

    static Intent launcherIntent() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        return main.setComponent(RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0).activityInfo.getComponentName());
    }

    static ActivityController<ScrambleSolverActivity> launch(Intent intent) {
        return Robolectric.buildActivity(ScrambleSolverActivity.class, intent).setup();
    }

    /**
     * Presses the keys of the letters; a number presses that key code instead (the bonus keys).
     */
    static void type(InvisibleKeyboardView keyboard, Object... keys) {
        for (Object key : keys) {
            if (key instanceof Integer) {
                keyboard.onKey((Integer) key, new int[] {(Integer) key});
            } else {
                for (char letter : ((String) key).toCharArray()) {
                    keyboard.onKey(letter, new int[] {letter});
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, as the solver's thread reports back.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Types the board on the solver's keyboard, presses Solve and waits for the results.
     */
    static void solve(final ScrambleSolverActivity activity, Object... keys) throws Exception {
        type((InvisibleKeyboardView) activity.findViewById(R.id.solver_keyboard), keys);
        activity.findViewById(R.id.solve_button).performClick();
        waitFor(() -> activity.findViewById(R.id.solve_button).isEnabled());
    }
}
