/*
 * Shows a month calendar starting from today's date, with a list of holidays taken from the
 * calendar view shown below it. onCreate passes the current date through kunniOrtasiniOl, hands it
 * to the CalendarDataGridView through updateContent, and then binds the holiday list. Each date
 * change reported by the view binds that list again. Item clicks do nothing, and long clicks are
 * reported as handled.
 */
package com.galvanor.ramazontaqvimi;

import android.os.Bundle;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.galvanor.ramazontaqvimi.controler.ActivityFragmentCommunication;
import com.galvanor.ramazontaqvimi.controler.KalendarAdapter;
import com.galvanor.ramazontaqvimi.controler.UmumiyFunksiyalar;
import com.galvanor.ramazontaqvimi.widget.CalendarDataGridView;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class SahifaKalendar extends BaseFragmentActivity {

	String mTitle;
    private CalendarDataGridView calendarView;
    
    ActivityFragmentCommunication comm;
	int startY;
	
	private KalendarAdapter adapter;
	GridView grid;
	Calendar curCalendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.fragment_sahifa_kalendar);

        mTitle = getResources().getString(R.string.Kalendar);
        this.getSupportActionBar().setTitle(mTitle);
        this.getSupportActionBar().setHomeButtonEnabled(true);
        
        curCalendar = new GregorianCalendar();
        // The returned calendar replaces the one just created, and it is the one the view is moved
        // to later.
        curCalendar = UmumiyFunksiyalar.kunniOrtasiniOl(curCalendar);
        
        adapter = new KalendarAdapter(this, curCalendar);

            calendarView = (CalendarDataGridView) findViewById(R.id.calendar);
            calendarView.setDateChangeListener(new CalendarDataGridView.DateChangeListener() {
				@Override
				public void onDateChange(Calendar newCalendar) {
					RefreshHolidays();
				}
            });
            
            calendarView.setListener(new CalendarDataGridView.OnItemClickListener() {

                @Override
                public void OnItemClick(CalendarDataGridView.KalendarKuni date) {
                }

				@Override
				public boolean OnItemLongClick(CalendarDataGridView.KalendarKuni date) {
					return true;
				}
            });

        // The month is set on the view before its holidays are read for the first time.
        updateContent();
        RefreshHolidays();
    }

    private void updateContent() {
    		calendarView.updateCurrentMonth(curCalendar);	
    }

    private void RefreshHolidays() {
    	ListView holidayList = (ListView) findViewById(R.id.holidays);
    	// Each call builds a new SimpleAdapter that maps each holiday entry's HIJRIY_KUN and SHARH
    	// values to the HijriyKun and Sharh row views.
    	holidayList.setAdapter (new SimpleAdapter(this, calendarView.getHolidays(),
                R.layout.holiday_row,
                new String[] {"HIJRIY_KUN", "SHARH" }, 
                new int[] {R.id.HijriyKun, R.id.Sharh }));
    }
}
