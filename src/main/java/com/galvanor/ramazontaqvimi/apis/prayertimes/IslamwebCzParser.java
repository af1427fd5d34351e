/*
 * Downloads a month of prayer times for a city from a web page and turns each seven-cell table row
 * into one map per day. getPrayerTimes stores the year and month in fields, then runs
 * parseFromWebSite through IslamwebCzParserTask and blocks on get(). The parser uses those fields
 * to build the query. It also uses them to fix the year and month of every parsed date, so only
 * the day of month comes from the page. Each map holds "MELODIY_KUN" for the day number and keys 0
 * to 5 for {hour, minute} double arrays.
 */
package com.galvanor.ramazontaqvimi.apis.prayertimes;

import android.os.AsyncTask;
import android.util.Log;

import com.galvanor.ramazontaqvimi.MyApp;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class IslamwebCzParser {

    private static final String URL = "http://islamweb.cz/casy/casy.php?";

    /**
     * Set by getPrayerTimes before the task starts and read by parseFromWebSite on the worker
     * thread; the month is 1-based.
     */
    private int mMonth;
    private int mYear;

    public List<HashMap<Object, Object>> getPrayerTimes(String city, int year, int month) {
        mYear = year;
        mMonth = month;

        List<HashMap<Object, Object>> prayerTimes = new ArrayList<HashMap<Object, Object>>();

        try {
            // Waits on get(); an interruption or task failure is printed and the empty list is
            // returned.
            prayerTimes = new IslamwebCzParserTask().execute(city).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return prayerTimes;
    }

    private List<HashMap<Object, Object>> parseFromWebSite(String cityName) {

        SimpleDateFormat date = new SimpleDateFormat("dd.MM.yyyy");
        SimpleDateFormat time = new SimpleDateFormat("HH:mm");
        GregorianCalendar c = new GregorianCalendar();
        List<HashMap<Object, Object>> prayerTimes = new ArrayList<HashMap<Object, Object>>();
        // The city is appended unencoded; month and year go in as decimal text, e.g. "&month=3".
        String url = URL.concat("city=").concat(cityName).concat("&month=").concat(String.valueOf(mMonth).concat("&year=").concat(String.valueOf(mYear)));
        Document doc = null;
        try {
            // Fetches and parses the page in one call; an IOException is printed, and since no row
            // has been read yet, an empty list is returned.
            doc = Jsoup.connect(url).get();

            for (Element table: doc.select("table")) {
                for (Element row : table.select("tr")) {
                    Elements columns = row.select("td");
                    // Only seven-cell rows, a date and six times, are read; this also keeps the
                    // print line below from indexing missing cells.
                    if (columns.size() != 7) {
                        continue;
                    }
                    try {
                        Date d = date.parse(columns.get(0).text());
                        Date t_far = time.parse(columns.get(1).text());
                        Date t_quyo = time.parse(columns.get(2).text());
                        Date t_pesh = time.parse(columns.get(3).text());
                        Date t_asr = time.parse(columns.get(4).text());
                        Date t_shom = time.parse(columns.get(5).text());
                        Date t_xuft = time.parse(columns.get(6).text());
                        c = new GregorianCalendar();
                        c.setTime(d);
                        // The fields override the cell's year and month, so only its day counts.
                        // Calendar months are zero-based, so month 3 sets 2. Under the default
                        // lenient calendar, a day the month lacks rolls forward, e.g. day 31 with
                        // month 4 lands on the first day of the following month.
                        c.set(Calendar.YEAR, mYear);
                        c.set(Calendar.MONTH, mMonth - 1);
                        HashMap<Object, Object> pt = new HashMap<Object, Object>();
                        // The epoch milliseconds of that local midnight, divided by MyApp.DAY and
                        // cast to int.
                        pt.put("MELODIY_KUN", (int) (c.getTimeInMillis() / MyApp.DAY));
                        // Times are read back in the same default time zone they were parsed in,
                        // so "13:05" gives {13.0, 5.0}.
                        c.setTime(t_far);
                        pt.put(0, new double[] {
                                c.get(Calendar.HOUR_OF_DAY),
                                c.get(Calendar.MINUTE)});
                        c.setTime(t_quyo);
                        pt.put(1, new double[] {
                                c.get(Calendar.HOUR_OF_DAY),
                                c.get(Calendar.MINUTE)});
                        c.setTime(t_pesh);
                        pt.put(2, new double[] {
                                c.get(Calendar.HOUR_OF_DAY),
                                c.get(Calendar.MINUTE)});
                        c.setTime(t_asr);
                        pt.put(3, new double[] {
                                c.get(Calendar.HOUR_OF_DAY),
                                c.get(Calendar.MINUTE)});
                        c.setTime(t_shom);
                        pt.put(4, new double[] {
                                c.get(Calendar.HOUR_OF_DAY),
                                c.get(Calendar.MINUTE)});
                        c.setTime(t_xuft);
                        pt.put(5, new double[] {
                                c.get(Calendar.HOUR_OF_DAY),
                                c.get(Calendar.MINUTE)});
                        // Only rows whose seven cells all parse are added; a failing cell prints a
                        // trace and skips the row.
                        prayerTimes.add(pt);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Runs for every seven-cell row, including ones whose parse failed.
                    System.out.println(columns.get(0).text() + ":" + columns.get(1).text());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return prayerTimes;
    }

    private class IslamwebCzParserTask extends AsyncTask<String, Void, List<HashMap<Object, Object>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<HashMap<Object, Object>> doInBackground(String... params) {
            List<HashMap<Object, Object>> result = new ArrayList<HashMap<Object, Object>>();
            try {
                Log.i(MyApp.TAG, "Retrieving HajjFund prayer times ");
                // Any Exception from the parser is logged and an empty list is returned to get().
                result = parseFromWebSite(params[0]);

            } catch (Exception ex) {
                Log.e(MyApp.TAG, "Error retrieving prayer times", ex);
            }

            return result;
        }

        @Override
        protected void onPostExecute(List<HashMap<Object, Object>> result) {
        }
    }
}
