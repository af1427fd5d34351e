/*
 * Image button for one JoyTurlari value acting as one choice in a row of such buttons: setJoyTuru
 * shows the value's image and a selector background and wires the click handler, and a click
 * deselects every sibling and selects this one.
 */
package com.galvanor.ramazontaqvimi.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.galvanor.ramazontaqvimi.MyApp;
import com.galvanor.ramazontaqvimi.R;
import com.galvanor.ramazontaqvimi.models.JoyTurlari;

public class JoyTuruButton extends ImageButton {
	
	private LinearLayout parent;
	private JoyTurlari joyTuru;

	public JoyTuruButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public JoyTuruButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Only this constructor sets parent; buttons made by the other constructors take the layout
	 * they sit in when first clicked.
	 */
	public JoyTuruButton(Context context, LinearLayout parent)
	{
		super(context);
		this.parent = parent;
	}
	
	public JoyTurlari getJoyTuru() {
		return joyTuru;
	}

	public void setJoyTuru(JoyTurlari joyTuru) 
	{
		this.joyTuru = joyTuru;
		
		// The drawable behind getImageSourceId must be a BitmapDrawable, or this cast fails.
		this.setImageBitmap(((BitmapDrawable)MyApp.getContext().getResources().getDrawable(joyTuru.getImageSourceId())).getBitmap());									
		this.setBackgroundResource(R.drawable.app_gradient_back_selector);
		
		this.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				btnOnClick();
			}			
		});
	}
	
	public void btnOnClick()
	{
		if (parent == null)
			parent = (LinearLayout) getParent();
		// Every child of the parent must be an ImageButton, since each is cast before being
		// deselected.
		int btnCount = this.parent.getChildCount();
		
		//Unselect all buttons
		for(int i=0; i<btnCount; i++)
		{
			((ImageButton)parent.getChildAt(i)).setSelected(false);
		}
		
		this.setSelected(true);
	}
}
