/*
 * Builds an untitled dialog showing the app's version name followed by the about text; its OK
 * button closes it.
 */
package com.sytetor.scramblesolver.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytetor.scramblesolver.R;

public class AboutDialog extends Dialog implements View.OnClickListener {

    private TextView aboutText;
    private Button okButton;

    public AboutDialog(Context context) {
        super(context);
        // Window features have to be requested before setContentView adds content, so this call
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        String versionName;
        // Reads the versionName of the app's own package. If the lookup fails, a placeholder
        // version is shown instead of aborting.
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("AboutDialog", "Package name not found!");
            versionName = "?.?.?";
        }

        setContentView(R.layout.about_dialog);
        // Runs after setContentView; it stretches the dialog to full screen width and fits its
        // height to the content.
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        aboutText = (TextView) findViewById(R.id.about_text);
        okButton = (Button) findViewById(R.id.about_dialog_ok_button);

        String text = "Version " + versionName + "\n";
        text += context.getString(R.string.about_text);

        aboutText.setText(text);

        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view are ignored.
        if (v == okButton) {
            dismiss();
        }
    }

}
