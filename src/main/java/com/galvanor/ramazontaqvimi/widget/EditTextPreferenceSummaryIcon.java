/*
 * A text preference whose row can show an icon beside the summary and which never opens the edit
 * dialog, because showDialog is overridden to do nothing. setSummaryIcon stores a drawable
 * resource id and calls notifyChanged so the row is rebound. onBindView then shows the icon and
 * centers the summary vertically, or clears both when the id is 0.
 */
package com.galvanor.ramazontaqvimi.widget;

import android.content.Context;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvanor.ramazontaqvimi.R;

public class EditTextPreferenceSummaryIcon extends EditTextPreference {

	public EditTextPreferenceSummaryIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCustomView();
	}

	public EditTextPreferenceSummaryIcon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setCustomView();
	}

	public EditTextPreferenceSummaryIcon(Context context) {
		super(context);
		setCustomView();
	}

	private void setCustomView() {
		setLayoutResource(R.layout.custom_edittext_preference);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);

		ImageView summary_icon = (ImageView) view.findViewById(R.id.preference_summary_icon);
		TextView summ = (TextView) view.findViewById(android.R.id.summary);

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) summ.getLayoutParams();

		// 0 means no icon, which is also the field's starting value. The else branch clears a
		// previously bound icon and gravity after setSummaryIcon(0).
		if (summary_icon_res != 0) {
			summary_icon.setImageResource(summary_icon_res);
			params.gravity = Gravity.CENTER_VERTICAL;
		} else {
			summary_icon.setImageDrawable(null);
			params.gravity = 0;
		}
		// Setting the params back is what makes the changed gravity take effect at the next
		// layout.
		summ.setLayoutParams(params);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		return super.onCreateView(parent);
	}

	int summary_icon_res = 0;

	public void setSummaryIcon(int resourceId) {
		summary_icon_res = resourceId;
		notifyChanged();
	}

	@Override
	protected void showDialog(Bundle state) {
		// don't show any dialog
	}
}
