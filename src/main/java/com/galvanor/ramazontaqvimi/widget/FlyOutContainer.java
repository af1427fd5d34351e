/*
 * Slides a content view and a menu view together as one strip, so the menu enters from the right
 * as the content moves left. currentContentOffset is their shared shift: 0 when closed and minus
 * the menu width when open. toggleMenu picks a target from menuCurrentState and starts the
 * Scroller, then AnimationRunnable polls it through the Handler and adjustContentPosition applies
 * each step until the state settles. Drags arrive through onMove and onUp, and a later toggleMenu
 * with moving set animates to the side onUp chose.
 */
package com.galvanor.ramazontaqvimi.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.galvanor.ramazontaqvimi.R;

public class FlyOutContainer extends LinearLayout 
{
	private View content;
	private View menu;
	private ImageButton homeButton;
	private static final int menuAnimationDuration = 600;
	private static final int menuAnimationPollingInterval = 5;
	/**
	 * Set by an applied drag and cleared at the end of toggleMenu; while set, toggleMenu finishes
	 * the gesture instead of flipping state.
	 */
	private boolean moving;
	
	public enum MenuState 
	{ 
		OPEN, CLOSED, OPENING, CLOSING 
	};
	
	/**
	 * Gap in pixels the menu leaves uncovered, so menu width is container width minus this; taken
	 * from a dimension resource outside the layout editor.
	 */
	protected int menuMargin = 300;
	protected int currentContentOffset = 0;
	protected MenuState menuCurrentState = MenuState.CLOSED;	
	/**
	 * Drag distance already applied in the current gesture, so each onMove applies only the new
	 * part.
	 */
	protected int currentMovableContentOffset = 0;
	protected Scroller menuAnimationScroller = new Scroller(getContext(), new SmoothInterpolator());
	protected Runnable menuAnimationRunnable = new AnimationRunnable();
	protected Handler menuAnimationHandler = new Handler();	
	
    public FlyOutContainer(Context context) 
    {
    	super(context);
    	initialize();
    }
    
    public FlyOutContainer(Context context, AttributeSet attrs) 
    {
    	super(context, attrs);
    	initialize();
    }
    
    public FlyOutContainer(Context context, AttributeSet attrs, int defStyle) 
    {
    	super(context, attrs, defStyle);
    	initialize();
    }
    
    private void initialize()
    {
    	if(!isInEditMode())
    		menuMargin = this.getContext().getResources().getDimensionPixelSize(R.dimen.MenuListHorizontalGap);
    	
    }
    
