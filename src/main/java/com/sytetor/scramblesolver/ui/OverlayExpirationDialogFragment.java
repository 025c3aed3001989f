package com.sytetor.scramblesolver.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.sytetor.scramblesolver.R;
import com.sytetor.scramblesolver.ScrambleSolverActivity;
import com.sytetor.scramblesolver.UpdateListener;

/**
 * A non-cancelable dialog. The user either upgrades or ticks the checkbox and then continues.
 */
public class OverlayExpirationDialogFragment extends DialogFragment
{
	/********/
	/* Init */
	/********/
	
	private UpdateListener listener = null;
	
	/**
	 * The framework needs a public no-argument constructor to recreate the fragment.
	 */
	public OverlayExpirationDialogFragment()
	{
	}
	
	public static OverlayExpirationDialogFragment newInstance()
	{
		return new OverlayExpirationDialogFragment();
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
		View view = inflater.inflate(R.layout.dialog_overlay_expiration, container, false);
		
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
		
		// Continue button
		final Button continueButton = (Button)view.findViewById(R.id.button_continue);
		continueButton.setOnClickListener(new View.OnClickListener()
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
		
		CheckBox continueCb = (CheckBox)view.findViewById(R.id.continue_cb);
		continueCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{	
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Continue is enabled only while the box is checked. Its starting state comes from
				// the layout.
				continueButton.setEnabled(isChecked);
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
		// null, and continue just dismisses.
		listener = l;
	}
}
