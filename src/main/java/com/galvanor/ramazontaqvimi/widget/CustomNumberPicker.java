/*
 * Clicks and outside callers both change the number through setValue. setValue is the only place
 * that writes mValue, updates the text field and tells the listener, so button steps and direct
 * calls behave the same.
 */
package com.galvanor.ramazontaqvimi.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galvanor.ramazontaqvimi.R;

/**
 * A LinearLayout that inflates number_picker_view into itself and steps an integer with the plus
 * and minus buttons, keeping it between 0 and mMaxValue.
 */
public class CustomNumberPicker extends LinearLayout {

	private Button minusButton;
	private Button addButton;
	private EditText editText;
	private int mMaxValue;
	private int mValue;
	
	public CustomNumberPicker(Context context) {
		super(context);
		init();
	}

	public CustomNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public CustomNumberPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Inflates with attachToRoot set to true, so the buttons and text field become children of
	 * this layout and findViewById on this view finds them. All three constructors call this.
	 */
	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.number_picker_view, this, true);
		addButton = (Button) findViewById(R.id.add_button);
		editText = (EditText) findViewById(R.id.text);
		minusButton = (Button) findViewById(R.id.minus_button);
		
		addButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setValue(mValue + 1);
			}
		});
		
		minusButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setValue(mValue - 1);
			}
		});
	}

	public int getMaxValue() {
		return mMaxValue;
	}

	/**
	 * Only stores the bound and does not re-clamp the current value. If the max is lowered below
	 * mValue, mValue stays above it until the next setValue.
	 */
	public void setMaxValue(int value) {
		mMaxValue = value;
	}
	
	public int getValue() {
		return mValue;
	}
	
	public void setValue(int value) {
		// Clamps to the range 0..mMaxValue. With max 5, 7 becomes 5 and -1 becomes 0. mMaxValue
		// starts at 0, so every value is 0 until setMaxValue is called.
		int newValue = Math.min(mMaxValue, Math.max(0, value));
		// Equal values are skipped, so pressing minus at 0 or plus at the max does nothing and
		// fires no callback. On a fresh picker, setValue(0) never writes the text field.
		if (newValue != mValue) {
			int oldValue = mValue;
			mValue = newValue;
			editText.setText(String.valueOf(mValue));
			
			// isShown is true only when this view and every ancestor are visible, so changes made
			// while hidden update the field without telling the listener.
			if (listener != null && isShown()) {
				listener.onValueChange(this, oldValue, newValue);
			}
		}
	}
	
	public interface OnValueChangeListener {
		public void onValueChange(CustomNumberPicker picker, int oldVal, int newVal);
	}
	
	OnValueChangeListener listener;
	public void setOnValueChangedListener(OnValueChangeListener listener) {
		this.listener = listener;
	}
	
}
