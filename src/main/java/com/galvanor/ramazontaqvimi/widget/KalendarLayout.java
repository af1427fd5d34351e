/*
 * Calendar cell layout exposing four boolean flags as custom drawable states, so state-list
 * drawables can style the current month, the current day and the hijri month borders. Each setter
 * stores its flag and calls refreshDrawableState, which has the framework call
 * onCreateDrawableState again and redraw with the new state set.
 */
package com.galvanor.ramazontaqvimi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.galvanor.ramazontaqvimi.R;

public class KalendarLayout extends LinearLayout {

	private boolean isCurrentMonth = false;
	private boolean isCurrentDay = false;
	private boolean isHijriMonthBottomBorder = false;
	private boolean isHijriMonthRightBorder = false;
	
	/**
	 * Single-entry attribute arrays merged into the drawable state when the matching flag is true.
	 */
	private static final int[] STATE_CURRENT_MONTH = {R.attr.state_current_month};
	private static final int[] STATE_CURRENT_DAY = {R.attr.state_current_day};
	private static final int[] STATE_HIJRI_MONTH_BOTTOM_BORDER = {R.attr.state_hijri_month_bottom_border};
	private static final int[] STATE_HIJRI_MONTH_RIGHT_BORDER = {R.attr.state_hijri_month_right_border};
	
    public KalendarLayout(Context context) {
		super(context);		
	}
	
	public KalendarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public KalendarLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}	
    
    @Override
    protected int[] onCreateDrawableState(int extraSpace) 
    {
    	// Reserves four extra slots, one per custom state, so mergeDrawableStates has room even
    	// when all four flags are set.
    	int[] drawableState = super.onCreateDrawableState(extraSpace + 4);
    	
    	// Flags are merged independently, so any mix of the four states can be active at once.
    	if(this.isCurrentMonth)
    		mergeDrawableStates(drawableState, STATE_CURRENT_MONTH);
    	
    	if(this.isCurrentDay)
    		mergeDrawableStates(drawableState, STATE_CURRENT_DAY);
    	
    	if(this.isHijriMonthBottomBorder)
    		mergeDrawableStates(drawableState, STATE_HIJRI_MONTH_BOTTOM_BORDER);
    	
    	if(this.isHijriMonthRightBorder)
    		mergeDrawableStates(drawableState, STATE_HIJRI_MONTH_RIGHT_BORDER);
        
    	return drawableState;
    }

	public boolean isCurrentMonth() {
		return isCurrentMonth;
	}

	public void setCurrentMonth(boolean isCurrentMonth) 
	{
		this.isCurrentMonth = isCurrentMonth;
		this.refreshDrawableState();
	}

	public boolean isHijriMonthBottomBorder() {
		return isHijriMonthBottomBorder;
	}

	public void setHijriMonthBottomBorder(boolean isHijriMonthBottomBorder) 
	{
		this.isHijriMonthBottomBorder = isHijriMonthBottomBorder;
		this.refreshDrawableState();
	}

	public boolean isHijriMonthRightBorder() {
		return isHijriMonthRightBorder;
	}

	public void setHijriMonthRightBorder(boolean isHijriMonthRightBorder) 
	{
		this.isHijriMonthRightBorder = isHijriMonthRightBorder;
		this.refreshDrawableState();
	}

	public boolean isCurrentDay() 
	{
		return isCurrentDay;
	}

	public void setCurrentDay(boolean isCurrentDay) 
	{
		this.isCurrentDay = isCurrentDay;
		this.refreshDrawableState();
	}
}
