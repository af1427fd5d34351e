/*
 * A preference row with a disabled checkbox and a sound label; tapping it opens a CustomDialog
 * that edits three stored strings under the preference key. Those are the minutes offset (key plus
 * Eslatma), the remind flag as "true" or "false" (the key itself), and the sound index (key plus
 * EslatmaMusiqa). The row's checkbox and the dialog's spinner start from the checked and musiqaIdx
 * fields set by setChecked and setMp3. The row's sound label instead reads SharedPreferences
 * directly. When the key is EslatishQazo, both the sound label and the spinner are hidden.
 */
package com.galvanor.ramazontaqvimi.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.galvanor.ramazontaqvimi.R;
import com.galvanor.ramazontaqvimi.dialogs.CustomDialog;

public class EditTextPreferenceSummaryCheckBox extends DialogPreference {

	public EditTextPreferenceSummaryCheckBox(Context context) {
		super(context, null);
		setCustomView();
	}

	private CheckBox checkBox;
	private CheckBox takroriyEslat;
	private TextView musiqa;
	private TextView summ;
	private boolean checked;
	private int musiqaIdx;
	private boolean takroriyEslatsin;
	
	private void setCustomView() {
		setLayoutResource(R.layout.custom_edittext_checkbox_preference);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		checkBox = (CheckBox) view.findViewById(R.id.preference_checkbox);
		// The checkbox is for display only; its state changes in the dialog and reaches the row
		// through setChecked.
		checkBox.setEnabled(false);
		summ = (TextView) view.findViewById(android.R.id.summary);
	
		// The showDialog below ignores its state argument, so passing null is fine.
		View.OnClickListener clickListener = new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(null);
			};
		};
		summ.setOnClickListener(clickListener);
		view.setOnClickListener(clickListener);

		musiqa = (TextView) view.findViewById(R.id.eslatma_musiqasi);
		updateMusiqaText();
		if (getKey().equals("EslatishQazo")) {
			// INVISIBLE rather than GONE, so the label keeps its space in the row.
			musiqa.setVisibility(View.INVISIBLE);
		}
		
		checkBox.setChecked(checked);
		
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) summ.getLayoutParams();
		summ.setLayoutParams(params);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		return super.onCreateView(parent);
	}

	DigitsKeyListener digitsKeyListener = new DigitsKeyListener(true, false);
	@Override
	protected void showDialog(Bundle state) {
		CustomDialog dialog = new CustomDialog(getContext(), (new String[] {
				getContext().getString(R.string.BekorQil),
				getContext().getString(R.string.OK) }),
				new CustomDialog.OnButtonClick() {

					@Override
					public void buttonClick(CustomDialog dialog, int iindex) {
						// Index 1 is OK, the second label in the array passed above. Index 0,
						// cancel, falls through and only dismisses.
						switch (iindex) {
						case 1:
							SharedPreferences.Editor edit = getSharedPreferences().edit();
							// A placeholder offset of 9999 is committed along with the remind flag
							// first. The typed minutes then replace it, and the second commit
							// stores the final values.
							edit.putString(getKey().concat("Eslatma"), "9999");

							CheckBox eslat = (CheckBox) dialog.findViewById(R.id.eslatma_eslat);
							edit.putString(getKey(), String.valueOf(eslat.isChecked()));
							edit.commit();
							
							EditText daqiqa = (EditText) dialog.findViewById(R.id.eslatma_daqiqa);
							// Stored exactly as typed. The key listener accepts digits and a
							// leading minus sign but no decimal point, so a value like -5 can be
							// saved, and an empty field saves an empty string.
							edit.putString(getKey().concat("Eslatma"), daqiqa.getText().toString());
							
							Spinner mp3 = (Spinner) dialog.findViewById(R.id.eslatma_musiqasi);
							edit.putString(getKey().concat("EslatmaMusiqa"), String.valueOf(mp3.getSelectedItemPosition()));
							
							edit.putString(getKey(), String.valueOf(eslat.isChecked()));
							edit.commit();
							
							// notifyChanged rebinds the row, so updateMusiqaText picks up the new
							// sound index. The row checkbox keeps showing the checked field until
							// setChecked is called.
							notifyChanged();
							break;
						}
						dialog.dismiss();
					}
				});
		
		dialog.setTitle(getTitle());
		
		Context c = getContext();
		SharedPreferences sp = getSharedPreferences();
		
		TableRow row = new TableRow(c);
		
		TextView t = new TextView(c);
		t.setTextAppearance(c, R.style.textAppearanceMedium);
		t.setText(c.getText(R.string.DaqiqaQoshish));
		EditText daqiqa = new EditText(getContext());
		daqiqa.setId(R.id.eslatma_daqiqa);
		// Falls back to "0" minutes when no offset has been stored yet.
		daqiqa.setText(sp.getString(getKey().concat("Eslatma"), "0"));
		daqiqa.setTextAppearance(getContext(), R.style.textAppearanceMedium);
		
		daqiqa.setGravity(Gravity.CENTER_VERTICAL);
		daqiqa.setSelectAllOnFocus(true);
		daqiqa.setKeyListener(digitsKeyListener);
		daqiqa.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
		
		row.addView(t);
		row.addView(daqiqa);
		dialog.addCustomView(row);
		
		TextView tv = new TextView(c);
		tv.setText(c.getString(R.string.EslatmaDaqiqalarTushuntirish));
		dialog.addCustomView(tv);
		
		row = new TableRow(c);
		
		CheckBox eslat = new CheckBox(c);
		eslat.setId(R.id.eslatma_eslat);
		eslat.setText(c.getString(R.string.Eslat));
		// Starts from the row checkbox, so it shows the state last given to setChecked rather than
		// re-reading the stored flag.
		eslat.setChecked(checkBox.isChecked());

		Spinner mp3 = new Spinner(c);
		mp3.setId(R.id.eslatma_musiqasi);
		mp3.setAdapter(new ArrayAdapter<String>(c, R.layout.custom_spinner, c.getResources().getStringArray(
				R.array.EslatmaMusiqalari)));
		// Starts from musiqaIdx, set through setMp3, while the row label reads the stored index.
		mp3.setSelection(musiqaIdx);
		if (getKey().equals("EslatishQazo")) {
			mp3.setVisibility(View.INVISIBLE);
		}
		
		row.addView(eslat);
		row.addView(mp3);
		dialog.addCustomView(row);

		dialog.show();
	}
	
	/**
	 * Before the row is bound, checkBox is null and only the flag is kept; onBindView applies it
	 * when the row is bound.
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
		
		if (checkBox != null) {
			checkBox.setChecked(checked);
			notifyChanged();
		}
	}

	public void setMp3(int idx) {
		musiqaIdx = idx;
		if (musiqa != null) {
			updateMusiqaText();
			notifyChanged();
		}		
	}
	
	/**
	 * The stored index must parse as an integer inside the EslatmaMusiqalari array, or parseInt or
	 * the array lookup throws. The default "0" selects the first entry.
	 */
	private void updateMusiqaText() {
		String val1 = getSharedPreferences().getString(getKey().concat("EslatmaMusiqa"), "0");
		int idx = Integer.parseInt(val1);
		musiqa.setText(getContext().getResources().getStringArray(R.array.EslatmaMusiqalari)[idx]);
	}

	public void setTakroriyEslatsin(boolean takroriyEslatsin) {
		this.takroriyEslatsin = takroriyEslatsin;
		if (takroriyEslat != null) {
			takroriyEslat.setChecked(takroriyEslatsin);
			notifyChanged();
		}
	}
	
}
