/*
 * Lists the prayer-time calculation methods, each tied to a string resource. toString returns that
 * localized name through the app context, and defValue makes OZM the default.
 */
package com.galvanor.ramazontaqvimi.controler;

import com.galvanor.ramazontaqvimi.MyApp;
import com.galvanor.ramazontaqvimi.R;

public enum HisoblashUsullari{

	OZM(R.string.OZM),
	MWL(R.string.MWL),
	Jafari(R.string.Jafari),
	Karachi(R.string.Karachi),
	ISNA(R.string.ISNA),
	Makkah(R.string.Makkah),
	Misr(R.string.Egypt),
	Russia(R.string.RussiaUmmaRu),
	FixedAngleInterval(R.string.FixedAngleInterval),
	MufiyatKirgizistana(R.string.MufiyatKirgizistana),
	DUMRT(R.string.DUMRT),
	BELORUSSIYA(R.string.Belorussiya),
	UKRAINE(R.string.Ukaine),
	KAZAKISTAN(R.string.Qozoqiston),
	CzechRepublic(R.string.CzechRepublic),
	UOIF(R.string.UOIF);

	public static final HisoblashUsullari defValue = OZM;

	private int resourceId;

	private HisoblashUsullari(int id){
		resourceId = id;
	}

	@Override
	public String toString(){
		return MyApp.getContext().getString(resourceId);
	}
}
