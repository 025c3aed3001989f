package com.sytetor.scramblesolver.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sytetor.scramblesolver.R;
import com.sytetor.scramblesolver.ScrambleSolverActivity;
import com.sytetor.scramblesolver.SolverPrefs;
import com.sytetor.scramblesolver.UpdateListener;

/**
 * A non-cancelable dialog showing the remaining uses. The user either upgrades or acknowledges it
 * with the thanks button.
 */
public class OverlayIntroDialogFragment extends DialogFragment
{
	/********/
	/* Init */
	/********/
	
	private UpdateListener listener = null;
	
	/**
	 * The framework needs a public no-argument constructor to recreate the fragment.
	 */
	public OverlayIntroDialogFragment()
	{
	}
	
	public static OverlayIntroDialogFragment newInstance()
	{
		return new OverlayIntroDialogFragment();
	}
	
	@Override 
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppDialogTheme);
		// Back and outside taps cannot close it, so one of the buttons must decide.
		setCancelable(false);
	}
	
	/**************/
	/* Fragements */
	/**************/
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.dialog_overlay_intro, container, false);
		
		// Update message
		TextView msgView = (TextView)view.findViewById(R.id.overlay_intro_uses_remaining_msg);
		// The format string is filled with the current counter. For example, a counter of 3 fills
		// its placeholder with 3.
		String msg = String.format(getString(R.string.overlay_intro_uses_remaining_msg),
								   SolverPrefs.getProCounter(getActivity()));
		msgView.setText(msg);
		
		// Upgrade button
		Button upgradeBtn = (Button)view.findViewById(R.id.button_upgrade);
		upgradeBtn.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(getActivity(), ScrambleSolverActivity.class);
				
				Bundle bundle = new Bundle();
				bundle.putBoolean("upgrade_intent", true);
				intent.putExtras(bundle);
				
				getActivity().startActivity(intent);
				// The listener is cleared without being called, so choosing upgrade skips the
				// pending update.
				listener = null;
				dismiss();
			}
		});
		
		// Thanks button
		Button thanksBtn = (Button)view.findViewById(R.id.button_thanks);
		thanksBtn.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v)
			{
				if(listener != null)
				{
					listener.update();
					// Clearing the listener after one call means update runs at most once.
					listener = null;
				}
				dismiss();
			}
		});
		
		return view;
	}
	
	/***********/
	/* Methods */
	/***********/
	
	public void setListener(UpdateListener l)
	{
		// This is a plain field that is not saved with the fragment. After a recreation it is
		// null, and thanks just dismisses.
		listener = l;
	}
}
