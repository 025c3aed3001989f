package com.sytetor.scramblesolver.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.sytetor.scramblesolver.R;

/**
 * Dismisses itself only when the clicked view is the close button.
 */
public class HelpDialog extends Dialog implements View.OnClickListener
{
	private Button closeButton;
	
	public HelpDialog(Context context)
	{
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help_dialog);
		closeButton = (Button) findViewById(R.id.help_dialog_close_button);
		closeButton.setOnClickListener(this);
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
