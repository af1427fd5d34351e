/*
 * Two options, each pairing a string resource with a step count read by getStep; toString gives
 * the plain label, and toString2 adds the step, so Hanafi renders as its label followed by "(2 x "
 * and the Soya text.
 */
package com.galvanor.ramazontaqvimi.controler;

import com.galvanor.ramazontaqvimi.MyApp;
import com.galvanor.ramazontaqvimi.R;

public enum   YuridikUslublar
{

	Hanafi(R.string.Hanafi,2),

	Boshqalar(R.string.Boshqalar,1);
	
	public static final YuridikUslublar defValue = Hanafi;
	
	private int resourceID, step;
	
	YuridikUslublar(int resourceID, int step){
		this.resourceID = resourceID;
		this.step = step;
	}
	
	public String toString(){
		return MyApp.getContext().getString(resourceID);
	}
	
	public String toString2(){
		return MyApp.getContext().getString(resourceID) + " ("+ String.valueOf(step) + " x " + MyApp.getContext().getResources().getString(R.string.Soya) +")";
	}
	
	public int getStep(){
		return step;
	}
}
