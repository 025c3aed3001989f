package com.sytetor.scramblesolver.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

/**
 * Dismisses itself only when the clicked view is the close button.
 */
public class HelpDialog extends Dialog implements View.OnClickListener
{
	private Button closeButton;
	
	protected HelpDialog()
	{
		super(null);
	}

	@Override
	public void onClick(View v)
	{
		if(v == closeButton)
		{
			dismiss();
		}
	}

}
