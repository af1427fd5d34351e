/*
 * Plain holder for a date (kun) and six other Date values, with no logic.
 */
package com.galvanor.ramazontaqvimi.controler;

import java.util.Date;

public class NamozVaqtlari {

	public Date kun;
	public Date bomdod;
	public Date quyosh;
	public Date peshin;
	public Date asr;
	public Date shom;
	public Date xufton;
}
