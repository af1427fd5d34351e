/*
 * Hosts a one-page pager holding the language choice fragment, driven only by previous and next
 * buttons. Moving past the last page tells that fragment it is done through onNextPage and
 * replaces this activity with SahifaAsosiyMenu. Default values are set shortly after creation, and
 * a little later a tooltip is attached to the next button, removed when that button is released.
 * Fragments reach the activity through ActivityFragmentCommunication, where command 777 finishes
 * it and starts StartActivity.
 */
package com.galvanor.ramazontaqvimi;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;

import com.galvanor.ramazontaqvimi.controler.ActivityFragmentCommunication;
import com.galvanor.ramazontaqvimi.controler.IViewPagerChild;
import com.galvanor.ramazontaqvimi.controler.Tuzilma;
import com.galvanor.ramazontaqvimi.widget.ToolTip;
import com.galvanor.ramazontaqvimi.widget.ToolTipRelativeLayout;
import com.galvanor.ramazontaqvimi.widget.ToolTipView;

public class SahifaRoyhattanOtish extends FragmentActivity implements ActivityFragmentCommunication, ToolTipView.OnToolTipViewClickedListener, View.OnTouchListener {

	private static final int NUM_PAGES = 1;
	private ViewPager mPager;
	private FragmentStatePagerAdapter mPagerAdapter;
	 ToolTipRelativeLayout mToolTipFrameLayout;
	 Resources res;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApp.setLanguage(this);
		setContentView(R.layout.activity_registration);

		mToolTipFrameLayout = (ToolTipRelativeLayout) findViewById(R.id.activity_main_tooltipframelayout);

		res = getResources();

		mPager = (ViewPager) findViewById(R.id.pager);

		refreshAdapter();

		// Consuming every touch stops swiping, so pages change only through the buttons.
		mPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		findViewById(R.id.previous).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Previous is clamped at 0, so on the first page it reactivates page 0 instead of
				// going negative.
				setCurrentItem(Math.max(mPager.getCurrentItem() - 1, 0));
			}
		});

		findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCurrentItem(mPager.getCurrentItem() + 1);
			}
		});

		// Default values are set 500 ms after creation, and the tooltip is added at 1300 ms.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				MyApp.setDefaultValues(SahifaRoyhattanOtish.this);
			}
		}, 500);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				addLimeToolTipView();
			}
		}, 1300);
	}

	private void addLimeToolTipView() {
		// the 2nd parameter is the View the tooltip is attached to.
		mNextToolTipView = mToolTipFrameLayout.showToolTipForView(new ToolTip()
						.withText(res
								.getString(R.string.KeyingiSahifagaOtishUChun))
						.withColor(getResources().getColor(R.color.lime)),
				findViewById(R.id.next));
		mNextToolTipView.setOnToolTipViewClickedListener(this);
		findViewById(R.id.next).setOnTouchListener(this);
	}

	/**
	 * Releasing the next button removes its tooltip once; returning false lets the button's own
	 * click handling still run.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			switch (v.getId()) {
				case R.id.next:
					if (mNextToolTipView != null) {
						mNextToolTipView.remove();
						mNextToolTipView = null;
					}
					break;

			}
		}
		return false;
	}

	private void refreshAdapter() {
		mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
		mPager.setAdapter(mPagerAdapter);
	}

	/**
	 * Moves the pager, then notifies fragments: inside the page range the previous page gets
	 * onNextPage and the new one onActivate; past the end the last page gets onNextPage and the
	 * main menu opens. With one page, next from page 0 gives index 1 and takes the second branch.
	 */
	private void setCurrentItem(int idx) {
		mPager.setCurrentItem(idx);
		if(idx>=0 && idx < NUM_PAGES) {
			if(idx > 0) {
				Fragment frg1 = (Fragment) mPagerAdapter.instantiateItem(mPager, idx - 1);
				((IViewPagerChild)frg1).onNextPage();
			}

			Fragment frg2 = (Fragment) mPagerAdapter.instantiateItem(mPager, idx);
			((IViewPagerChild)frg2).onActivate();
		} else if(idx >= NUM_PAGES) {
			Fragment frg1 = (Fragment) mPagerAdapter.instantiateItem(mPager, idx - 1);
			((IViewPagerChild)frg1).onNextPage();
			Intent i = new Intent(SahifaRoyhattanOtish.this, SahifaAsosiyMenu.class);
			finish();
			startActivity(i);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	 ToolTipView mNextToolTipView;

	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Fragments are created once here. After a restore the pager shows the fragments it saved,
		 * so setCurrentItem asks the adapter for the page it holds, not getItem.
		 */
		Fragment[] pages = new Fragment[NUM_PAGES];

		public ScreenSlidePagerAdapter(FragmentManager fm) {
			super(fm);
			pages[0] = new SahifaTilTanlash();
		}

		@Override
		public Fragment getItem(int position) {
			return pages[position];
		}

		@Override
		public int getCount() {
			return NUM_PAGES;
		}
	}


	@Override
	public void onToolTipViewClicked(ToolTipView toolTipView) {
	}

	@Override
	public void processCommand(int commandId, Tuzilma struct) {
		switch (commandId) {
			case 777:
				Intent i = new Intent(SahifaRoyhattanOtish.this, StartActivity.class);
				finish();
				startActivity(i);
				break;
			default:
				break;
		}
	}

	@Override
	public Tuzilma getParams_2() {
		return null;
	}

	@Override
	public void setFragmentTitle(String ftitle) {
	}

	@Override
	public void refresh() {
	}

	@Override
	public void setViewVisible(int id, boolean isVisible) {
		// INVISIBLE is used rather than GONE, so hidden views keep their space in the layout.
		findViewById(id).setVisibility((isVisible) ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public View getView(int id) {
		return findViewById(id);
	}
}
