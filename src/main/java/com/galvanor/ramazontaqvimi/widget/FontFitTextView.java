/*
 * Sizes its text once, on the first measure, to 70 percent of the measured height in pixels and
 * adds an ideographic space after the text; mMeasured keeps later measure and size-change calls
 * from repeating either step.
 */
package com.galvanor.ramazontaqvimi.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class FontFitTextView extends TextView {

	private Paint mTestPaint;
	private float mDefaultTextSize;
	private boolean mMeasured = false;

	final String DOUBLE_BYTE_SPACE = "\u3000";

	public FontFitTextView(Context context) {
		super(context);
		initialize();
	}

	public FontFitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	private void initialize() {
		mTestPaint = new Paint();
		mTestPaint.set(this.getPaint());
		mDefaultTextSize = getTextSize();
	}

	private void refitText() {
		if (!mMeasured) {
			int height = this.getMeasuredHeight();
			
			// A 40 px tall view gets 28 px text; integer math drops fractions.
			int unit = height * 7 / 10;
			
			this.append(DOUBLE_BYTE_SPACE);
			this.setTextSize(TypedValue.COMPLEX_UNIT_PX, unit);
			mMeasured = true;

		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		refitText();

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (w != oldw || h != oldh) {
			refitText();
		}
	}

}
