/*
 * Runs the solver screen, where the user fills a board through the invisible keyboard and solve
 * starts the shared SolverEngine on a new thread. The engine reports back through onChange as a
 * TrieListener. onChange takes the engine's result list and posts showResults to the handler.
 * showResults scores each word for the game stored in SolverPrefs, sorts by score, drops repeated
 * words and hands the list to the row adapter. The solve and clear buttons stay disabled from the
 * start of a solve until showResults runs. Letters, bonuses, results and whether results show are
 * saved to and restored from the instance-state bundle.
 */
package com.sytetor.scramblesolver;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytetor.scramblesolver.billing.LicenseCheck;
import com.sytetor.scramblesolver.bonus.BonusNotifier;
import com.sytetor.scramblesolver.bonus.BonusType;
import com.sytetor.scramblesolver.keyboard.InvisibleKeyboardView;
import com.sytetor.scramblesolver.keyboard.KeyboardTouchListener;
import com.sytetor.scramblesolver.trie.SolverEngine;
import com.sytetor.scramblesolver.trie.TrieListener;
import com.sytetor.scramblesolver.ui.MiniScramble;
import com.sytetor.scramblesolver.ui.ScrambleView;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class WordSolverFragment extends Fragment implements TrieListener {

    private InvisibleKeyboardView keyboardView;
    private ScrambleView scrambleView;
    private ListView resultsList;
    private RelativeLayout resultsLayout;
    private WordResultAdapter resultsAdapter;
    private KeyboardTouchListener keyboardController;
    private Button solveButton;
    private Button clearButton;
    /**
     * Current result list; after showResults the adapter holds this same list object.
     */
    private ArrayList<ScrambleWord> results = new ArrayList<>();
    private SolverEngine solverEngine;
    private BonusNotifier bonusHandler;
    private Handler handler;
    /**
     * Saved in the bundle so that restoreState can show results again after the fragment is
     * recreated.
     */
    private boolean resultsShowing = false;

    /**
     * Keeps its own list instead of the ArrayAdapter's, so getCount and getView see only the
     * results given through setResults.
     */
    class WordResultAdapter extends ArrayAdapter<ScrambleWord> {

        private ArrayList<ScrambleWord> results = new ArrayList<>();

        WordResultAdapter(Context context) {
            super(context, R.layout.word_solver_row);
        }

        @Override
        public boolean isEnabled(int position) {
            // Rows whose letters equal the no-results marker cannot be clicked.
            return (results.get(position).getLetters().compareTo("***NO_RESULTS***") != 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Reuses a recycled row when one is given and inflates a new row only when none is
            // passed.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.word_solver_row, parent, false);
            }

            TextView resultView = (TextView) convertView.findViewById(R.id.word_result);
            TextView scoreView = (TextView) convertView.findViewById(R.id.word_value);
            MiniScramble miniScramble = (MiniScramble) convertView.findViewById(R.id.mini_scramble);
            ScrambleWord theResult = results.get(position);
            resultView.setText(theResult.getLetters());
            scoreView.setText(String.valueOf(theResult.getScore()));
            // Each row draws the current board letters with this word's positions marked, so rows
            // follow the board as it is now, not as it was when solved.
            miniScramble.setLetters(scrambleView.getLetters());
            miniScramble.setSolution(theResult.getPositions());
            return convertView;
        }

        @Override
        public int getCount() {
            return results.size();
        }

        public void setResults(ArrayList<ScrambleWord> results) {
            this.results = results;
        }
    }

    /**
     * Runs showResults on the handler's thread; it is posted from onChange.
     */
    final Runnable showResultsRunnable = new Runnable() {
        public void run() {
            showResults();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.scramble_solver_view, container, false);

        // Created here, on the thread that builds the view, so anything posted to it runs where
        // views may be changed.
        handler = new Handler();

        bonusHandler = new BonusNotifier();

        resultsLayout = (RelativeLayout) v.findViewById(R.id.results_layout);
        scrambleView = (ScrambleView) v.findViewById(R.id.scramble_view);
        solveButton = (Button) v.findViewById(R.id.solve_button);
        clearButton = (Button) v.findViewById(R.id.clear_button);
        keyboardView = (InvisibleKeyboardView) v.findViewById(R.id.solver_keyboard);
        resultsList = (ListView) v.findViewById(R.id.solver_lv);
        final Button openAppResultsButton = (Button) v.findViewById(R.id.open_app_results_button);
        final Button closeResultsButton = (Button) v.findViewById(R.id.close_results_button);
        // Keyboard input goes into scrambleView, and both views share one BonusNotifier.
        keyboardController = new KeyboardTouchListener(getActivity(), scrambleView, keyboardView);
        keyboardController.showKeyboard();
        scrambleView.setBonusHandler(bonusHandler);
        keyboardView.setBonusHandler(bonusHandler);

        solveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                solve();
            }
        });

        clearButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                clearScramble();
            }

        });

        openAppResultsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScrambleSolverActivity activity = (ScrambleSolverActivity) getActivity();
                activity.handleSwitchRequest();
            }
        });

        closeResultsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the results without clearing them, so isResultsShown turns false but the
                // list stays for later.
                resultsLayout.setVisibility(View.GONE);
                resultsShowing = false;
            }
        });

        ViewGroup header = (ViewGroup)inflater.inflate(R.layout.word_solver_header, resultsList, false);
        ((TextView)header.findViewById(R.id.header_word)).setText(getActivity().getString(R.string.header_word));
        ((TextView)header.findViewById(R.id.header_mini)).setText(getActivity().getString(R.string.header_mini));

        // The header is added as not selectable, before setAdapter is called.
        resultsList.addHeaderView(header, null, false);

        resultsAdapter = new WordResultAdapter(getActivity());
        resultsList.setAdapter(resultsAdapter);

        // The views and the adapter must exist before restoreState runs, since it writes into
        // scrambleView and may call showResults.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The engine is shared through the application object; this fragment registers each time
        // it starts.
        solverEngine = ((ScrambleSolverApplication) (getActivity().getApplicationContext())).getDataLoader();
        solverEngine.registerListener(this);
    }

    public void unregisterFromEngine() {
        // Looks the engine up again instead of relying on the field set in onStart.
        solverEngine = ((ScrambleSolverApplication) (getActivity().getApplicationContext())).getDataLoader();
        solverEngine.unregisterListener(this);
    }

    public void restoreState(Bundle savedState) {
        resultsShowing = savedState.getBoolean("DisplayResults");
        // Results may come back null if none were saved; showResults then only invalidates the
        // adapter.
        results = savedState.getParcelableArrayList("Results");
        String[] scrambleLetters = savedState.getStringArray("ScrambleView_Letter_Array");
        int[] bonusValues = savedState.getIntArray("ScrambleView_Bonus_Array");

        scrambleView.setLetters(scrambleLetters);
        BonusType[] bonuses = new BonusType[bonusValues.length];
        for (int i = 0; i < bonusValues.length; i ++) {
            // Bonuses are stored as ordinals, so the order of BonusType must stay the same between
            // saving and restoring.
            bonuses[i] = BonusType.values()[bonusValues[i]];
        }
        scrambleView.setBonusValues(bonuses);

        if (resultsShowing) {
            showResults();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle toSave) {
        super.onSaveInstanceState(toSave);

        toSave.putBoolean("DisplayResults", resultsShowing);
        toSave.putParcelableArrayList("Results", results);
        toSave.putStringArray("ScrambleView_Letter_Array", scrambleView.getLetters());
        BonusType[] bonusValues = scrambleView.getBonusValues();
        int[] bonusInts = new int[bonusValues.length];
        for (int i = 0; i < bonusValues.length; i++) {
            bonusInts[i] = bonusValues[i].ordinal();
        }
        toSave.putIntArray("ScrambleView_Bonus_Array", bonusInts);
    }

    /**
     * Restores from a bundle under keys that differ from onSaveInstanceState's. It does nothing
     * when no letters are present, and it sets only the results layout's visibility, which
     * isResultsShown reads.
     */
    public void restoreLetters(Bundle savedState) {
        String[] letters = savedState.getStringArray("Letters");
        if (letters != null) {
            scrambleView.setLetters(letters);
            int[] bonusVals = savedState.getIntArray("Bonuses");
            // Sized for a board of 16 cells; ordinals are mapped back the same way as in
            // restoreState.
            BonusType[] bonuses = new BonusType[16];
            for (int i = 0; i < bonusVals.length; i ++) {
                bonuses[i] = BonusType.values()[bonusVals[i]];
            }
            scrambleView.setBonusValues(bonuses);
            if (savedState.getBoolean("Results_Showing", false)) {
                resultsLayout.setVisibility(View.VISIBLE);
            } else {
                resultsLayout.setVisibility(View.GONE);
            }
        }
    }

    public void refreshKeyboard() {
        scrambleView.applyBonusColors();
        scrambleView.setBonusValues(scrambleView.getBonusValues());
        keyboardView.loadKeyboard();
        // A stored size position p gives a factor of 1.0 + 0.24p: 0 gives 1.0, 1 gives 1.24, 2
        // gives 1.48.
        keyboardView.setKeyHeightModifier(1.0 + SolverPrefs.getKeyboardKeySize(getActivity()) * 0.24);
    }


    public void solve() {
        // A board with any empty cell is not solved; a toast explains why.
        if (!scrambleView.isFull()) {
            Toast.makeText(getActivity(),
                    getActivity().getString(R.string.empty_letter_error), Toast.LENGTH_LONG).show();
        } else {
            ((ScrambleSolverApplication) getActivity().getApplicationContext())
                    .getAnalyticsTracker().send(new HitBuilders.EventBuilder()
                    .setCategory("user_action")
                    .setAction("solve_request")
                    .setLabel("")
                    .build());
            // After showResults the adapter shares this list, so clearing it also empties what the
            // adapter holds, and the list is told so.
            results.clear();
            resultsAdapter.notifyDataSetChanged();
            ScrambleSolverActivity activity = (ScrambleSolverActivity) getActivity();
             // Shows a full-screen ad only when the activity has an ad manager and the license is
             // not ad-free.
             if ((activity.adManager != null) && (!LicenseCheck.isAdFree())) {
                 activity.adManager.showFullScreenAd();
             }
             // Disabled until showResults re-enables them, so neither a second solve nor a clear
             // can start while the engine works.
             solveButton.setEnabled(false);
             clearButton.setEnabled(false);
             Thread thread = new Thread() {
                 public void run() {
                     // The letters are read from the board on the worker thread when it runs, and
                     // the results arrive through onChange.
                     solverEngine.solve(scrambleView.getLetters());
                 }
             };
             thread.start();
        }
    }

    public void clearScramble() {
        scrambleView.clearBoard();
    }

    public String[] getLetters() {
        return scrambleView.getLetters();
    }

    public BonusType[] getBonusValues() {
        return scrambleView.getBonusValues();
    }

    public ArrayList<ScrambleWord> getResults() {
        return results;
    }

    /**
     * Reads the layout's visibility, not resultsShowing, so it also reflects restoreLetters and
     * the close button.
     */
    public boolean isResultsShown() {
        return (resultsLayout.getVisibility() == View.VISIBLE);
    }

    private void showResults() {
        resultsShowing = true;
        resultsLayout.setVisibility(View.VISIBLE);
        if (results != null) {

            // The game is read from SolverPrefs when results are shown; games not listed below
            // keep whatever score the word already had.
            GameType game = GameType.values()[SolverPrefs.getGamePlaying(getContext())];
            for (ScrambleWord theResult : results) {
                switch(game) {
                    case BOGGLE_WITH_FRIENDS:
                    case SCRAMBLE_WITH_FRIENDS_FREE:
                    case SCRAMBLE_WITH_FRIENDS:
                        theResult.setScore(WordScorer.scoreWord(theResult, scrambleView.getBonusValues()));
                        break;
                    case RUZZLE_FREE:
                    case RUZZLE:
                        theResult.setScore(LetterScorer.scoreWord(theResult, scrambleView.getBonusValues()));
                        break;
                }
            }
            // Highest score first
            Comparator<ScrambleWord> theComp = new Comparator<ScrambleWord>() {
                public int compare(ScrambleWord first, ScrambleWord second) {
                    // Subtracting first from second puts higher scores first; for example, first 9
                    // and second 5 gives -4, so the 9 sorts ahead.
                    return second.getScore() - first.getScore();
                }
            };

            Collections.sort(results, theComp);

            // Keep only the best-scoring entry of each word
            Map<String, ScrambleWord> theCheck = new HashMap<>();
            ArrayList<ScrambleWord> nonDupes = new ArrayList<>();

            // Because the list is already sorted, the entry kept is the highest-scoring one: if
            // 'tea' is found along paths scoring 9 and 5, only the 9 remains.
            for (ScrambleWord result : results) {
                if (!theCheck.containsKey(result.getLetters())) {
                    nonDupes.add(result);
                    theCheck.put(result.getLetters(), result);
                }
            }

            results = nonDupes;

            resultsAdapter.setResults(results);
            resultsAdapter.notifyDataSetChanged();

            // Scrolls back to the top of the list for each new result set.
            resultsList.setSelection(0);
            resultsList.setVisibility(View.VISIBLE);
        } else if (resultsAdapter != null) {
            resultsAdapter.notifyDataSetInvalidated();
        }
        // Reached on both branches, so the buttons come back even when results are null.
        solveButton.setEnabled(true);
        clearButton.setEnabled(true);
    }

    @Override
    public void onChange() {
        // Takes the engine's list itself; showResults later replaces this field with a list that
        // has no repeated words.
        results = solverEngine.getResults();
        handler.post(showResultsRunnable);
    }
}
