/*
 * Mutable holder for one calendar day: an index, a week day, g- and h-prefixed day, month and year
 * fields, plus month and week names.
 */
package com.galvanor.ramazontaqvimi.models;

public class KalendarKuni {
    public int index;

    public String monthName;
    public int weekDay;

    public int gDay;
    public int gMonth;
    public int gYear;

    public String weekName;
    public int hDay;
    public int hMonth;
    public int hYear;
    public String hMonthName;
}
