/*
 * Shows the settings screen, where two spinners pick the game and the keyboard key size, two check
 * boxes toggle the notification and the overlay, and a text view shows the about text with the app
 * version. onCreateView loads each control's starting value from SolverPrefs before attaching
 * listeners, and the listeners write each change straight back to SolverPrefs. Choosing either
 * Ruzzle game only opens a warning dialog. That choice is stored only if saveSelection is called,
 * and restoreSelection puts the spinner back on the last stored game.
 */
package com.sytetor.scramblesolver;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.sytetor.scramblesolver.ui.GenericDialogFragment;

public class SettingsFragment extends Fragment implements AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {

    private Spinner gameSpinner;
    private Spinner keyboardSizeSpinner;
    private CheckBox notificationCheckBox;
    private CheckBox showOverlayCheckBox;
    private ArrayAdapter<CharSequence> gameAdapter;
    private ArrayAdapter<CharSequence> keyboardSizeAdapter;
    /**
     * Index of the last game stored in SolverPrefs; restoreSelection returns the spinner to it.
     */
    private int selectedGame;
    /**
     * Spinners report their initial selection once after setup. Both spinners do, so the first two
     * callbacks are ignored.
     */
    private int selectionsToIgnore = 2;


    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
       final View v = inflater.inflate(R.layout.settings, container, false);

       gameSpinner = (Spinner) v.findViewById(R.id.game_spinner);
       keyboardSizeSpinner = (Spinner) v.findViewById(R.id.keyboard_key_size);
       notificationCheckBox = (CheckBox) v.findViewById(R.id.notification_cb);
       showOverlayCheckBox = (CheckBox) v.findViewById(R.id.show_overlay_cb);
       TextView versionTv = (TextView) v.findViewById(R.id.version_tv);
       selectedGame = SolverPrefs.getGamePlaying(getActivity());

       gameAdapter = ArrayAdapter.createFromResource(getActivity(),
               R.array.scramble_games_array, android.R.layout.simple_spinner_item);
       gameAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
       gameSpinner.setAdapter(gameAdapter);
       gameSpinner.setSelection(selectedGame);
       gameSpinner.setOnItemSelectedListener(this);

       keyboardSizeAdapter = ArrayAdapter.createFromResource(getActivity(),
               R.array.keyboard_key_sizes_str, android.R.layout.simple_spinner_item);
       keyboardSizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
       keyboardSizeSpinner.setAdapter(keyboardSizeAdapter);
       // The stored key size is a position in the key-size array, not a size; refreshKeyboard in
       // the solver turns it into a height factor.
       keyboardSizeSpinner.setSelection(SolverPrefs.getKeyboardKeySize(getActivity()));
       keyboardSizeSpinner.setOnItemSelectedListener(this);

       // setChecked runs before the listener is set, so loading the stored value does not write it
       // back.
       notificationCheckBox.setChecked(SolverPrefs.getAddNotification(getActivity()));
       notificationCheckBox.setOnCheckedChangeListener(this);

       showOverlayCheckBox.setChecked(SolverPrefs.getShowOverlay(getActivity()));
       showOverlayCheckBox.setOnCheckedChangeListener(this);

       // Shown when the package lookup fails, so the version line always has text.
       String versionName = "?.?.?";
       try {
           versionName = getActivity().getPackageManager().getPackageInfo(
                   getActivity().getPackageName(), 0).versionName;
       } catch (PackageManager.NameNotFoundException e) {
           Log.e("AboutDialog", "Package name not found!");
       }
       versionTv.setText(getString(R.string.about_text) + "\n" + "Version " + versionName);

       return v;
    }

    /**
     * Puts the game spinner back on the last stored game, undoing a spinner change that was not
     * saved.
     */
    public void restoreSelection() {
        gameSpinner.setSelection(selectedGame);
    }

    /**
     * Stores whatever game the spinner now shows; this is how a Ruzzle choice gets saved, since
     * onItemSelected does not store it.
     */
    public void saveSelection() {
        selectedGame = gameSpinner.getSelectedItemPosition();
        SolverPrefs.setGamePlaying(getActivity(), selectedGame);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Callbacks are acted on only after both initial selection reports have been counted off;
        // until then the counter just goes down at the end of the method.
        if ((parent == gameSpinner) && (selectionsToIgnore == 0)) {
            // The spinner position is used as a GameType ordinal, so the games array must list the
            // games in enum order.
            GameType selectedGame = GameType.values()[position];
            if ((selectedGame == GameType.RUZZLE) || (selectedGame == GameType.RUZZLE_FREE)) {
                GenericDialogFragment.Builder builder = new GenericDialogFragment.Builder(getContext());
                builder.setTitleRes(R.string.ruzzle_warning_title);
                builder.setTitleImageRes(R.drawable.inset_error_dialog);
                builder.setMessageRes(R.string.ruzzle_warning_message);
                builder.setPositiveButton(getString(R.string.yes));
                builder.setNegativeButton(getString(R.string.no));
                GenericDialogFragment dialog = builder.build();
                dialog.show(getFragmentManager(), "ruzzle_warning_dialog");
            } else { // Any game besides Ruzzle setting just needs to be saved
                this.selectedGame = position;
                SolverPrefs.setGamePlaying(getActivity(),
                        this.selectedGame);
            }
        } else if ((parent == keyboardSizeSpinner) && (selectionsToIgnore == 0)) {
            // Stores the position, not a size; for example, position 2 later becomes a key height
            // factor of 1.48.
            SolverPrefs.setKeyboardKeySize(getActivity(), position);
        }
        // Counts down for either spinner, so the two initial reports can come from the spinners in
        // any order.
        if (selectionsToIgnore > 0) selectionsToIgnore--;
    }

    @Override
    public void onCheckedChanged(CompoundButton theCB, boolean isChecked) {
        // Each check box writes its new state at once; any other button is ignored.
        if (theCB == notificationCheckBox) {
            SolverPrefs.setAddNotification(getActivity(), isChecked);
        } else if (theCB == showOverlayCheckBox) {
            SolverPrefs.setShowOverlay(getActivity(), isChecked);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
