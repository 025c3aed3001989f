/*
 * Floating overlay window where the user types a 16-cell letter board with bonus squares, solves
 * it, and browses the scored words while a separate trace overlay draws the chosen word's path.
 * Typed letters go into lettersView, and submitLetters passes them to the shared SolverEngine. The
 * engine's onChange callback posts applyResults to the UI handler, which scores, sorts and
 * deduplicates the words, then swaps the letter-entry panel for the results gallery. The handle
 * button slides the panel out or in, and the animation listener then resizes the window through
 * WindowManager and restores whichever panel was showing. openInApp and the upgrade row unregister
 * from the solver and launch the activity.
 */
package com.sytetor.scramblesolver.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytetor.scramblesolver.OverlayService;
import com.sytetor.scramblesolver.LetterScorer;
import com.sytetor.scramblesolver.GameType;
import com.sytetor.scramblesolver.R;
import com.sytetor.scramblesolver.ScrambleSolverActivity;
import com.sytetor.scramblesolver.ScrambleSolverApplication;
import com.sytetor.scramblesolver.ScrambleWord;
import com.sytetor.scramblesolver.WordScorer;
import com.sytetor.scramblesolver.billing.LicenseCheck;
import com.sytetor.scramblesolver.bonus.BonusNotifier;
import com.sytetor.scramblesolver.bonus.BonusType;
import com.sytetor.scramblesolver.SolverPrefs;
import com.sytetor.scramblesolver.trie.SolverEngine;
import com.sytetor.scramblesolver.trie.TrieListener;
import com.sytetor.scramblesolver.keyboard.InvisibleKeyboardView;
import com.sytetor.scramblesolver.keyboard.KeyboardTouchListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class OverlayView extends RelativeLayout implements TrieListener {
	private OverlayService service;
	private Handler handler;
	private RelativeLayout windowLayout, cheatLayout, resultLayout, handleLayout;
	private FrameLayout overlayLayout;
	private EditableMiniScramble lettersView;
	private InvisibleKeyboardView keyboardView; 
	private KeyboardTouchListener keyboardController;
	private Button clearButton;
	private Gallery resultsGallery;
	private ImageButton closeButton, handleButton;
	private Animation slideInAnimation, slideOutAnimation;
	private ResultsListAdapter resultsAdapter;
	/**
	 * Read directly by ResultsListAdapter.getView and getCount. Replacing this reference in
	 * onChange or setResults therefore changes what the gallery shows, even though the adapter was
	 * built around the initial list.
	 */
	private ArrayList<ScrambleWord> results = new ArrayList<ScrambleWord>();
	private SolverEngine solver;
	private BonusNotifier bonusHandler = new BonusNotifier();
	private TraceOverlay traceOverlay;
	/**
	 * True while the full panel is shown. It is flipped only in onAnimationEnd, so the handle
	 * button picks its slide direction from the state before the animation.
	 */
	private boolean expanded = true;
	/**
	 * Decides which panel is restored on expand and what goes into the Results_Showing extra.
	 * setResults sets it to true and the edit-results button sets it to false.
	 */
	private boolean showingResults = false;
	private View handleDivider;
	
	public OverlayView(OverlayService service, TraceOverlay traceOverlay) {
		super(service);
		this.service = service;
		this.traceOverlay = traceOverlay; 
		initViews();
	}
	
	private void initViews() {
		// Bound to the thread that builds the view; onChange posts through it.
		handler = new Handler();
		// The application's SolverEngine is shared, and this view registers as its listener;
		// openInApp and the upgrade row undo that registration.
		solver = ((ScrambleSolverApplication)service.getApplicationContext()).getDataLoader();
		solver.registerListener(this);
		
		LayoutInflater inflater = (LayoutInflater) service.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.scramble_solver_overlay, this);
		
		windowLayout = (RelativeLayout) this.findViewById(R.id.ol_window_layout);
		overlayLayout = (FrameLayout) this.findViewById(R.id.ol_layout);
		cheatLayout = (RelativeLayout) this.findViewById(R.id.ol_cheat_layout);
		resultLayout = (RelativeLayout) this.findViewById(R.id.ol_result_layout);
		handleLayout = (RelativeLayout) this.findViewById(R.id.ol_handle_layout);
		lettersView = (EditableMiniScramble) this.findViewById(R.id.ol_letters);
		Button openAppButton = (Button) this.findViewById(R.id.ol_goto_app_button);
		clearButton = (Button) this.findViewById(R.id.ol_clear_button);
		resultsGallery = (Gallery)this.findViewById(R.id.results_gallery);
		closeButton = (ImageButton) this.findViewById(R.id.ol_close_button);
		handleButton = (ImageButton) this.findViewById(R.id.ol_handle_button);
		handleDivider = this.findViewById(R.id.ol_handle_divider);
		keyboardView = (InvisibleKeyboardView) this.findViewById(R.id.ol_keyboard);
		Button openInAppResultsButton = (Button) this.findViewById(R.id.ol_goto_app_results_button);
		Button openEditResultsButton = (Button) this.findViewById(R.id.ol_edit_results_button);
		slideInAnimation = AnimationUtils.loadAnimation(service, R.anim.slide_right_in);
		slideOutAnimation = AnimationUtils.loadAnimation(service, R.anim.slide_right_out); 
		// Both slide animations share one listener, and its onAnimationEnd performs the actual
		// layout switch.
		slideInAnimation.setAnimationListener(handleAnimationListener);
		slideOutAnimation.setAnimationListener(handleAnimationListener);
        
        keyboardController = new KeyboardTouchListener(service, lettersView, keyboardView);
        // The overlay opens expanded on the letter-entry panel, so the keyboard is shown from the
        // start.
        keyboardController.showKeyboard();
		
        lettersView.setBonusHandler(bonusHandler);
        keyboardView.setBonusHandler(bonusHandler);
	
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearLetters();
			}
		});
		
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				service.stopSelf();
			}
		});
		
		handleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is hidden before either slide. On expand, onAnimationEnd shows it
				// again only if the letter-entry panel comes back.
				keyboardView.setVisibility(View.GONE);
				if (expanded)
					overlayLayout.startAnimation(slideOutAnimation);
				else
					overlayLayout.startAnimation(slideInAnimation);
			}
		});

		
		openAppButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openInApp();
			}
		});
		
		openInAppResultsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openInApp();
			}
		});
		
		openEditResultsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes back from results to editing: hides the trace overlay, shows the keyboard
				// again, and clears showingResults so a later expand restores the entry panel.
				showingResults = false;
				resultLayout.setVisibility(View.INVISIBLE);
				cheatLayout.setVisibility(View.VISIBLE);
				keyboardView.setVisibility(View.VISIBLE);
				traceOverlay.setVisibility(View.INVISIBLE);
				keyboardController.showKeyboard();
			}
		});
		
		lettersView.setOnLastLetterEnteredListener(new OnLastLetterEnteredListener() {
			@Override
			public void onLastLetterEntered() {
				// Only ad-free users get an in-overlay solve as soon as the last letter is typed;
				// everyone else is sent to the full app with the board.
				if (LicenseCheck.isAdFree())
					submitLetters();
				else
					openInApp();
			}
		});
		
		resultsAdapter = new ResultsListAdapter(this.getContext(), results);
		resultsGallery.setAdapter(resultsAdapter);
		resultsGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> gallery, View view, int pos, long id) {
				// pos indexes the outer results list, the same list the adapter draws from, so the
				// trace matches the highlighted row.
				ScrambleWord word = results.get(pos);
				traceOverlay.setSolution(word.getPositions());
			}
			@Override
			public void onNothingSelected(AdapterView<?> gallery) {
				traceOverlay.clearSolution();
			}
		});
	}

   /**
    * Posted by onChange so that applyResults and its view changes run on the handler's thread.
    */
   final Runnable applyResultsRunnable = new Runnable() {
        public void run() {
            applyResults();          
        }
    };
	
	public void submitLetters() {
		solver.solve(getLetters());
		// Disabled while a solve is pending; applyResults enables it again, even when results is
		// null.
		clearButton.setEnabled(false);
	}
	
	private void clearLetters() {
		lettersView.reset();
	}
	
	public void setLetters(String[] letters) {
		lettersView.setLetters(letters);
	}
	
	public void setBonusValues(BonusType[] bonuses) {
		lettersView.setBonusValues(bonuses);
	}
	
	@Override
    public void onChange() {
		// Only stores the list here; all view work is deferred to applyResults through the
		// handler.
		results = solver.getResults();
        handler.post(applyResultsRunnable);
    }
	
	private String[] getLetters() {
		return lettersView.getLetters();
	}
	
	public void setResults(ArrayList<ScrambleWord> results) {
		this.results = results;
		
		// A new listener is set on every call, replacing the previous one. A click unregisters
		// from the solver and opens the activity with upgrade_intent set. Unlike openInApp, it
		// does not stop the service.
		LinearLayout proLayout = (LinearLayout) findViewById(R.id.layout_pro);
		proLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				solver = ((ScrambleSolverApplication) service.getApplicationContext()).getDataLoader();
				solver.unregisterListener(OverlayView.this);
				
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(service, ScrambleSolverActivity.class);
				Bundle extras = new Bundle();
				extras.putBoolean("upgrade_intent", true);
				intent.putExtras(extras);
				service.startActivity(intent);
			}
		});
		TextView counterText = (TextView) findViewById(R.id.textview_pro_counter);
		// Ad-free users don't see the upgrade row; others see the current pro counter.
		if (LicenseCheck.isAdFree())
			proLayout.setVisibility(View.GONE);
		else
			counterText.setText(String.valueOf(SolverPrefs.getProCounter(service)));
		resultsAdapter.notifyDataSetChanged();
		resultLayout.setVisibility(View.VISIBLE);
		cheatLayout.setVisibility(View.INVISIBLE);
		keyboardView.setVisibility(View.GONE); 
		// The trace overlay is shown only to ad-free users or while the pro counter is above 0.
		// onAnimationEnd applies the same rule on expand.
		if (LicenseCheck.isAdFree() || SolverPrefs.getProCounter(service) > 0) {
			traceOverlay.setVisibility(View.VISIBLE);
		}
		else {
			traceOverlay.setVisibility(View.GONE);
		}
		showingResults = true;
	}
	
	public class ResultsListAdapter extends ArrayAdapter<ScrambleWord> {

		public ResultsListAdapter(Context context, ArrayList<ScrambleWord> words) {
	        super(context, R.layout.word_solver_row, words);
	    }
	    
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        if (convertView == null) {
	        	// Rows are recycled through convertView, and a layout is inflated only when there
	        	// is none to reuse.
	        	convertView = inflater.inflate(R.layout.ol_word_solver_row, parent, false);
	        }
	        // Lookup view for data population
	        TextView wordView = (TextView) convertView.findViewById(R.id.word_result);
	        TextView valueView = (TextView) convertView.findViewById(R.id.word_value);
	        MiniScramble miniScramble = (MiniScramble) convertView.findViewById(R.id.mini_scramble);
	        // Populate the data into the template view using the data object
	        
	        ScrambleWord word = results.get(position);
	    	wordView.setText(word.getLetters());
	        valueView.setText(String.valueOf(word.getScore()));
	        // Each row's mini board shows the currently typed letters with this word's cell
	        // positions marked.
	        miniScramble.setLetters(getLetters());
	        miniScramble.setSolution(word.getPositions());
	        // Return the completed view to render on screen
	        return convertView;
	    }
	    
	    @Override
	    public boolean isEnabled(int position) {
	      // A word with these placeholder letters stands for an empty result, and its row cannot
	      // be selected.
	      return results.get(position).getLetters().compareTo("***NO_RESULTS***") != 0;
	    }
	    
	    @Override
	    public int getCount() {
	    	return results.size();
	    }
	    
	}
	
	private void applyResults() {
		if (results != null) {
			// The stored game preference is an ordinal into GameType. Game types not listed in the
			// switch keep the score they arrived with.
			GameType gameType = GameType.values()[SolverPrefs.getGamePlaying(service)];
			for (ScrambleWord result : results) {
				switch (gameType) {
				case BOGGLE_WITH_FRIENDS:
				case SCRAMBLE_WITH_FRIENDS_FREE:
				case SCRAMBLE_WITH_FRIENDS:
					// Scores use the bonus squares set at the moment results arrive, not those set
					// when the solve began.
					result.setScore(WordScorer.scoreWord(result, lettersView.getBonusValues()));
					break;
				case RUZZLE_FREE:
				case RUZZLE:
					result.setScore(LetterScorer.scoreWord(result, lettersView.getBonusValues()));
					break;					
				}
			}
			Comparator<ScrambleWord> comparator = new Comparator<ScrambleWord>()
			{
			    public int compare(ScrambleWord left, ScrambleWord right) {
			        // Sorts by descending score. For example, left 12 and right 30 give 30 - 12 =
			        // 18 > 0, so 12 sorts after 30.
			        return right.getScore() - left.getScore();
			    }
			};
			Collections.sort(results, comparator);
			// Deduplication by letters runs after sorting, so the first kept copy of a word is its
			// highest-scoring path. For example, two paths spelling the same word with scores 14
			// and 9 leave only the 14. Collections.sort is stable, so tied scores keep the
			// solver's order.
			Map<String, ScrambleWord> map = new HashMap<String, ScrambleWord>();
			ArrayList<ScrambleWord> list = new ArrayList<ScrambleWord>();
			for (ScrambleWord word : results) {
				if (!map.containsKey(word.getLetters())) {
					list.add(word);
					map.put(word.getLetters(), word);
				}
			}
					
			// A new list replaces results, so the engine's list is not shown directly.
			setResults(list);
		}
		clearButton.setEnabled(true);
    }
	
	private void openInApp() {
		BonusType[] bonusList = lettersView.getBonusValues();
		// One slot per board cell, holding enum ordinals. Slots beyond bonusList.length stay 0.
		int[] bonusIndex = new int[16];
		for (int i = 0; i < bonusList.length; i++)
			bonusIndex[i] = bonusList[i].ordinal();
		solver = ((ScrambleSolverApplication)service.getApplicationContext()).getDataLoader();
		// Unregistering stops solver callbacks from reaching this view after the hand-off.
		solver.unregisterListener(this);
		
		Intent intent = new Intent();
		// NEW_TASK is required because the activity is started from a service context rather than
		// from an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(this.getContext(), ScrambleSolverActivity.class);
		Bundle extras = new Bundle();
		extras.putStringArray("Letters", lettersView.getLetters());
		extras.putIntArray("Bonuses", bonusIndex);
		extras.putBoolean("Results_Showing", showingResults);
		intent.putExtras(extras);
		service.startActivity(intent);
		// The service is stopped right after the activity is launched.
		service.stopSelf();
	}
	
    /**
     * Listener for the slide animations for the
     * handle button and overlay layout.
     * Handles showing / hiding the keyboard and
     * results views.
     */
    private final Animation.AnimationListener handleAnimationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationEnd(Animation animation) {
			 // The handle's current size is read before its params change. The width sets the
			 // collapsed window width and the handle's new params.
			 WindowManager windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
             int h = handleLayout.getHeight();
             int w = handleLayout.getWidth();
             WindowManager.LayoutParams p;
             LayoutParams handleParams = new RelativeLayout.LayoutParams(w, h);
             handleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
             // From here on h means the window height, which wraps content in both states.
             h = LayoutParams.WRAP_CONTENT;
             if (expanded) {
                 // Collapsed: the window is only as wide as the handle and pinned to the top
                 // right, and all panels are hidden. FLAG_NOT_FOCUSABLE with FLAG_NOT_TOUCH_MODAL
                 // lets touches outside the window reach what lies below.
                 p = new WindowManager.LayoutParams(
                			 w, h, 
                             WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                             WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                             PixelFormat.TRANSLUCENT);
                 p.gravity = Gravity.RIGHT | Gravity.TOP;
                 handleDivider.setVisibility(View.GONE);
                 windowLayout.setBackgroundColor(0x00000000);
                 handleLayout.setBackgroundResource(R.drawable.ol_handle_background);
                 handleButton.setImageResource(R.drawable.button_ol_handle_closed);
                 overlayLayout.setVisibility(View.GONE);
                 cheatLayout.setVisibility(View.GONE);
                 resultLayout.setVisibility(View.GONE);
                 traceOverlay.setVisibility(View.GONE);
            	 expanded = false;
             }
             else {
                 // Expanded: the window spans the full width at the top, and the handle is aligned
                 // to the bottom of the letter-entry panel.
                 p = new WindowManager.LayoutParams(
                 		LayoutParams.MATCH_PARENT, h, 
                         WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                         WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                         PixelFormat.TRANSLUCENT);
                 p.gravity = Gravity.FILL_HORIZONTAL | Gravity.TOP;
                 handleParams.addRule(RelativeLayout.ALIGN_BOTTOM, cheatLayout.getId());
                 handleDivider.setVisibility(View.VISIBLE);
                 overlayLayout.setVisibility(View.VISIBLE);
                 handleLayout.setBackgroundColor(0x00000000);
                 windowLayout.setBackgroundResource(R.drawable.ol_background);
                 handleButton.setImageResource(R.drawable.button_ol_handle_opened);
                 expanded = true;
            	 // Restores the results panel or the entry panel according to showingResults.
            	 if (showingResults) {
                     cheatLayout.setVisibility(View.INVISIBLE);
                     resultLayout.setVisibility(View.VISIBLE);
                     if (LicenseCheck.isAdFree() || SolverPrefs.getProCounter(service) > 0)
                         traceOverlay.setVisibility(View.VISIBLE);
                     else
                    	 traceOverlay.setVisibility(View.GONE);
                     
            	 }
            	 else {
                     cheatLayout.setVisibility(View.VISIBLE);
                     resultLayout.setVisibility(View.INVISIBLE);
                     traceOverlay.setVisibility(View.GONE);
                     keyboardController.showKeyboard();
                 }
             }
             // The new window params and handle params are applied last, once all visibilities are
             // set.
             windowManager.updateViewLayout(OverlayView.this, p);
             windowLayout.updateViewLayout(handleLayout, handleParams);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
    };
}
