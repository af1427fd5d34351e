package com.galvanor.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galvanor.ramazontaqvimi.R;

/**
 * Suzuvchi menyu: pastdagi tugma (fab_expand_menu_button) ichidagi tugmalarni ochadi va yopadi.
 */
public class FloatingActionsMenu extends LinearLayout {
	private Button mAddButton;
	private boolean mExpanded;

	public FloatingActionsMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mAddButton = new Button(getContext());
		mAddButton.setId(R.id.fab_expand_menu_button);
		mAddButton.setText(R.string.Menyu);
		mAddButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mExpanded = !mExpanded;
				setButtonsVisible(mExpanded);
			}
		});
		addView(mAddButton);
		setButtonsVisible(false);
	}

	private void setButtonsVisible(boolean visible) {
		for (int i = 0; i < getChildCount(); i++)
			if (getChildAt(i) != mAddButton)
				getChildAt(i).setVisibility(visible ? VISIBLE : GONE);
	}

	public void collapse() {
		mExpanded = false;
		setButtonsVisible(false);
	}
}
