/*
 * Lays out children in rows, giving each a width and height in thousandths of this view's width
 * and height, read from its layout params. Children fill a row left to right; once a row reaches
 * the right edge the next child starts below the tallest child of that row. Text in TextView and
 * CheckBox children is sized from the child height.
 */
package com.galvanor.ramazontaqvimi.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

public class WeightedLayoutView extends ViewGroup {
	private Rect rect;
	private int prevTop;
	private int maxHeight;
	private float adjustment;
	
	public WeightedLayoutView(Context context) {
		super(context);
		rect = new Rect();
	}	
	public WeightedLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		rect = new Rect();
	}	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) 
	{
		int vw = r - l;
		int wh = b - t;
		
		// Running row state is reset on every layout pass.
		rect.set(0, 0, 0, 0);
		prevTop = 0;
		maxHeight = 0;
		adjustment = 0;
		
		for ( int k=getChildCount(), m=0; m<k; ++m )
		{
			View child = getChildAt(m);
			if( child.getVisibility()!= View.GONE )
			{
				ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
				
				float awf = layoutParams.width * vw / 1000.0f;
				int ah = layoutParams.height * wh / 1000;
				int aw = layoutParams.width * vw / 1000;				
				
				// Fractional pixels lost to integer width are carried and handed out whole: width
				// 321 and four children of 250 give 80.25 each, so the fourth gets 81 and the row
				// fills 321.
				adjustment += awf-aw;
				float fraction = adjustment%1;
				int adjustable = (int)(adjustment - fraction);
				if ( adjustable > 0 )
				{
					aw+=adjustable;
					adjustment -= adjustable;
				}
				
				
				// A row counts as full within 2 px of the right edge, absorbing rounding.
				if ( Math.abs(rect.right-vw)<=2 )
				{
					rect.left = 0;
					rect.right = rect.left;
					rect.top = rect.top + maxHeight;
					rect.bottom = rect.top;
					prevTop += maxHeight;
					maxHeight = 0;
				}
				rect.right = rect.right + aw;
				rect.bottom = prevTop + ah;
				maxHeight = Math.max(maxHeight, ah);
				child.layout(rect.left, rect.top, rect.right, rect.bottom);
				
				if(child instanceof TextView && !(child instanceof CheckBox))
				{
					TextView txt = (TextView)child;
					
					Object tag = txt.getTag();
					
					double by = 1;
					
					if(tag != null)
						by = Double.parseDouble(tag.toString());
					
					// Size is 70 percent of child height times the tag factor: height 50 and tag
					// 0.5 give 17 px; a missing or zero tag means 1.
					double d = ah * 7/10;
					
					if(by == 0)
						by = 1;
						
					txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(d * by));
				}
				else if(child instanceof CheckBox)
				{
					CheckBox txt = (CheckBox)child;
					
					Object tag = txt.getTag();
					
					int by = 1;
					
					if(tag != null)
						by = Integer.parseInt(tag.toString());
					
					// CheckBox tags must be integers and divide instead: height 50 and tag 2 give
					// 35 / 2 = 17 px.
					int i = ah * 7/10;
					
					if(by == 0)
						by = 1;
						
					txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, i/by);
				}
				
				rect.left = rect.right;
			}
		}
	}
}
