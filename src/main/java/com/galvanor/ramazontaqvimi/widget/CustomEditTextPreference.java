/*
 * Replaces the stock EditTextPreference dialog with a CustomDialog that holds the preference's
 * EditText, preloaded from SharedPreferences. The OK button writes the text back under the
 * preference key; the cancel button discards it.
 */
package com.galvanor.ramazontaqvimi.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;

import com.galvanor.ramazontaqvimi.R;
import com.galvanor.ramazontaqvimi.dialogs.CustomDialog;

public class CustomEditTextPreference extends EditTextPreference {

	private CustomDialog dialog;
	
	public CustomEditTextPreference(Context context) {
		super(context);
	}
	
	@Override
	protected void showDialog(Bundle state) {
		// Reloaded on every show, with an empty string when the key is not stored yet.
		getEditText().setText(getSharedPreferences().getString(getKey(), ""));
		dialog = new CustomDialog(getContext(), 
				new String[]{
						getContext().getString(R.string.BekorQil),
						getContext().getString(R.string.OK)},
						new CustomDialog.OnButtonClick() {
							
							@Override
							public void buttonClick(CustomDialog dialog, int index) {
								switch (index) {
								case 0:
									dialog.dismiss();
									break;
								// Index 1 is OK, matching the button order above; commit() writes
								// synchronously before the dialog closes.
								case 1:
									SharedPreferences.Editor editor = getSharedPreferences().edit();
									editor.putString(getKey(), getEditText().getText().toString());
									editor.commit();
									dialog.dismiss();
									break;

								default:
									break;
								}								
							}
						});
		dialog.setTitle(getTitle());
		dialog.addCustomView(getEditText());
		dialog.show();
	}

}
