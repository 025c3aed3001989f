/*
 * Runs ScrambleSolverActivity end to end under Robolectric, launched from its launcher intent and
 * typed on through its own keyboard. The tests cover solving and listing results best first,
 * surviving recreation, editing cells, the full-board rule and the no-words marker, settings and
 * the Ruzzle warning, and the switch to OverlayService, including its trial dialogs. They also
 * cover intents coming in from the overlay or asking for an upgrade, the notification posted on
 * leaving, and the options menu. Much of the app's work is posted to the main looper, so the tests
 * idle it before asserting. Solves run on the solver's thread, and the solve button is enabled
 * again only when the results are in.
 */
package com.sytetor.scramblesolver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sytetor.scramblesolver.billing.Feature;
import com.sytetor.scramblesolver.billing.LicenseCheck;

import com.sytetor.scramblesolver.bonus.BonusType;
import com.sytetor.scramblesolver.keyboard.InvisibleKeyboardView;
import com.sytetor.scramblesolver.trie.SolverEngine;
import com.sytetor.scramblesolver.ui.AboutDialog;
import com.sytetor.scramblesolver.ui.ScrambleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Each test launches its own activity, and several tests share the AppDriver helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class ScrambleSolverActivityTest {

    @Test
    public void launchesAndSolvesATypedBoard() throws Exception {
        // The controller is kept so the test can recreate the activity later, as a rotation would.
        ActivityController<ScrambleSolverActivity> controller = AppDriver.launch(AppDriver.launcherIntent());
        final ScrambleSolverActivity activity = controller.get();
        InvisibleKeyboardView keyboard = activity.findViewById(R.id.solver_keyboard);
        // DL on the c, DW on the s.
        AppDriver.type(keyboard, AppDriver.DL, "cat", AppDriver.DW, "s", "zzzzzzzzzzzz");
        // Clicking starts the background solve and disables the button until results are reported.
        activity.findViewById(R.id.solve_button).performClick();
        AppDriver.waitFor(() -> activity.findViewById(R.id.solve_button).isEnabled());

        Set<String> words = new HashSet<>();
        List<ScrambleWord> results = listedBestFirst(activity, words);
        // With DL on c and DW on s, "cats" scores (4·2+1+1+1)·2 = 22, which must beat every other
        // word on this board.
        assertEquals("cats", results.get(0).getLetters());
        assertEquals(22, results.get(0).getScore());
        // "cat" is listed separately from "cats", so prefixes are results of their own.
        assertTrue(words.contains("cat"));

        // Rotation keeps the board, the bonuses and the results.
        controller.recreate();
        ScrambleSolverActivity rotated = controller.get();
        ScrambleView board = rotated.findViewById(R.id.scramble_view);
        // Cell 0 still holds "c" after recreation.
        assertEquals("c", board.getLetters()[0]);
        // Cell 3, the s, keeps its DW, so bonuses survive recreation along with the letters.
        assertEquals(BonusType.DW_BONUS, board.getBonusValues()[3]);
        assertEquals(View.VISIBLE, rotated.findViewById(R.id.results_layout).getVisibility());
        // The recreated list shows the same results without solving again, plus the one extra row.
        assertEquals(results.size() + 1, ((ListView) rotated.findViewById(R.id.solver_lv)).getAdapter().getCount());
    }

    /**
     * Checks that the solver lists its results once each, best first, adds their words to the set
     * and returns them.
     */
    private static List<ScrambleWord> listedBestFirst(ScrambleSolverActivity activity, Set<String> words) {
        // The results panel shows only after a solve.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.results_layout).getVisibility());
        List<ScrambleWord> results = ((WordSolverFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.solver_fragment)).getResults();
        for (int i = 0; i < results.size(); i++) {
            // Set.add returns false for a word already seen, so each word must appear once.
            assertTrue(words.add(results.get(i).getLetters()));
            if (i > 0) {
                // Scores must not rise down the list.
                assertTrue(results.get(i - 1).getScore() >= results.get(i).getScore());
            }
        }
        // The adapter has one more row than the results. On a board with no words, that extra row
        // is the last one and is disabled.
        assertEquals(results.size() + 1, ((ListView) activity.findViewById(R.id.solver_lv)).getAdapter().getCount());
        return results;
    }

    @Test
    public void solvesABoardTypedBeforeARotation() throws Exception {
        ActivityController<ScrambleSolverActivity> controller = AppDriver.launch(AppDriver.launcherIntent());
        // Cells are typed row by row: heat, limb, sour, cedy.
        AppDriver.type((InvisibleKeyboardView) controller.get().findViewById(R.id.solver_keyboard), "heatlimbsourcedy");
        controller.recreate();
        // Only the re-created solver hears the engine.
        AppDriver.solve(controller.get());
        Set<String> words = new HashSet<>();
        // Checks the results of a solve started after recreation.
        listedBestFirst(controller.get(), words);
        // "heat" and "limb" lie along rows 0 and 1.
        assertTrue(words.contains("heat"));
        assertTrue(words.contains("limb"));
    }

    @Test
    public void solvesAgainWhileTheListIsScrolled() throws Exception {
        final ScrambleSolverActivity activity = AppDriver.launch(AppDriver.launcherIntent()).get();
        // The first solve fills the list so that it can be scrolled.
        AppDriver.solve(activity, "heatlimbsourcedy");
        ListView list = activity.findViewById(R.id.solver_lv);
        // Taken from the application, so the same engine outlives the activity.
        SolverEngine engine = ((ScrambleSolverApplication) activity.getApplication()).getDataLoader();
        // Holding the engine keeps the second solve from reporting while the list is scrolled.
        synchronized (engine) {
            // The click starts the second solve, but it cannot report while the test holds the
            // engine's lock.
            activity.findViewById(R.id.solve_button).performClick();
            list.scrollListBy(list.getHeight());
            // Runs the posted click and scroll work on the main thread while the solve is held
            // back.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Leaving the synchronized block frees the engine, so the solve can finish.
        AppDriver.waitFor(() -> activity.findViewById(R.id.solve_button).isEnabled());
        // After the scrolled re-solve, the list must still be unique, sorted and one row longer
        // than the results.
        listedBestFirst(activity, new HashSet<>());
    }

    @Test
    public void aDeleteKeyPressAndAnInputMethodsTextEditOneCellEach() {
        ScrambleSolverActivity activity = AppDriver.launch(AppDriver.launcherIntent()).get();
        // Fills cells 0 to 3.
        AppDriver.type((InvisibleKeyboardView) activity.findViewById(R.id.solver_keyboard), "cats");
        ScrambleView board = activity.findViewById(R.id.scramble_view);
        // A hardware key press sends a key-down and a key-up.
        board.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        board.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        // Empty cells join as nothing, so the string shows only the filled cells: one delete press
        // removes one cell.
        assertEquals("cat", String.join("", board.getLetters()));
        // An input method may commit before it asks for the editable.
        board.onCreateInputConnection(new EditorInfo()).commitText("e", 1);
        // The committed "e" fills the next empty cell, cell 3.
        assertEquals("cate", String.join("", board.getLetters()));
    }

    @Test
    public void needsAFullBoardAndMarksANoWordBoard() throws Exception {
        final ScrambleSolverActivity activity = AppDriver.launch(AppDriver.launcherIntent()).get();
        InvisibleKeyboardView keyboard = activity.findViewById(R.id.solver_keyboard);
        // Fifteen letters leave one cell empty.
        AppDriver.type(keyboard, "zzzzzzzzzzzzzzz");
        activity.findViewById(R.id.solve_button).performClick();
        // The empty cell stops the solve with a toast.
        assertEquals(activity.getString(R.string.empty_letter_error), ShadowToast.getTextOfLatestToast());
        // The button stays enabled and no results show, so no solve started.
        assertTrue(activity.findViewById(R.id.solve_button).isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.results_layout).getVisibility());

        // The sixteenth z fills the board; all z's spell no word.
        AppDriver.type(keyboard, "z");
        activity.findViewById(R.id.solve_button).performClick();
        AppDriver.waitFor(() -> activity.findViewById(R.id.solve_button).isEnabled());
        ListView list = activity.findViewById(R.id.solver_lv);
        // The marker plus the extra row.
        assertEquals(2, list.getAdapter().getCount());
        // The engine's marker word stands in the results when nothing is found.
        assertEquals("***NO_RESULTS***", ((WordSolverFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.solver_fragment)).getResults().get(0).getLetters());
        // The extra row is disabled and cannot be tapped.
        assertFalse(list.getAdapter().isEnabled(1));
    }

    /**
     * Picks a game in the settings and answers the Ruzzle warning with the given button.
     */
    private static void chooseGame(ScrambleSolverActivity activity, int game, int answer) {
        Spinner spinner = activity.findViewById(R.id.game_spinner);
        // Choosing a Ruzzle game posts the warning dialog, which shows once the looper runs.
        spinner.setSelection(game);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment warning = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("ruzzle_warning_dialog");
        // `answer` is the id of a button in the dialog (btn_positive or btn_negative).
        warning.getDialog().findViewById(answer).performClick();
        // Runs the work the answer posts before the caller checks the saved game.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsAndBackKeepTheBoard() throws Exception {
        ScrambleSolverActivity activity = AppDriver.launch(AppDriver.launcherIntent()).get();
        InvisibleKeyboardView keyboard = activity.findViewById(R.id.solver_keyboard);
        AppDriver.type(keyboard, "cats");
        // The first key's height before any size change, kept for comparison after leaving
        // settings.
        int keyHeight = keyboard.getKeyboard().getKeys().get(0).height;

        // Settings hides the solver fragment instead of removing it, so the board stays in memory.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_settings));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.solver_fragment).isHidden());
        ((Spinner) activity.findViewById(R.id.keyboard_key_size)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting the warning saves RUZZLE as the game being played.
        chooseGame(activity, GameType.RUZZLE.ordinal(), R.id.btn_positive);
        assertEquals(GameType.RUZZLE.ordinal(), SolverPrefs.getGamePlaying(activity));
        // Key size index 2 is saved.
        assertEquals(2, SolverPrefs.getKeyboardKeySize(activity));

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Back shows the solver fragment again, with its typed letters.
        assertFalse(activity.getSupportFragmentManager().findFragmentById(R.id.solver_fragment).isHidden());
        assertEquals("cats", String.join("", ((ScrambleView) activity.findViewById(R.id.scramble_view)).getLetters()));
        // The new key size took effect on the solver's keyboard.
        assertEquals((int) (keyHeight * 1.48), keyboard.getKeyboard().getKeys().get(0).height);

        // A refused Ruzzle choice returns the spinner to the saved game.
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        shadowOf(Looper.getMainLooper()).idle();
        chooseGame(activity, GameType.RUZZLE_FREE.ordinal(), R.id.btn_negative);
        // Refusing leaves RUZZLE saved.
        assertEquals(GameType.RUZZLE.ordinal(), SolverPrefs.getGamePlaying(activity));
        // The spinner shows the saved game again, not the refused choice.
        assertEquals(GameType.RUZZLE.ordinal(),
                ((Spinner) activity.findViewById(R.id.game_spinner)).getSelectedItemPosition());
    }

    private static Intent startedOverlay() {
        // Takes the next started service from the application's queue, so each call checks a new
        // start.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(OverlayService.class.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void switchStartsTheOverlayWithTheBoard() throws Exception {
        // An ad-free user skips the trial dialogs, so the switch starts the overlay at once.
        LicenseCheck.setOwned(Feature.AD_FREE, true);
        ScrambleSolverActivity activity = AppDriver.launch(AppDriver.launcherIntent()).get();
        // TL on the c.
        AppDriver.solve(activity, AppDriver.TL, "cats", "zzzzzzzzzzzz");
        activity.findViewById(R.id.open_app_results_button).performClick();

        Intent started = startedOverlay();
        // All 16 cells are sent to the overlay, one string each.
        assertEquals("catszzzzzzzzzzzz", String.join("", started.getStringArrayExtra("Letters")));
        // Bonuses are sent as enum ordinals.
        assertEquals(BonusType.TL_BONUS.ordinal(), started.getIntArrayExtra("Bonuses")[0]);
        assertTrue(started.getBooleanExtra("Results_Showing", false));
        // Results are sent as Parcelable ScrambleWord values, best first.
        assertEquals("cats", started.<ScrambleWord>getParcelableArrayListExtra("Results").get(0).getLetters());
        // The app moves its task to the back so the game shows.
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void switchShowsTheTrialDialogsToAUserWhoIsNotAdFree() throws Exception {
        ScrambleSolverActivity activity = AppDriver.launch(AppDriver.launcherIntent()).get();
        activity.handleSwitchRequest();
        shadowOf(Looper.getMainLooper()).idle();
        View intro = activity.getSupportFragmentManager().findFragmentByTag("overlay_intro_dialog").getView();
        // The intro shows 3 uses remaining.
        assertTrue(((TextView) intro.findViewById(R.id.overlay_intro_uses_remaining_msg)).getText().toString().contains("3"));
        // No service starts until the intro is dismissed.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
        intro.findViewById(R.id.button_thanks).performClick();
        startedOverlay();

        // With no uses left, the expiration dialog shows instead of the intro.
        SolverPrefs.setProCounter(activity, 0);
        activity.handleSwitchRequest();
        shadowOf(Looper.getMainLooper()).idle();
        View expired = activity.getSupportFragmentManager().findFragmentByTag("overlay_expiration_dialog").getView();
        // Continue is disabled until the checkbox is ticked.
        assertFalse(expired.findViewById(R.id.button_continue).isEnabled());
        expired.findViewById(R.id.continue_cb).performClick();
        expired.findViewById(R.id.button_continue).performClick();
        // Continuing after the check starts the overlay.
        startedOverlay();

        // With the overlay turned off in the settings, the switch only shows the game.
        SolverPrefs.setShowOverlay(activity, false);
        // A fresh activity picks up the overlay setting at launch.
        ScrambleSolverActivity noOverlay = AppDriver.launch(AppDriver.launcherIntent()).get();
        noOverlay.handleSwitchRequest();
        assertTrue(shadowOf(noOverlay).isTaskMovedToBack());
        // No service starts, and the task still goes to the back.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
    }

    @Test
    public void opensWithTheOverlaysBoardOrTheUpgrade() {
        Intent fromOverlay = AppDriver.launcherIntent()
                .putExtra("Letters", "abcdefghijklmnop".split(""))
                .putExtra("Bonuses", new int[] {0, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0})
                .putExtra("Results_Showing", true);
        ScrambleSolverActivity activity = AppDriver.launch(fromOverlay).get();
        ScrambleView board = activity.findViewById(R.id.scramble_view);
        assertEquals("abcdefghijklmnop", String.join("", board.getLetters()));
        assertEquals(BonusType.TW_BONUS, board.getBonusValues()[1]);
        // Results_Showing opens the results panel on launch.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.results_layout).getVisibility());

        ActivityController<ScrambleSolverActivity> controller = AppDriver.launch(AppDriver.launcherIntent());
        // A new intent with "upgrade_intent" set starts BillingActivity.
        controller.newIntent(new Intent().putExtra("upgrade_intent", true));
        assertEquals(BillingActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingPostsTheNotificationWhenItIsOn() {
        // Set on the application before launch, so the activity reads it when it starts.
        SolverPrefs.setAddNotification(RuntimeEnvironment.getApplication(), true);
        ActivityController<ScrambleSolverActivity> controller = AppDriver.launch(AppDriver.launcherIntent());
        NotificationManager manager = (NotificationManager) controller.get().getSystemService(Context.NOTIFICATION_SERVICE);
        // Pausing and stopping the activity posts exactly one notification.
        controller.pause().stop();
        assertEquals(1, shadowOf(manager).size());
        // Coming back removes it.
        controller.restart();
        assertEquals(0, shadowOf(manager).size());
        // A rotation is no leaving.
        controller.configurationChange(new Configuration());
        controller.recreate();
        // Recreating after a configuration change does not post the notification.
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void optionsMenuOpensHelpAboutAndTheUpgrade() {
        ScrambleSolverActivity activity = AppDriver.launch(AppDriver.launcherIntent()).get();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_help));
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        // The close button dismisses the help dialog.
        help.findViewById(R.id.help_dialog_close_button).performClick();
        assertFalse(help.isShowing());
        shadowOf(activity).clickMenuItem(R.id.menu_about);
        // The about item shows an AboutDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AboutDialog);

        shadowOf(activity).clickMenuItem(R.id.menu_upgrade);
        assertEquals(BillingActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
        LicenseCheck.setOwned(Feature.AD_FREE, true);
        // A fresh menu, so the upgrade item's visibility is decided anew now that AD_FREE is
        // owned.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // Owning AD_FREE hides the upgrade item.
        assertFalse(menu.findItem(R.id.menu_upgrade).isVisible());
    }
}
