/*
 * Enumerates the selectable options for one setting, each bound to a string resource; toString
 * returns that text through the app context, so labels follow the locale, and defValue is Qollama.
 */
package com.galvanor.ramazontaqvimi.controler;

import com.galvanor.ramazontaqvimi.MyApp;
import com.galvanor.ramazontaqvimi.R;

public enum   YuqoriKengliklardagiMoslashishlar
{

	Qollama(R.string.Qollama),

	YaqinNormalKenglik(R.string.YaqinNormalKenglik),

	TunYarmi(R.string.TunYarmi),

	YettidanBiri(R.string.YettidanBiri),

	Burchakli(R.string.Burchakli);
	
	public static final YuqoriKengliklardagiMoslashishlar defValue = Qollama;
	private int resourceId;
	
	YuqoriKengliklardagiMoslashishlar(int id) {
		this.resourceId = id;
	}
	
	public String toString(){
		return MyApp.getContext().getString(resourceId);
	}

}
