/*
 * Scrapes a city's prayer-time web page and turns each seven-cell table row into one map per day.
 * getPrayerTimes always runs parseFromWebSite through HajjFundParserTask and blocks on get() until
 * it finishes. The parser walks every table row and reads a dd.MM.yyyy date and six HH:mm times.
 * It stores the day number under "MELODIY_KUN" and {hour, minute} double arrays under keys 0 to 5.
 */
package com.galvanor.ramazontaqvimi.apis.prayertimes;

import android.os.AsyncTask;
import android.util.Log;

import com.galvanor.ramazontaqvimi.MyApp;
import com.galvanor.ramazontaqvimi.controler.UmumiyFunksiyalar;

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

public class HajjFundParser {

    private static final String URL = "http://hajjfund.ru/vremya-namaza/";

    public List<HashMap<Object, Object>> getPrayerTimes(String city) {

        List<HashMap<Object, Object>> prayerTimes = new ArrayList<HashMap<Object, Object>>();

        try {
            // The calling thread waits on get(); an interruption or task failure is printed and
            // the empty list is returned.
            prayerTimes = new HajjFundParserTask().execute(city).get();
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
        // The city goes into the path unencoded, followed by a trailing slash; any exception from
        // the fetch or Jsoup reaches doInBackground, which logs it and yields an empty list.
        String pageContent = UmumiyFunksiyalar.getUrlContents(URL.concat(cityName).concat("/"));
        Document doc = Jsoup.parse(pageContent);

        // Rows of every table on the page are scanned, so a seven-cell row in any table is taken
        // as a day.
        for (Element table: doc.select("table")) {
            for (Element row : table.select("tr")) {
                Elements columns = row.select("td");
                // Rows with any other cell count are skipped, which also keeps the print line
                // below from indexing missing cells.
                if (columns.size() != 7) {
                    continue;
                }
                try {
                    // A cell that fails to parse drops only this row, and the loop goes on with
                    // the next one.
                    Date d = date.parse(columns.get(0).text());
                    Date t_far = time.parse(columns.get(1).text());
                    Date t_quyo = time.parse(columns.get(2).text());
                    Date t_pesh = time.parse(columns.get(3).text());
                    Date t_asr = time.parse(columns.get(4).text());
                    Date t_shom = time.parse(columns.get(5).text());
                    Date t_xuft = time.parse(columns.get(6).text());
                    c = new GregorianCalendar();
                    c.setTime(d);
                    HashMap<Object, Object> pt = new HashMap<Object, Object>();
                    // The date parses to local midnight; its epoch milliseconds divided by
                    // MyApp.DAY, cast to int, give the day number.
                    pt.put("MELODIY_KUN", (int) (c.getTimeInMillis() / MyApp.DAY));
                    // Times parse onto the epoch day in the default time zone and are read back in
                    // that zone, so "13:05" gives {13.0, 5.0}.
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
                    prayerTimes.add(pt);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Runs for every seven-cell row, including rows whose parse failed.
                System.out.println(columns.get(0).text() + ":" + columns.get(1).text());
            }
        }

        return prayerTimes;
    }

    private class HajjFundParserTask extends AsyncTask<String, Void, List<HashMap<Object, Object>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<HashMap<Object, Object>> doInBackground(String... params) {
            List<HashMap<Object, Object>> result = new ArrayList<HashMap<Object, Object>>();
            try {
                Log.i(MyApp.TAG, "Retrieving HajjFund prayer times ");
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
