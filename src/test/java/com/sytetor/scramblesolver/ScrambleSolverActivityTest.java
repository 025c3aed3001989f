package com.sytetor.scramblesolver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.sytetor.scramblesolver.keyboard.InvisibleKeyboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ScrambleSolverActivityTest {

    @Test
    public void launchesAndSolvesATypedBoard() throws Exception {
        ActivityController<ScrambleSolverActivity> controller = AppDriver.launch(AppDriver.launcherIntent());
        final ScrambleSolverActivity activity = controller.get();
        InvisibleKeyboardView keyboard = activity.findViewById(R.id.solver_keyboard);
        // DL on the c, DW on the s.
        AppDriver.type(keyboard, AppDriver.DL, "cat", AppDriver.DW, "s", "zzzzzzzzzzzz");
        activity.findViewById(R.id.solve_button).performClick();
        AppDriver.waitFor(() -> activity.findViewById(R.id.solve_button).isEnabled());

        ListView list = activity.findViewById(R.id.solver_lv);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.results_layout).getVisibility());
        List<ScrambleWord> results = ((WordSolverFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.solver_fragment)).getResults();
        Set<String> words = new HashSet<>();
        for (int i = 0; i < results.size(); i++) {
            assertTrue(words.add(results.get(i).getLetters()));
            if (i > 0) {
                assertTrue(results.get(i - 1).getScore() >= results.get(i).getScore());
            }
        }
        assertEquals("cats", results.get(0).getLetters());
        assertEquals(22, results.get(0).getScore());
        assertTrue(words.contains("cat"));
        assertEquals(results.size() + 1, list.getAdapter().getCount());
    }
}
