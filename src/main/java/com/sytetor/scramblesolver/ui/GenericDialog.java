package com.sytetor.scramblesolver.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytetor.scramblesolver.R;

/**
 * A dialog on the app's dialog theme and fixed layout. The title, image and button setters only
 * ever make their part visible; none of them hides it again.
 */
public class GenericDialog extends android.app.Dialog
{
	/********/
	/* Init */
	/********/
	public GenericDialog(Context context)
	{
		super(context, R.style.AppDialogTheme);
		// The layout is set here so every setter can find its views. Each setter looks its view up
		// with findViewById on this layout.
		setContentView(R.layout.dialog_generic);
	}
	
	/*********/
	/* Title */
	/*********/
	
	public void setTitleText(String title)
	{
		TextView titleView = ((TextView)findViewById(R.id.textview_title));
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(title);
	}
	
	public void setTitleImage(Drawable im)
	{
		ImageView imView = ((ImageView)findViewById(R.id.imageview_title));
		imView.setVisibility(View.VISIBLE);
		imView.setImageDrawable(im);
	}
	
	/***********/
	/* Message */
	/***********/
	
	public void setMessage(String msg)
	{
		TextView msgView = ((TextView)findViewById(R.id.textview_message));
		msgView.setText(msg);
	}
	
	/*****************/
	/* Progress Bars */
	/*****************/
	
	public void setProgressBar(boolean isVisible, boolean isIndeterminate)
	{
		ProgressBar pb;
		// The flag picks one of two separate bars. Only the picked bar is shown or hidden; the
		// other keeps its current state.
		if(isIndeterminate)
			pb = (ProgressBar)findViewById(R.id.pb);
		else
		{
			pb = (ProgressBar)findViewById(R.id.determinate_pb);
			// Each time the determinate bar is configured, it restarts at 0.
			pb.setProgress(0);
		}
		pb.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}
	
	/**********/
	/* Prompt */
	/**********/
	
	public void setPositiveButton(String txt, final android.content.DialogInterface.OnClickListener l)
	{
		Button posButton = (Button)findViewById(R.id.btn_positive);
		posButton.setVisibility(View.VISIBLE);
		posButton.setText(txt);
		// Calling this setter again replaces the earlier handler. A click runs the caller's
		// listener first and then always dismisses, so a null listener just closes the dialog.
		posButton.setOnClickListener(new android.view.View.OnClickListener()
		{	
			@Override
			public void onClick(View v)
			{
				if(l != null)
					l.onClick(GenericDialog.this, BUTTON_POSITIVE);
				dismiss();
			}
		});
	}
	
	public void setNegativeButton(String txt, final android.content.DialogInterface.OnClickListener l)
	{
		Button negButton = (Button)findViewById(R.id.btn_negative);
		negButton.setVisibility(View.VISIBLE);
		negButton.setText(txt);
		negButton.setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(l != null)
					l.onClick(GenericDialog.this, BUTTON_NEGATIVE);
				dismiss();
			}
		});
	}
	
	public void setNeutralButton(String txt, final android.content.DialogInterface.OnClickListener l)
	{
		Button neuButton = (Button)findViewById(R.id.btn_neutral);
		neuButton.setVisibility(View.VISIBLE);
		neuButton.setText(txt);
		neuButton.setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(l != null)
					l.onClick(GenericDialog.this, BUTTON_NEUTRAL);
				dismiss();
			}
		});
	}
	
	/*******************/
	/* Builder Pattern */
	/*******************/
	
	public static class Builder
	{
		/**
		 * The dialog is created up front and every setter applies to it at once. build() returns
		 * that same instance each time.
		 */
		private GenericDialog dialog;
		
		public Builder(Context context)
		{
			dialog = new GenericDialog(context);
		}
		
		public Builder setTitle(int resId)
		{
			dialog.setTitleText(dialog.getContext().getString(resId));
			return this;
		}
		
		public Builder setTitle(String title)
		{
			dialog.setTitleText(title);
			return this;
		}
		
		public Builder setTitleImage(int resId)
		{
			// The drawable is resolved through the dialog's own context.
			Drawable im = dialog.getContext().getResources().getDrawable(resId);
			dialog.setTitleImage(im);
			return this;
		}
		
		public Builder setMessage(int resId)
		{
			dialog.setMessage(dialog.getContext().getString(resId));
			return this;
		}
		
		public Builder setMessage(String msg)
		{
			dialog.setMessage(msg);
			return this;
		}
		
		public Builder setProgressBar(boolean visible, boolean indeterminate)
		{
			dialog.setProgressBar(visible, indeterminate);
			return this;
		}
		
		public Builder setPositiveButton(String txt, final android.content.DialogInterface.OnClickListener l)
		{
			dialog.setPositiveButton(txt, l);
			return this;
		}
		
		public Builder setNegativeButton(String txt, final android.content.DialogInterface.OnClickListener l)
		{
			dialog.setNegativeButton(txt, l);
			return this;
		}
		
		public Builder setNeutralButton(String txt, final android.content.DialogInterface.OnClickListener l)
		{
			dialog.setNeutralButton(txt, l);
			return this;
		}
		
		public GenericDialog build()
		{
			return dialog;
		}
	}
}
