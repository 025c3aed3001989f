package com.sytetor.scramblesolver.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * All settings live in the arguments bundle, so the dialog is rebuilt from them whenever the
 * fragment is recreated. Button clicks are cast to the hosting activity, which must implement
 * GenericDialogFragmentListener.
 */
public class GenericDialogFragment extends DialogFragment
{
	public enum GenericDialogFragmentButton
	{
		POSITIVE_BUTTON,
		NEGATIVE_BUTTON,
		NEUTRAL_BUTTON
	}
	
	public interface GenericDialogFragmentListener
	{
		public void onButtonClicked(String tag, GenericDialogFragmentButton btnClicked);
	}
	
	/********/
	/* Init */
	/********/
	
	@Override public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Bundle b = getArguments();
		GenericDialog.Builder builder = new GenericDialog.Builder(getActivity());
		
		// If both a literal title and a resource id are present, the literal one wins. The message
		// below follows the same rule.
		if(b.containsKey("title"))
			builder.setTitle(b.getString("title"));
		else if(b.containsKey("title_res"))
			builder.setTitle(b.getInt("title_res"));
		
		if(b.containsKey("title_image"))
			builder.setTitleImage(b.getInt("title_image"));
		
		if(b.containsKey("message"))
			builder.setMessage(b.getString("message"));
		else if(b.containsKey("message_res"))
			builder.setMessage(b.getInt("message_res"));
		
		if(b.containsKey("cancelable"))
			setCancelable(b.getBoolean("cancelable"));
		
		// When progress_bar_indeterminate is absent it reads as false, so the determinate bar is
		// the one used.
		if(b.containsKey("progress_bar_visible"))
			builder.setProgressBar(b.getBoolean("progress_bar_visible"),
								   b.getBoolean("progress_bar_indeterminate"));
		
		// The dismiss button uses the neutral slot and only closes the dialog. It never calls back
		// to the activity.
		if(b.containsKey("dismiss_button"))
		{
			String dismissBtn = b.getString("dismiss_button");
			builder.setNeutralButton(dismissBtn, new DialogInterface.OnClickListener()
			{	
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});
		}
		
		if(b.containsKey("positive_button"))
		{
			String positiveBtn = b.getString("positive_button");
			builder.setPositiveButton(positiveBtn, new DialogInterface.OnClickListener()
			{	
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Passing the fragment tag lets one activity tell apart several dialogs it
					// shows.
					GenericDialogFragmentListener listener = (GenericDialogFragmentListener)getActivity();
					listener.onButtonClicked(getTag(), GenericDialogFragmentButton.POSITIVE_BUTTON);
				}
			});
		}
		
		// This button shares the neutral slot with dismiss_button. Because it is applied later, it
		// replaces the dismiss button's text and handler when both keys are present.
		if(b.containsKey("neutral_button"))
		{
			String neutralBtn = b.getString("neutral_button");
			builder.setNeutralButton(neutralBtn, new DialogInterface.OnClickListener()
			{	
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					GenericDialogFragmentListener listener = (GenericDialogFragmentListener)getActivity();
					listener.onButtonClicked(getTag(), GenericDialogFragmentButton.NEUTRAL_BUTTON);
				}
			});
		}
		
		if(b.containsKey("negative_button"))
		{
			String negativeBtn = b.getString("negative_button");
			builder.setNegativeButton(negativeBtn, new DialogInterface.OnClickListener()
			{	
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					GenericDialogFragmentListener listener = (GenericDialogFragmentListener)getActivity();
					listener.onButtonClicked(getTag(), GenericDialogFragmentButton.NEGATIVE_BUTTON);
				}
			});
		}
		
		return builder.build();
	}
	
	@Override
	public void onDestroyView()
	{
	    // For a retained fragment, the dialog's dismiss message is cleared before its view is torn
	    // down. This keeps a configuration change from dismissing the dialog.
	    if (getDialog() != null && getRetainInstance())
	    	getDialog().setDismissMessage(null);
	    super.onDestroyView();
	}
	
	/*******************/
	/* Builder Pattern */
	/*******************/
	
	public static class Builder
	{
		private GenericDialogFragment fragment;
		private Bundle args;
		
		public Builder(Context context)
		{
			fragment = new GenericDialogFragment();
			args = new Bundle();
		}
		
		public Builder setTitleRes(int resId)
		{
			args.putInt("title_res", resId);
			return this;
		}
		
		public Builder setTitleImageRes(int resId)
		{
			args.putInt("title_image", resId);
			return this;
		}
		
		public Builder setMessageRes(int resId)
		{
			args.putInt("message_res", resId);
			return this;
		}
		
		public Builder setCancelable(boolean cancelable)
		{
			args.putBoolean("cancelable", cancelable);
			return this;
		}
		
		public Builder setDismissButton(String txt)
		{
			args.putString("dismiss_button", txt);
			return this;
		}
		
		public Builder setPositiveButton(String txt)
		{
			args.putString("positive_button", txt);
			return this;
		}
		
		public Builder setNegativeButton(String txt)
		{
			args.putString("negative_button", txt);
			return this;
		}
		
		/**
		 * The arguments are attached here, so build() must run before the fragment is added.
		 */
		public GenericDialogFragment build()
		{
			fragment.setArguments(args);
			return fragment;
		}
	}
}
