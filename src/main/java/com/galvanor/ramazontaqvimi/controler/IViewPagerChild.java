/*
 * Callbacks for advancing to the next page and for being activated.
 */
package com.galvanor.ramazontaqvimi.controler;

public interface IViewPagerChild {
	void onNextPage();

	void onActivate();
}