    @Override
    protected void onAttachedToWindow() 
    {
            menu = this.findViewById(R.id.left_drawer);
            content = this.findViewById(R.id.content_frame);
            homeButton = (ImageButton)this.findViewById(R.id.icon);
            
            homeButton.setOnClickListener(new OnClickListener() 
            {
                public void onClick(View v) 
                {
                    toggleMenu();
                }
            });                        	
    }   
    
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int buttom) 
	{
		if(changed)
			calculateChildDimensions();
		
		// The menu sits one container width right of the content, so shifting both by a negative
		// offset brings it into view.
		int menuOffset = getMeasuredWidth() + currentContentOffset;
		
		menu.layout(left + menuOffset, top, right + menuOffset, buttom);
		content.layout(left + currentContentOffset, top, right + currentContentOffset, buttom);
	}	
	
	private void calculateChildDimensions()
	{	
		menu.getLayoutParams().height = getHeight();
		menu.getLayoutParams().width = getWidth() - menuMargin;
		
		content.getLayoutParams().height = getHeight();
		content.getLayoutParams().width = getWidth();
	}
	
	public void toggleMenu() 
    {
		if(moving)
			currentMovableContentOffset = 0;
		
	    switch (menuCurrentState) 
	    {
	    	case CLOSED: 				
	    		menuCurrentState = MenuState.OPENING;
	    		menuAnimationScroller.startScroll(currentContentOffset, 0, -getMenuWidth(), 0, menuAnimationDuration);
	    		break;
	    	case OPEN:
		    	menuCurrentState = MenuState.CLOSING;
		    	currentMovableContentOffset = 0;
		
		    	menuAnimationScroller.startScroll(currentContentOffset, 0, -currentContentOffset, 0, menuAnimationDuration);
		        //IMPORTANTLY INTENTIONALLY OMMITING BREAK
	    	case OPENING:
		    	// A released drag marked OPENING by onUp still has moving set, so the scroll runs
		    	// from where the finger left off to fully open.
		    	if(moving)
		    	{
		    		menuCurrentState = MenuState.OPENING;
		    		
		    		menuAnimationScroller.startScroll(currentContentOffset, 0, -getMenuWidth() - currentContentOffset, 0, menuAnimationDuration);      		  
		    	}
		        else
		        {
		           menuCurrentState = MenuState.CLOSING;
		       
		           menuAnimationScroller.startScroll(currentContentOffset, 0, -currentContentOffset, 0, menuAnimationDuration);
		        }
		        break;		
	    	case CLOSING:    		
		    	// Toggling mid-close without a drag changes nothing.
		    	if(moving)
		    	{
		    		menuCurrentState = MenuState.CLOSING;
			        currentMovableContentOffset = 0;
			
			        menuAnimationScroller.startScroll(currentContentOffset, 0, -currentContentOffset, 0, menuAnimationDuration);                   
		    	}
		        
		        break;
	    }
	    
	    moving = false;
	    menuAnimationHandler.postDelayed(menuAnimationRunnable, menuAnimationPollingInterval);
    }
	
	public void openMenu() 
	{      
	    // A pending drag also counts, so a released partial drag gets settled.
	    if (menuCurrentState == MenuState.CLOSED || moving)
	    	toggleMenu();
	}
	
	public boolean closeMenu() 
	{
		boolean result = menuCurrentState == MenuState.OPEN || moving;
		
		if (result)
			toggleMenu();
		
		return result;
	}
	
	public void onMove(MotionEvent event, int startX)
	{
		if ((menuCurrentState != MenuState.CLOSING) && (menuCurrentState != MenuState.OPENING))
		{
			int scrollingOffset = (int)(event.getRawX()) - startX;
							
	        // A 30 px dead zone: startX 100 and rawX 150 give 50, reduced to 20; -80 becomes -50;
	        // smaller moves are dropped.
	        if(Math.abs(scrollingOffset) >= 30)
	        {
	        	if(scrollingOffset > 0)
	        		scrollingOffset = scrollingOffset - 30;
	        	else
	        		scrollingOffset = scrollingOffset + 30;
	        	
	        	// A drag is only applied if it keeps the content offset at 0 or below, never right
	        	// of the closed position, and it stops at the fully open position.
	        	if((currentContentOffset + scrollingOffset - currentMovableContentOffset) <= 0)
	        	{              		        	
		           // Keeps the new offset at or above minus the menu width: menu 600, offset -550,
		           // applied -50, drag -150 gives max(-100, -150) = -100, new offset -600.
		           scrollingOffset = Math.max(currentMovableContentOffset - currentContentOffset - getMenuWidth(), scrollingOffset);
		           
		           invalidate();
		           
		           content.offsetLeftAndRight((scrollingOffset - currentMovableContentOffset));
		           menu.offsetLeftAndRight((scrollingOffset - currentMovableContentOffset));
		           currentContentOffset = (currentContentOffset + (scrollingOffset - currentMovableContentOffset));
		           currentMovableContentOffset = scrollingOffset;
		           moving = true;
		        }
	        }			
		}
	}
	
	public void onUp()
	{
		int currentMenuWidth = getMenuWidth();
		// More than half the menu shown means settle open: menu 600 and offset -350 give 350 >
		// 300.
		boolean move = (-currentContentOffset > (currentMenuWidth / 2));                    
        
        // Exact end positions are already at rest; anything between is left OPENING or CLOSING for
        // toggleMenu to finish.
        if(currentContentOffset == -currentMenuWidth)
        	menuCurrentState = MenuState.OPEN;
        else
        	if(currentContentOffset == 0)
	        	menuCurrentState = MenuState.CLOSED;
        	else
	            if(move)   
	                menuCurrentState = MenuState.OPENING;
	            else
	                menuCurrentState = MenuState.CLOSING;		
	}
	
	public void adjustContentPosition(boolean isAnimationOngoing)
	{		
		// Scroller x is the absolute target offset, so both children move by its difference from
		// the offset already applied.
		int scrollerOffset = menuAnimationScroller.getCurrX();
		
		content.offsetLeftAndRight(scrollerOffset - currentContentOffset);
		menu.offsetLeftAndRight(scrollerOffset - currentContentOffset);
		currentContentOffset = scrollerOffset;
		invalidate();
		
		if (isAnimationOngoing)
			menuAnimationHandler.postDelayed(menuAnimationRunnable, menuAnimationPollingInterval);
		else
			onMenuScrollingComplete();		
	}
	
	private void onMenuScrollingComplete()
	{
		switch (menuCurrentState) 
		{
			case OPENING:
		    	menuCurrentState = MenuState.OPEN;
		    	break;
		    case CLOSING:
		    	menuCurrentState = MenuState.CLOSED;
		    	break;
		}
	}
	
	private int getMenuWidth()
	{
		// Width written by calculateChildDimensions on a changed layout; before that, whatever the
		// layout params held.
		return menu.getLayoutParams().width;
	}
	
	protected class SmoothInterpolator implements Interpolator 
	{
	    public float getInterpolation(float t) {
	        // Ease-out (t-1)^5 + 1: 0 at t=0, 1 at t=1, already 0.96875 at t=0.5.
	        return (float)Math.pow(t-1, 5) + 1;
	    }
	}
	
	
	protected class AnimationRunnable implements Runnable 
	{
		
		public void run() 
		{
			boolean isAnimationOngoing = menuAnimationScroller.computeScrollOffset();	

			adjustContentPosition(isAnimationOngoing);
		}
	}
}
