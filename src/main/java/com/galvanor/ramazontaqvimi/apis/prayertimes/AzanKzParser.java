/*
 * Fetches a month of prayer times for a region from a JSON web service and groups them into one
 * map per day. When called on the main thread, getPrayerTimes runs parseFromWebSite through
 * AzanKzParserTask and blocks on get(). When called on any other thread, it calls the parser
 * directly. The parser keeps items whose title is one of six known prayers. It collects
 * consecutive items that share a date into one map holding "MELODIY_KUN" and keys 0 to 5, each
 * mapped to a {hour, minute} double array.
 */
package com.galvanor.ramazontaqvimi.apis.prayertimes;

import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;

import com.galvanor.ramazontaqvimi.MyApp;
import com.galvanor.ramazontaqvimi.controler.UmumiyFunksiyalar;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AzanKzParser {

    private static final String URL = "http://azan.kz/ws/getNamazTimes";

    public List<HashMap<Object, Object>> getPrayerTimes(String city, int month) {

        boolean ui = Thread.currentThread() == Looper.getMainLooper().getThread();

        List<HashMap<Object, Object>> prayerTimes = new ArrayList<HashMap<Object, Object>>();

        try {
            if(ui) {
                // On the main thread the parser runs on the task's worker thread while get()
                // waits; an interruption or task failure is printed and the empty list is
                // returned.
                prayerTimes = new AzanKzParserTask().execute(city, String.valueOf(month)).get();
            } else {
                // Called directly, a runtime exception from the parser reaches the caller instead
                // of being logged by the task.
                prayerTimes = parseFromWebSite(city, String.valueOf(month));
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return prayerTimes;
    }

    private List<HashMap<Object, Object>> parseFromWebSite(String cityName, String month) {

        SimpleDateFormat date = new SimpleDateFormat("yyyy.MM.dd");
        SimpleDateFormat time = new SimpleDateFormat("HH:mm");
        Calendar c = Calendar.getInstance();
        List<HashMap<Object, Object>> prayerTimes = new ArrayList<HashMap<Object, Object>>();

        try {
            // Only the region is URL-encoded as UTF-8; the month goes in as decimal text, e.g.
            // "&month=3".
            String cityUrl = URL.concat("?region=").concat(URLEncoder.encode(cityName, "UTF-8")).concat("&month=").concat(month);
            URI uri = new URI(cityUrl);

            JSONObject json = new JSONObject(UmumiyFunksiyalar.getUrlContents(uri.toASCIIString()));
            // A missing key or a badly formatted date or time ends the whole loop, and only the
            // days already added are returned.
            JSONArray timesArray = json.getJSONArray("result");

            // Maps the service's titles to slot keys 0 to 5; items with any other title are
            // skipped before they can affect the date grouping.
            HashMap<String, Integer> times = new HashMap<String, Integer>();
            times.put("Фаджр", 0);
            times.put("Восход", 1);
            times.put("Зухр", 2);
            times.put("Аср", 3);
            times.put("Магриб", 4);
            times.put("Иша", 5);

            Date lastDate = null;
            HashMap<Object, Object> pt = new HashMap<>();
            for (int i = 0; i < timesArray.length(); i++) {
                JSONObject time_item = (JSONObject)timesArray.get(i);
                Date d = date.parse(time_item.getString("date"));
                Date t = time.parse(time_item.getString("time"));

                String title = time_item.getString("title");

                if (!times.containsKey(title)) {
                    continue;
                }

                // Seeding from the first kept item stops an empty map from being added before the
                // first day.
                if (lastDate == null)
                    lastDate = d;

                // a new date closes the entry of the previous day
                if (lastDate.getTime() != d.getTime()) {
                    lastDate = d;
                    prayerTimes.add(pt);
                    pt = new HashMap<>();
                }

                c = Calendar.getInstance();
                c.setTime(d);
                // Holds the same value for every item of one day: the date's epoch milliseconds
                // divided by MyApp.DAY, cast to int.
                pt.put("MELODIY_KUN", (int) (c.getTimeInMillis() / MyApp.DAY));
                c.setTime(t);
                // Parsing and reading back share the default time zone, so "05:30" gives {5.0,
                // 30.0}; a repeated title on one date replaces the earlier pair.
                pt.put(times.get(title), new double[] {
                        c.get(Calendar.HOUR_OF_DAY),
                        c.get(Calendar.MINUTE)});
            }

            // The last day has no following date to close it, so it is added here.
            if (!pt.isEmpty())
                prayerTimes.add(pt);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return prayerTimes;
    }

    private class AzanKzParserTask extends AsyncTask<String, Void, List<HashMap<Object, Object>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<HashMap<Object, Object>> doInBackground(String... params) {
            List<HashMap<Object, Object>> result = new ArrayList<HashMap<Object, Object>>();
            try {
                Log.i("PARSER", "Retrieving AzanKz prayer times ");
                // Any Exception from the parser is logged and the empty list is returned, so get()
                // sees no ExecutionException for it.
                result = parseFromWebSite(params[0], params[1]);

            } catch (Exception ex) {
                Log.e("PARSER", "Error retrieving prayer times", ex);
            }

            return result;
        }

        @Override
        protected void onPostExecute(List<HashMap<Object, Object>> result) {
            super.onPostExecute(result);
        }
    }
}
