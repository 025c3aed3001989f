/*
 * Robolectric tests of OverlayService's floating windows: each starts the service with an empty
 * 16-letter board, finds its windows through the shadow window manager and types letters through
 * the overlay's InvisibleKeyboardView. With AD_FREE owned, a full board is solved in place,
 * results are listed once per word, the chosen word is traced, the panel slides and the close
 * button stops the service. Without it, a full board is handed to ScrambleSolverActivity and the
 * service stops itself. Results sent back from the app are traced only while SolverPrefs' counter
 * lasts.
 */
package com.sytetor.scramblesolver.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.TextView;

import com.sytetor.scramblesolver.OverlayService;
import com.sytetor.scramblesolver.R;
import com.sytetor.scramblesolver.ScrambleSolverActivity;
import com.sytetor.scramblesolver.ScrambleWord;
import com.sytetor.scramblesolver.SolverPrefs;
import com.sytetor.scramblesolver.billing.Feature;
import com.sytetor.scramblesolver.billing.LicenseCheck;
import com.sytetor.scramblesolver.keyboard.InvisibleKeyboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class OverlayTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private ServiceController<OverlayService> startOverlay() {
        // Sixteen empty strings rather than nulls, with sixteen zero bonuses, so the overlay
        // starts on a blank board.
        String[] empty = new String[16];
        Arrays.fill(empty, "");
        Intent intent = new Intent(app, OverlayService.class).putExtra("Letters", empty)
                .putExtra("Bonuses", new int[16]).putExtra("Results_Showing", false);
        // startCommand with flags 0 and start ID 1 delivers the intent.
        return Robolectric.buildService(OverlayService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Returns the first window-manager view of the given type and fails with the type's name when
     * none is there, so a missing window fails the test.
     */
    private <T extends View> T window(Class<T> type) {
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        throw new AssertionError(type.getName());
    }

    private void typeBoard(OverlayView overlay) {
        InvisibleKeyboardView keyboard = overlay.findViewById(R.id.ol_keyboard);
        // Sixteen letters, cats and twelve z's, fill every cell; the idle then runs work the keys
        // posted to the main looper.
        for (char letter : "catszzzzzzzzzzzz".toCharArray()) {
            keyboard.onKey(letter, new int[] {letter});
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void slide(OverlayView overlay) {
        overlay.findViewById(R.id.ol_handle_button).performClick();
        // Idles for one second of looper time so delayed work from the tap runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void solvesInPlaceAndTracesTheChosenWordForAnAdFreeUser() {
        // Set before the service starts, so the overlay solves in place.
        LicenseCheck.setOwned(Feature.AD_FREE, true);
        ServiceController<OverlayService> controller = startOverlay();
        OverlayView overlay = window(OverlayView.class);
        typeBoard(overlay);

        assertEquals(View.VISIBLE, overlay.findViewById(R.id.ol_result_layout).getVisibility());
        assertEquals(View.GONE, overlay.findViewById(R.id.layout_pro).getVisibility());
        Gallery gallery = overlay.findViewById(R.id.results_gallery);
        OverlayView.ResultsListAdapter results = (OverlayView.ResultsListAdapter) gallery.getAdapter();
        Set<String> words = new HashSet<>();
        for (int i = 0; i < results.getCount(); i++) {
            // Each word once, though several paths may spell it.
            assertTrue(words.add(((TextView) results.getView(i, null, gallery)
                    .findViewById(R.id.word_result)).getText().toString()));
        }
        assertTrue(words.contains("cats"));

        gallery.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The trace view is the first child of the first FrameLayout window.
        TraceOverlay trace = (TraceOverlay) window(FrameLayout.class).getChildAt(0);
        assertEquals(View.VISIBLE, trace.getVisibility());
        assertTrue(trace.solution.size() > 1);

        // The first tap hides the panel and the second brings the results back.
        slide(overlay);
        assertEquals(View.GONE, overlay.findViewById(R.id.ol_layout).getVisibility());
        slide(overlay);
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.ol_result_layout).getVisibility());

        overlay.findViewById(R.id.ol_close_button).performClick();
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void aDeleteKeyPressAndAnInputMethodsTextEditOneCellEach() {
        startOverlay();
        OverlayView overlay = window(OverlayView.class);
        InvisibleKeyboardView keyboard = overlay.findViewById(R.id.ol_keyboard);
        keyboard.onKey('c', new int[] {'c'});
        keyboard.onKey('a', new int[] {'a'});
        EditableMiniScramble letters = overlay.findViewById(R.id.ol_letters);
        // A hardware key press sends a key-down and a key-up.
        letters.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        letters.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        // c then a, less one deleted letter, gives c: the down and up pair deletes only once.
        assertEquals("c", String.join("", letters.getLetters()));
        // An input method may commit before it asks for the editable.
        letters.onCreateInputConnection(new EditorInfo()).commitText("o", 1);
        assertEquals("co", String.join("", letters.getLetters()));
    }

    @Test
    public void opensTheAppAndLimitsTracingForAUserWhoIsNotAdFree() {
        ServiceController<OverlayService> controller = startOverlay();
        typeBoard(window(OverlayView.class));
        // Typing a full board without AD_FREE starts the app with the same sixteen letters.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ScrambleSolverActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("catszzzzzzzzzzzz", String.join("", opened.getStringArrayExtra("Letters")));
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());

        // Results handed over from the app use up the trial; once none is left, nothing is traced.
        SolverPrefs.setProCounter(app, 1);
        ArrayList<ScrambleWord> handed = new ArrayList<>();
        // Indices 0, 1 and 2 are where c, a and t sit in the letters.
        handed.add(new ScrambleWord("cat", new ArrayList<>(Arrays.asList(0, 1, 2))));
        // split("") gives the sixteen one-letter strings, with no leading empty string.
        Intent fromApp = new Intent(app, OverlayService.class).putExtra("Letters", "catszzzzzzzzzzzz".split(""))
                .putExtra("Bonuses", new int[16]).putExtra("Results_Showing", true)
                .putParcelableArrayListExtra("Results", handed);
        // withIntent swaps in the app's intent; start IDs 2 and 3 follow the first.
        controller.withIntent(fromApp).startCommand(0, 2);
        assertEquals(0, SolverPrefs.getProCounter(app));
        View trace = window(FrameLayout.class).getChildAt(0);
        assertEquals(View.VISIBLE, trace.getVisibility());
        controller.withIntent(fromApp).startCommand(0, 3);
        assertEquals(View.GONE, trace.getVisibility());
    }
}
