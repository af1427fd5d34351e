/*
 * Computes a day's prayer times for a date and place. The result is seven fractional hours in the
 * order Bomdod, Quyosh, Peshin, Asr, QuyoshBotishi, Shom, Xufton. They come either from a
 * low-precision solar model or, for some calculation methods, from month tables that parser
 * classes download and UserInfosDatabase caches. Callers first set the method, Asr step, minute
 * offsets and high-latitude option, then call getPrayerTimes, which stores date, position and zone
 * in shared fields and dispatches on the ninth value of the chosen methodParams row. On the
 * computed path, computeTimes finds each time from a sun angle, adjustTimes moves it to clock time
 * and applies the minute rules, and adjustHighLatTimes caps night times by a share of the night.
 * Every call rewrites the lat, lng, timeZone, JDate and calendar fields that the compute steps
 * read, so calls on one instance must run one at a time; getTimeInGregorian turns the hours into
 * calendar values.
 */
package com.galvanor.ramazontaqvimi.controler;

import android.content.Context;

import com.galvanor.ramazontaqvimi.MyApp;
import com.galvanor.ramazontaqvimi.apis.prayertimes.AzanKzParser;
import com.galvanor.ramazontaqvimi.apis.prayertimes.HajjFundParser;
import com.galvanor.ramazontaqvimi.apis.prayertimes.IslamwebCzParser;
import com.galvanor.ramazontaqvimi.dao.UserInfosDatabase;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

//Namoz vaqtlarini hisoblagich
public class NamozVaqtHisoblagich {

    /**
     * Passed to UserInfosDatabase.getInstance whenever cached source times are read or stored, and
     * given to the nearest-latitude companion instance built in getPrayerTimes.
     */
    private Context context;

    //Tashqi manbadan olingan azon vaqtlari kaliti (mamlakat kodi va shahar nomi)
    private String countryCode;
    private String cityName;

    //Bahorgi va kuzgi tengkunlik sanalari (Xufton tuzatishi uchun)
    private GregorianCalendar mart20;
    private GregorianCalendar sent21;

    //Eng yaqin normal kenglikdagi namoz vaqtlarini qaytaruvchi hisoblagich
    private NamozVaqtHisoblagich yaqinNormalKenglikJadvali;

    // Constants
    int None = 0; // No adjustment
    /**
     * adjustHighLats is compared with these numbers, but its value comes from
     * YuqoriKengliklardagiMoslashishlar.ordinal(), so the enum constants must keep this order
     * (None first, AngleBased fifth) or a different adjustment runs.
     */
    int NearestLatitudeBased = 1; // nearest normal latitude based
    int MidNight = 2; // middle of night
    int OneSeventh = 3; // 1/7th of night
    int AngleBased = 4; // angle/60th of night

    // ---------------------- Time -----------------------
    // Formats
    int Time24 = 0;// 24-hour format
    int Time12 = 1; // 12-hour format
    int Time12NS = 2;// 12-hour format with no suffix
    int Float = 3; // floating point number
    // Time names
    String[] timeNames = {"Bomdod","Quyosh","Peshin","Asr","QuyoshBotishi","Shom","Xufton"};

    /**
     * Picks from a two-element table by index: 0 gives 12 and 1 gives 9; any other argument throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int getStartYear(int sex){
        return new int[]{12, 9}[sex];
    }

    //Mamlakat kodlari bo'yicha hisoblash usullari
    public static final String[][] CALCULATION_METHODS_BY_COUNTRY_CODES = new String[][]{
            {"UZ", "TJ"},
            {"TR",
             "AD", //Andora
             "AT", //Avstriya
             "BE", //Belgiya
             "DK", //Daniya
             "FI", //Finlandiya
             "DE", //Germaniya
             "GI", //Gibraltar
             "IE", //Irlandiya
             "IT", //Italiya
             "LI", //Lihtenshteyn
             "LU", //Lyuksemburg
             "MC", //Monako
             "NL", //Niderlandiya
             "NO", //Norvegiya
             "PT", //Portugaliya
             "SM", //San-Marino
             "ES", //Ispaniya
             "SE", //Shvetsiya
             "CH", //Shveytsariya
             "GB", //Birlashgan Qirollik
             "VA", //Vatikan shahri
             "CN", //Xitoy
             "JP", //Yaponiya
             "KR", //Koreya (Janubiy Koreya Respublikasi)
             "KP", //Koreya (KXDR)
             "TW", //Tayvan
            },
            {},
            {"AF", //Afg'oniston
              "BD", //Bangladesh
              "IN", //Hindiston
              "PK", //Pokiston
              },
            {"US",
              "CA" },
            {"SA" //Saudiya Arabistoni
            },
            {"AO", //Angola
             "BI", //Burundi
             "BJ", //Benin
             "BF", //Burkina-Faso
             "BW", //Botsvana
             "CF", //Markaziy Afrika Respublikasi
             "CI", //Kot-d`Ivuar
             "CM", //Kamerun
             "CG", //Kongo
             "KM", //Komor orollari
             "CV", //Kabo-Verde
             "DJ", //Jibuti
             "DZ", //Jazoir
             "EG", //Misr
             "ER", //Eritreya
             "EH", //G'arbiy Sahroi
             "ET", //Efiopiya
             "GA", //Gabon
             "GH", //Gana
             "GN", //Gvineya
             "GM", //Gambiya
             "GW", //Gvineya-Bisau
             "GQ", //Ekvatorial Gvineya
             "KE", //Keniya
             "LR", //Liberiya
             "LY", //Liviya
             "LS", //Lesoto
             "MA", //Marokash
             "MG", //Madagaskar
             "ML", //Mali
             "MZ", //Mozambik
             "MR", //Mavritaniya
             "MU", //Mavrikiy
             "MW", //Malavi
             "YT", //Mayotta
             "NA", //Namibiya
             "NE", //Niger
             "NG", //Nigeriya
             "REU", //Reyunyon
             "RW", //Ruanda
             "SD", //Sudan
             "SN", //Senegal
             "SL", //Syerra-Leone
             "SO", //Somali
             "ST", //San-Tome va Prinsipi
             "SZ", //Svazilend
             "SC", //Seyshel orollari
             "TD", //Chad
             "TG", //Togo
             "TN", //Tunis
             "TZ", //Tanzaniya
             "UG", //Uganda
             "ZA", //JAR (Janubiy Afrika Respublikasi)
             "ZAR", //Zair
             "ZWB",
             "ZW",  //Zimbabve
             "ZWE",
             "IQ", //Iroq
             "LB", //Livan
             "MY", //Malayziya
             "SY", //Suriya
             },
            {"RU",
            },
            {"BH", //Bahrayn
             "KW", //Quvayt
             "OM", //Ummon
             "QA", //Qatar
             "YE", //Yaman
             "AE", //BAA
             },
            {"KG"
            },
            {},
            {"BY"
            },
            {"UA"
            },
            {"KZ"
            },
            {"CZ"
            },
            {"FR"
            }
    };

    //Hisoblash usullari parametrlari:
    //{Bomdod daqiqada?, Bomdod qiymati, Asr daqiqada?, Asr qiymati, Shom daqiqada?, Shom qiymati,
    // Xufton daqiqada?, Xufton qiymati, tashqi manba turi}
    double[][] methodParams = {
            {1, -90, 1, -120, 1, 0, 1, 90, 0},
            {0, 18, 0, 0, 1, 0, 0, 17, 0},
            {0, 16, 0, 0, 0, 4, 0, 14, 0},
            {0, 18, 0, 0, 1, 0, 0, 18, 0},
            {0, 15, 0, 0, 1, 0, 0, 15, 0},
            {0, 19, 0, 0, 1, 0, 1, 90, 0},
            {0, 19.5, 0, 0, 1, 0, 0, 17.5, 0},
            {0, 18, 0, 0, 1, 0, 0, 17, 1},
            {0, 19.5, 0, 0, 1, 0, 1, 90, 0},
            {0, 18, 1, -120, 1, 10, 1, 90, 0},
            {1, -90, 0, 0, 1, 0, 1, 90, 0},
            {0, 14, 0, 0, 1, 0, 0, 13, 0},
            {1, -100, 0, 0, 1, 0, 1, 90, 0},
            {1, -120, 0, 0, 1, 0, 1, 95, 2},
            {0, 15, 0, 0, 1, 0, 1, 90, 3},
            {0, 12, 0, 0, 1, 0, 0, 12, 0},
            {0, 18, 0, 0, 0, 0, 0, 17, 0}
    };
    //Qozog'iston uchun parametrlar: oxirgi qiymat tengkunliklardan tashqari davrda Xuftondan ayiriladigan daqiqalar
    double[][] kazMethodParams = {
            {1, -100, 0, 0, 1, 0, 1, 95, 0, 0},
            {0, 18, 0, 0, 1, 0, 1, 84, 0, 0},
            {1, -120, 0, 0, 1, 0, 1, 90, 0, 5},
            {1, -120, 0, 0, 1, 0, 1, 100, 0, 6},
            {1, -120, 0, 0, 1, 0, 1, 95, 0, 4},
            {1, -120, 0, 0, 1, 0, 1, 94, 0, 4},
            {1, -120, 0, 0, 1, 0, 1, 95, 0, 5},
            {1, -120, 0, 0, 1, 0, 1, 94, 0, 2},
            {1, -120, 0, 0, 1, 0, 1, 95, 0, 5},
            {1, -120, 0, 0, 1, 0, 1, 95, 0, 5},
            {1, -120, 0, 0, 1, 0, 1, 101, 0, 10},
            {1, -120, 0, 0, 1, 0, 1, 95, 0, 5},
            {1, -120, 0, 0, 1, 0, 1, 100, 0, 6},
            {1, -120, 0, 0, 1, 0, 1, 95, 0, 5},
            {1, -120, 0, 0, 1, 0, 1, 95, 0, 5},
            {0, 18, 0, 0, 1, 0, 1, 95, 0, 9},
            {0, 18, 0, 0, 1, 0, 1, 94, 0, 4},
            {0, 18, 0, 0, 1, 0, 1, 94, 0, 4},
            {1, -120, 0, 0, 1, 0, 1, 100, 0, 6}};

    /**
     * Latitude and longitude in degrees, written by each four-argument getPrayerTimes call;
     * computeTime, computeAsr, adjustTimes and nightPortion read them instead of taking
     * parameters.
     */
    double lat;
    double lng;
    /**
     * Zone offset in hours for the requested date; adjustTimes adds it to every slot.
     */
    double timeZone;
    /**
     * Julian date of the requested day moved by -lng/360; computeMidDay and computeTime add a day
     * fraction to it to sample the sun near each prayer's time.
     */
    double JDate;
    /**
     * Number of refinement passes in computeDayTimes; each pass uses the previous result as
     * sampling times, so with 1 the fixed guesses are sampled once.
     */
    int numIterations = 1;
    /**
     * Row index into methodParams, taken from the HisoblashUsullari ordinal; the three-argument
     * getPrayerTimes resets it to 0 for latitudes of 66 or more under the nearest-latitude option.
     */
    int calcMethod = 0; // caculation method
    /**
     * Passed unchanged to computeAsr as the shadow step; setAsrJurusticionType fills it from
     * YuridikUslublar.getStep.
     */
    int asrJuristic = 0; // Shafii (standard)
    /**
     * With 0 adjustTimes skips adjustHighLatTimes altogether; other values select a night-portion
     * rule in nightPortion.
     */
    int adjustHighLats = 0; // None
    /**
     * Offsets in minutes, divided by 60 in adjustTimes; the Maghrib offset is added to both sunset
     * and Shom.
     */
    double dhuhrMinutes = 0.0; // minutes added to Dhuhr
    double fajrMinutes = 0.0; // minutes added to Fajr
    double asrMinutes = 0.0; // minutes added to Asr
    double maghribMinutes = 0.0; // minutes added to Maghrib
    double ishaMinutes = 0.0; // minutes added to Isha
    int timeFormat = 0; // time format 24 soat

    /**
     * Date of the current request, set only in the four-argument getDatePrayerTimes;
     * setUpMart20Sept21, the fetch methods and the nearest-latitude branch of nightPortion read
     * it, so they depend on that assignment having run first.
     */
    private Calendar calendar;
    /**
     * Every setting starts at its default: method row 0, Asr step 0, no high-latitude adjustment
     * and zero offsets.
     */
    public NamozVaqtHisoblagich(Context context) {
        super();
        this.context = context;
    }

    /**
     * Used with cityName in cache reads and writes; a null value is replaced inside a fetch method
     * by that method's default code, and the field keeps the replacement for later calls.
     */
    public void setCountryCode(String countryCode){
        this.countryCode = countryCode;
    }
    /**
     * When null, every external-source method falls back to computed times; otherwise it is looked
     * up in that method's city table and passed to the cache.
     */
    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    // GET MAP WITH PRAYER TIMES FOR A SPECIFIC DATE
    private double[] getDatePrayerTimes(int year, int month, int day, double latitude, double longitude, double tZone) {
        lat = latitude;
        lng = longitude;
        timeZone = tZone;
        JDate = UmumiyFunksiyalar.julianDate(year, month, day) - longitude / (360);
        return computeDayTimes();
    }
    /**
     * Stores the request in the shared fields before any computation, because computeDayTimes and
     * the fetch methods take their inputs from those fields rather than from parameters.
     */
    private double[] getDatePrayerTimes(Calendar cal, double latitude, double longitude, double tZone) {
        lat = latitude;
        lng = longitude;
        timeZone = tZone;
        calendar = cal;
        setUpMart20Sept21();
        // Subtracting lng/360 moves the Julian date by the longitude's share of a day; for lng 69
        // that is about 0.19 day. adjustTimes later adds timeZone - lng/15 hours to return to
        // local clock time.
        JDate = UmumiyFunksiyalar.calculateJulianDate(cal) - longitude / (360);
        // A ninth value of 0 selects the solar computation; 1, 2 or 3 route to a downloaded table
        // through computeCustomPrayerTimes.
        return methodParams[calcMethod][8] == 0 ? computeDayTimes() : computeCustomPrayerTimes((int) methodParams[calcMethod][8]);
    }
    /**
     * Both dates start as copies of calendar's instant with only month and day changed, so they
     * keep its year and time of day.
     */
    private void setUpMart20Sept21() {
        // joriy yilning 20-mart va 21-sentabr sanalari
        mart20 = new GregorianCalendar();
        mart20.setTimeInMillis(calendar.getTimeInMillis());
        mart20.set(GregorianCalendar.MONTH, Calendar.MARCH);
        mart20.set(GregorianCalendar.DAY_OF_MONTH,20);
        sent21 = new GregorianCalendar();
        sent21.setTimeInMillis(calendar.getTimeInMillis());
        sent21.set(GregorianCalendar.MONTH, Calendar.SEPTEMBER);
        sent21.set(GregorianCalendar.DAY_OF_MONTH, 21);
    }

    /**
     * Any value other than 1, 2 or 3 leaves the result null. In methodParams the nonzero ninth
     * values sit in rows 7, 13 and 14, and positions 7, 13 and 14 of
     * CALCULATION_METHODS_BY_COUNTRY_CODES hold RU, KZ and CZ, the codes the three fetch methods
     * fall back to.
     */
    private double[] computeCustomPrayerTimes(int i) {
        double[] customPrayTimes = null;
        switch (i){
            case 1:
                customPrayTimes = computeHajjFundPrayerTimes(i);
                break;
            case 2:
                customPrayTimes = computeAzanKzPrayerTimes(i);
                break;
            case 3:
                customPrayTimes = computeIslamwebCzPrayerTimes(i);
                break;
        }

        return customPrayTimes;
    }

    /**
     * Reads stored times for the date and, on the first of a month, retries with the previous day.
     * Only when the date lies in the device's current month does it download that month, store it
     * and read again. Every miss ends in computeDayTimes, so the method never returns null.
     */
    private double[] computeAzanKzPrayerTimes(int id) {
        double[] customPrayTimes;

        // Without a city there is no table entry or cache key, so the times come from the sun
        // position.
        if (cityName == null)
            customPrayTimes = computeDayTimes();
        else{
            if (countryCode == null)
                countryCode = "KZ";
            // Maps the stored city name to the name sent to AzanKzParser; a name without an entry
            // gives null from links.get.
            Hashtable<String, String> links = new Hashtable<>();
            links.put("Astana", "Астана");
            links.put("Almaty", "Алматы");
            links.put("Aktau", "Актау");
            links.put("Aktobe", "Актобе");
            links.put("Atyrau", "Атырау");
            links.put("Ekibastuz", "Екибастуз");
            links.put("Zhezkazgan", "Жезказган");
            links.put("Zhetisay", "Жетисай");
            links.put("Karagandy", "Караганда");
            links.put("Kokshetau", "Кокшетау");
            links.put("Kostanay", "Костанай");
            links.put("Kokshetau", "Кокшетау");
            links.put("Kyzylorda", "Кызыл Орда");
            links.put("Uralsk", "Орал");
            links.put("Oskemen", "Оскемен");
            links.put("Pavlodar", "Павлодар");
            links.put("Petropavlovsk", "Петропавловск");
            links.put("Semey", "Семей");
            links.put("Taldykorgan", "Талдыкорган");
            links.put("Taraz", "Тараз");
            links.put("Turkestan", "Туркестан");
            links.put("Shymkent", "Шымкент");

            UserInfosDatabase sql = UserInfosDatabase.getInstance(context);
            // Passes the source number from methodParams together with the date, country and city.
            customPrayTimes = sql.tashqiManbaVaqtlariniOl(id, calendar, countryCode, cityName);
            // On the first day of a month a miss is retried with the previous day's date, and that
            // day's stored times, if present, become the result for this date.
            if (customPrayTimes == null && calendar.get(Calendar.DAY_OF_MONTH) == 1){
                Calendar oldingiKun = Calendar.getInstance();
                oldingiKun.setTimeInMillis(calendar.getTimeInMillis());
                oldingiKun.add(Calendar.DATE, -1);
                customPrayTimes = sql.tashqiManbaVaqtlariniOl(id, oldingiKun, countryCode, cityName);
            }

            // The device's current date, used only to decide whether a download for calendar's
            // month is allowed.
            Calendar now = Calendar.getInstance();

            if (customPrayTimes == null){
                // Calendar months are 0-based on both sides: with now in May, 1 April matches, and
                // times are computed without downloading. Any other month outside the current one
                // is handled by the next branch, also without a download.
                if ((calendar.get(Calendar.MONTH) == (now.get(Calendar.MONTH) - 1)) && (calendar.get(Calendar.DAY_OF_MONTH) == 1)){
                    /*Oldingi oyning birinchi kuni uchun ma'lumot yo`q bo`lsa, hisoblab topiladi*/
                    customPrayTimes = computeDayTimes();
                    return customPrayTimes;
                }
                else if (calendar.get(Calendar.MONTH) != now.get(Calendar.MONTH)){
                    /*Joriy oydan boshqa oy uchun ma'lumot yuklanmaydi*/
                    customPrayTimes = computeDayTimes();
                    return customPrayTimes;
                }

                // Reached only when calendar's month equals the device's current month.
                AzanKzParser parser = new AzanKzParser();
                String webCityName = links.get(cityName);
                // Calendar.MONTH runs 0 to 11, so adding 1 sends 1 for January through 12 for
                // December.
                List<HashMap<Object, Object>> oyVaqtlari = parser.getPrayerTimes(webCityName, calendar.get(Calendar.MONTH) + 1);

                // The month's list is stored before reading again, so this date's lookup can now
                // succeed and later days of the same month are served from the cache.
                sql.tashqiManbaVaqtlariniSaqla(id, countryCode, cityName, oyVaqtlari);
                customPrayTimes = sql.tashqiManbaVaqtlariniOl(id, calendar, countryCode, cityName);
            }

            // Covers a download that produced no row for this date.
            if (customPrayTimes == null)
                customPrayTimes = computeDayTimes();
        }
        return customPrayTimes;
    }


    //Qozog'iston parametrlari bilan namoz vaqtlarini hisoblash

    private double[] computeDayTimesAzanKz(double[] params) {
        double[] times = {5, 6, 12, 13, 18, 18, 18 }; //default times
        for (int i=1; i<=numIterations; i++)
            times = computeTimesAzanKz(times, params);
        return adjustTimesAzanKz(times, params);
    }

    /**
     * Berilgan parametrlar bilan namoz vaqtlarini hisoblash
     */
    private double[] computeTimesAzanKz(double[] times, double[] params) {

        double[] t = dayPortion(times);

        double Quyosh       = computeTime(180 - 0.833, t[1]);
        double QuyoshBotishi          = computeTime(0 + 0.833, t[4]);
        double Peshin         = computeMidDay(t[2]);
        double Shom         = computeTime(params[5], t[5]);
        double Bomdod        = computeTime(180 - params[1], t[0]);
        double Asr       = computeAsr(asrJuristic, t[3]);
        double Xufton      = computeTime(params[7], t[6]);

        double[] Times = {Bomdod, Quyosh, Peshin, Asr, QuyoshBotishi, Shom, Xufton};
        return Times;
    }

    //Time adjustment
    private double[] adjustTimesAzanKz(double[] times, double[] params) {
        for (int i=0; i<times.length; i++)
            times[i] += timeZone - lng / 15;

        if (params[0] == 1) // Bomdod is given in minutes from sunrise
            times[0] = times[1] + (params[1] / 60);
        times[0] = times[0] + (fajrMinutes / 60);
        times[2] = times[2] + (dhuhrMinutes / 60);
        times[3] = times[3] + (asrMinutes / 60);
        times[4] = times[4] + (maghribMinutes / 60);
        times[5] = times[5] + (maghribMinutes / 60);
        times[6] = times[6] + (ishaMinutes / 60);

        if (params[4] == 1) // Maghrib is given in minutes from sunset
            times[5] = times[4] + (params[5] / 60);

        if (params[2] == 1) // Asr is given in minutes from Maghrib
            times[3] = times[5] + (params[3] / 60);

        double xuftonParemetr = params[7];

        if (calendar.getTimeInMillis()<mart20.getTimeInMillis() || calendar.getTimeInMillis()>sent21.getTimeInMillis())
            xuftonParemetr = xuftonParemetr - params[9];

        if (params[6] == 1) // Xufton is given in minutes from Maghrib
            times[6] = times[5] + (xuftonParemetr / 60);

        if (adjustHighLats != None)
            times = adjustHighLatTimesAzanKz(times, params);

        return times;
    }

    // adjust Bomdod,Shom and Xufton for higher latitudes
    private double[] adjustHighLatTimesAzanKz(double[] times, double[] params) {
        double nightTime = timeDiff(times[4], times[1]); // sunset to quyosh
        double FajrDiff = nightPortion(params[1],0) * nightTime;
        if (params[0] == 0 && (Double.isNaN(times[0])
                || timeDiff(times[0], times[1]) > FajrDiff))
            times[0] = times[1] - FajrDiff;
        double IshaAngle = (params[6] == 0 ? params[7] : 18);
        double IshaDiff = nightPortion(IshaAngle,6) * nightTime;
        if (params[6] == 0 && (Double.isNaN(times[6]) || timeDiff(times[4], times[6]) > IshaDiff))
            times[6] = times[4] + IshaDiff;
        double MaghribAngle = (params[4] == 0 ? params[5] : 4);
        double MaghribDiff =  nightPortion(MaghribAngle,5) * nightTime;
        if (Double.isNaN(times[5])  || timeDiff(times[4], times[5]) > MaghribDiff)
            times[5] = times[4] + MaghribDiff;
        return times;
    }


    //Rossiya shaharlari uchun HajjFund manbasidan olingan namoz vaqtlari
    private double[] computeHajjFundPrayerTimes(int id) {
        // Uses the same cache-then-download steps as computeAzanKzPrayerTimes, but only for
        // country RU with a city present in links; any other country or city is computed directly.
        // HajjFundParser gets only the city's slug, with no month.
        double[] customPrayTimes;

        if (cityName == null)
            customPrayTimes = computeDayTimes();
        else{
            if (countryCode == null)
                countryCode = "RU";
            Hashtable<String, String> links = new Hashtable<>();
            links.put("Astrakhan", "astrakhan");
            links.put("Volgograd", "volgograd");
            links.put("Yekaterinburg", "ekaterinburg");
            links.put("Ivanovo", "ivanovo");
            links.put("Ivanovskaya","ivanovo");
            links.put("Izhevsk", "izhevsk");
            links.put("Irkutsk", "irkutsk");
            links.put("Kazan", "kazan");
            links.put("Krasnodar", "krasnodar");
            links.put("Moscow","moskva");
            links.put("Naberezhnye Chelny", "naberezhnye-chelny");
            links.put("Orenburg", "orenburg");
            links.put("Penza", "penza");
            links.put("Perm", "perm");
            links.put("Rostov-on-Don", "rostov-na-donu");
            links.put("Samara", "samara");
            links.put("Saratov", "saratov");
            links.put("Stavropol", "stavropol");
            links.put("Surgut", "surgut");
            links.put("Saint Petersburg","sankt-peterburg");
            links.put("St Petersburg","sankt-peterburg");
            links.put("Tyumen", "tyumen");
            links.put("Ulyanovsk", "ulyanovsk");
            links.put("Ufa", "ufa");
            links.put("Chelyabinsk", "cheljabinsk");

            // countryCode was set to RU above when null, so equals is never called on null here.
            if (countryCode.equals("RU") && links.get(cityName)!=null) {
                UserInfosDatabase sql = UserInfosDatabase.getInstance(context);
                customPrayTimes = sql.tashqiManbaVaqtlariniOl(id, calendar, countryCode, cityName);
                // Same first-of-month retry with the previous day as in the Azan path;
                // GregorianCalendar.DATE with -1 also crosses a month or year boundary.
                if (customPrayTimes == null && calendar.get(GregorianCalendar.DAY_OF_MONTH) == 1){
                    GregorianCalendar oldingiKun = new GregorianCalendar();
                    oldingiKun.setTimeInMillis(calendar.getTimeInMillis());
                    oldingiKun.add(GregorianCalendar.DATE, -1);
                    customPrayTimes = sql.tashqiManbaVaqtlariniOl(id, oldingiKun, countryCode, cityName);
                }

                GregorianCalendar now = new GregorianCalendar();

                if (customPrayTimes == null){
                    // With now in May, 1 April is computed instead of downloaded; the next branch
                    // computes any other month outside the current one.
                    if ((calendar.get(GregorianCalendar.MONTH) ==(now.get(GregorianCalendar.MONTH) - 1)) && (calendar.get(GregorianCalendar.DAY_OF_MONTH) == 1)){
                        /*Oldingi oyning birinchi kuni uchun ma'lumot yo`q bo`lsa, hisoblab topiladi*/
                        customPrayTimes = computeDayTimes();
                        return customPrayTimes;
                    }
                    else if (calendar.get(GregorianCalendar.MONTH) != now.get(GregorianCalendar.MONTH)){
                        /*Joriy oydan boshqa oy uchun ma'lumot yuklanmaydi*/
                        customPrayTimes = computeDayTimes();
                        return customPrayTimes;
                    }

                    HajjFundParser parser = new HajjFundParser();
                    String webCityName = links.get(cityName);
                    // Only the slug is passed; the rows the parser returns are stored as they
                    // come.
                    List<HashMap<Object, Object>> oyVaqtlari = parser.getPrayerTimes(webCityName);

                    // Stores before reading again, so the second lookup can find this date in the
                    // month just saved.
                    sql.tashqiManbaVaqtlariniSaqla(id, countryCode, cityName, oyVaqtlari);
                    customPrayTimes = sql.tashqiManbaVaqtlariniOl(id, calendar, countryCode, cityName);
                }

                // A download that yielded no row for this date still returns computed times.
                if (customPrayTimes == null)
                    customPrayTimes = computeDayTimes();
            } else{
                // Any country other than RU, or a city missing from links, uses the solar
                // computation.
                customPrayTimes = computeDayTimes();
            }
        }
        return customPrayTimes;
    }

    //Chexiya va Slovakiya shaharlari uchun Islamweb manbasidan olingan namoz vaqtlari
    private double[] computeIslamwebCzPrayerTimes(int id) {
        // Same cache steps for country CZ and cities in links, with one difference. After the
        // first-of-month case for the previous month, no branch stops a download for a month other
        // than the current one: any cache miss downloads the table for calendar's own year and
        // month.
        double[] customPrayTimes;

        if (cityName == null)
            customPrayTimes = computeDayTimes();
        else{
            if (countryCode == null)
                countryCode = "CZ";
            // Maps the stored city name to the identifier passed to IslamwebCzParser as its first
            // argument.
            Hashtable<String, String> links = new Hashtable<>();
            links.put("Struhařov", "1");
            links.put("Benešov", "2");
            links.put("Beroun", "3");
            links.put("Bílina", "4");
            links.put("Krupka","5");
            links.put("Boskovice", "6");
            links.put("Brandýs nad Labem-Stará Boleslav", "7");
            links.put("Bratislava", "8");
            links.put("Breclav", "9");
            links.put("Brno", "10");
            links.put("Broumov", "11");
            links.put("Bruntál", "12");
            links.put("Bučovice", "13");
            links.put("Caslav", "14");
            links.put("Ceska Lipa", "15");
            links.put("Česká Třebová", "16");
            links.put("Ceske Budejovice", "17");
            links.put("Český Brod", "18");
            links.put("Cesky Krumlov", "19");
            links.put("Český Těšín", "20");
            links.put("Cheb", "40");
            links.put("Chomutov", "41");
            links.put("Chotebor", "42");
            links.put("Chrudim", "43");
            links.put("Decin", "21");
            links.put("Dolný Kubín", "22");
            links.put("Domazlice", "23");
            links.put("Hradiště", "24");
            links.put("Duchcov", "25");
            links.put("Dvůr Králové nad Labem", "26");
            links.put("Hlohovec", "29");
            links.put("Hlučín", "30");
            links.put("Hodonín", "31");
            links.put("Holesov", "32");
            links.put("Hořice", "33");
            links.put("Horovice", "34");
            links.put("Hostinné", "35");
            links.put("Hradec Kralove", "36");
            links.put("Hranice", "37");
            links.put("Humpolec", "38");
            links.put("Hustopeče", "39");
            links.put("Ivancice", "44");
            links.put("Jablonec nad Nisou", "45");
            links.put("Jablunkov", "46");
            links.put("Jaromer", "47");
            links.put("Jesenik", "48");
            links.put("Jevíčko", "59");
            links.put("Jicin", "50");
            links.put("Jihlava", "51");
            links.put("Jilemnice", "52");
            links.put("Jindrichuv Hradec", "53");
            links.put("Kadaň", "54");
            links.put("Carlsbad", "55");
            links.put("Karvina", "56");
            links.put("Kašperské Hory", "57");
            links.put("Kežmarok", "58");
            links.put("Kladno", "59");
            links.put("Kláštor pod Znievom", "60");
            links.put("Klatovy", "61");
            links.put("Kolin", "62");
            links.put("Komárno", "63");
            links.put("Kosice", "65");
            links.put("Kostelec nad Orlicí", "64");
            links.put("Králíky", "66");
            links.put("Kralupy nad Vltavou","67");
            links.put("Kraslice", "68");
            links.put("Kremnica", "69");
            links.put("Krnov", "70");
            links.put("Kromeriz", "71");
            links.put("Kutna Hora", "72");
            links.put("Kyjov", "73");
            links.put("Lanskroun", "74");
            links.put("Levice", "75");
            links.put("Levoča", "76");
            links.put("Liberec", "77");
            links.put("Lipník nad Bečvou", "78");
            links.put("Liptovský Mikuláš", "79");
            links.put("Litomerice", "80");
            links.put("Litomysl", "81");
            links.put("Litovel", "82");
            links.put("Lobendava", "192");
            links.put("Loket", "83");
            links.put("Louny", "84");
            links.put("Lucenec", "85");
            links.put("Malacky", "86");
            links.put("Mariánské Lázně", "87");
            links.put("Mělník", "88");
            links.put("Michalovce", "89");
            links.put("Mikulov", "90");
            links.put("Frýdek-Místek","91");
            links.put("Mlada Boleslav","92");
            links.put("Modra", "93");
            links.put("Moravská Třebová", "94");
            links.put("Moravske Budejovice", "95");
            links.put("Most", "96");
            links.put("Nachod", "97");
            links.put("Napajedla", "98");
            links.put("Nitra", "99");
            links.put("Nová Paka", "100");
            links.put("Nové Město na Moravě", "101");
            links.put("Nové Město nad Metují", "102");
            links.put("Nové Mesto nad Váhom", "103");
            links.put("Nové Zámky", "104");
            links.put("Novy Bohumin", "105");
            links.put("Nový Bydžov", "106");
            links.put("Novy Jicin","107");
            links.put("Nymburk", "108");
            links.put("Olomouc", "109");
            links.put("Opava", "110");
            links.put("Orlová", "111");
            links.put("Ostrava", "112");
            links.put("Pardubice", "113");
            links.put("Pelhrimov", "114");
            links.put("Piestany", "115");
            links.put("Pisek", "116");
            links.put("Planá", "117");
            links.put("Plzen", "118");
            links.put("Podbořany", "119");
            links.put("Poděbrady", "120");
            links.put("Decin", "121");
            links.put("Policka", "122");
            links.put("Prague", "123");
            links.put("Prachatice", "125");
            links.put("Prerov", "126");
            links.put("Presov", "127");
            links.put("Příbor", "128");
            links.put("Příbram", "129");
            links.put("Prievidza", "130");
            links.put("Prostějov", "131");
            links.put("Rakovnik", "132");
            links.put("Rakovník", "132");
            links.put("Rimavská Sobota", "134");
            links.put("Rokycany", "135");
            links.put("Roudnice nad Labem", "136");
            links.put("Rožňava", "137");
            links.put("Ruzomberok", "139");
            links.put("Rumburk", "138");
            links.put("Rychnov nad Kněžnou", "140");
            links.put("Rýmařov", "141");
            links.put("Šahy", "155");
            links.put("Sedlčany", "142");
            links.put("Skalica", "143");
            links.put("Slaný", "144");
            links.put("Soběslav", "145");
            links.put("Sokolov", "146");
            links.put("pišské Podhradie", "147");
            links.put("Spisska Nova Ves", "148");
            links.put("Šternberk", "156");
            links.put("Strakonice", "149");
            links.put("Strážnice", "150");
            links.put("Stříbro", "151");
            links.put("Turčianske Teplice", "157");
            links.put("Sumperk", "158");
            links.put("Sušice", "152");
            links.put("Tabor", "159");
            links.put("Telč", "160");
            links.put("Teplice", "161");
            links.put("Tišnov", "162");
            links.put("Topolcany","163");
            links.put("Třebíč","164");
            links.put("Třeboň","165");
            links.put("Trencin","166");
            links.put("Trnava","167");
            links.put("Trutnov","168");
            links.put("Martin","168");
            links.put("Turnov","170");
            links.put("Uherske Hradiste","171");
            links.put("Uhersky Brod","172");
            links.put("Uničov","173");
            links.put("Ústí nad Labem","174");
            links.put("Ústí nad Orlicí","175");
            links.put("Valasske Mezirici","176");
            links.put("Varnsdorf","177");
            links.put("Velehrad","178");
            links.put("Velké Meziříčí","179");
            links.put("Volyně","180");
            links.put("Vrchlabí","181");
            links.put("Vsetin","182");
            links.put("Vyskov","184");
            links.put("Vysoke Myto","183");
            links.put("Zábřeh","185");
            links.put("Zatec","189");
            links.put("Železný Brod", "190");
            links.put("Žilina","191");
            links.put("Zlaté Moravce","186");
            links.put("Zlin", "27");
            links.put("Znojmo","187");
            links.put("Zvolen","188");

            // countryCode was set to CZ above when null, so equals is never called on null here.
            if (countryCode.equals("CZ") &&  links.get(cityName)!=null) {
                UserInfosDatabase sql = UserInfosDatabase.getInstance(context);
                customPrayTimes = sql.tashqiManbaVaqtlariniOl(id, calendar, countryCode, cityName);
                if (customPrayTimes == null && calendar.get(GregorianCalendar.DAY_OF_MONTH) == 1){
                    GregorianCalendar oldingiKun = new GregorianCalendar();
                    oldingiKun.setTimeInMillis(calendar.getTimeInMillis());
                    oldingiKun.add(GregorianCalendar.DATE, -1);
                    customPrayTimes = sql.tashqiManbaVaqtlariniOl(id, oldingiKun, countryCode, cityName);
                }

                GregorianCalendar now = new GregorianCalendar();

                if (customPrayTimes == null){
                    // With now in May, a miss for 1 April returns computed times without a
                    // download; every other miss continues to the parser.
                    if ((calendar.get(GregorianCalendar.MONTH) ==(now.get(GregorianCalendar.MONTH) - 1)) && (calendar.get(GregorianCalendar.DAY_OF_MONTH) == 1)){
                        /*Oldingi oyning birinchi kuni uchun ma'lumot yo`q bo`lsa, hisoblab topiladi*/
                        customPrayTimes = computeDayTimes();
                        return customPrayTimes;
                    }

                    IslamwebCzParser parser = new IslamwebCzParser();
                    String webCityName = links.get(cityName);
                    // Passes calendar's year and its month converted from 0-based to 1..12, so
                    // past and future months are requested as well.
                    List<HashMap<Object, Object>> oyVaqtlari = parser.getPrayerTimes(webCityName, calendar.get(GregorianCalendar.YEAR), calendar.get(GregorianCalendar.MONTH) + 1);

                    sql.tashqiManbaVaqtlariniSaqla(id, countryCode, cityName, oyVaqtlari);
                    // Reads again after storing, so this date's row, if the parser returned it, is
                    // found in the cache.
                    customPrayTimes = sql.tashqiManbaVaqtlariniOl(id, calendar, countryCode, cityName);
                }

                if (customPrayTimes == null)
                    customPrayTimes = computeDayTimes();
            } else{
                customPrayTimes = computeDayTimes();
            }
        }
        return customPrayTimes;
    }

    /**
     * Berilgan sana va joylashuv uchun namoz vaqtlari
     * @param cal
     * @param latitude
     * @param longitude
     * @param timeZone
     * @return
     */
    public double[] getPrayerTimes(Calendar cal, double latitude, double longitude, double timeZone) {
        // The companion is rebuilt on every call with this instance's method, Asr step, offsets,
        // country and city, so nightPortion always sees the current settings. It is built only for
        // the nearest-latitude option, the only branch that reads it.
        if (adjustHighLats == NearestLatitudeBased){
            yaqinNormalKenglikJadvali = new NamozVaqtHisoblagich(context);
            yaqinNormalKenglikJadvali.calcMethod = calcMethod;
            yaqinNormalKenglikJadvali.asrJuristic = asrJuristic;
            yaqinNormalKenglikJadvali.fajrMinutes = fajrMinutes;
            yaqinNormalKenglikJadvali.dhuhrMinutes = dhuhrMinutes;
            yaqinNormalKenglikJadvali.asrMinutes = asrMinutes;
            yaqinNormalKenglikJadvali.maghribMinutes = maghribMinutes;
            yaqinNormalKenglikJadvali.ishaMinutes = ishaMinutes;
            yaqinNormalKenglikJadvali.countryCode = countryCode;
            yaqinNormalKenglikJadvali.cityName = cityName;
        }
        // From here on the shared fields hold this request, and the companion, when present, is
        // ready for nightPortion.
        return getDatePrayerTimes(cal, latitude, longitude, timeZone);
    }

    /**
     * Derives the zone offset for cal's date, then delegates. Under the nearest-latitude option a
     * latitude of 66 or more is replaced by 45, and calcMethod is set to 0 on this instance, so
     * the method change also applies to later calls and to the companion copied in the
     * four-argument form; e.g. 68.9 is computed as 45 with row 0.
     */
    public double[] getPrayerTimes(Calendar cal, double latitude, double longitude) {

        // getTimeZone also sets the zone of MyApp.FORMAT_SOAT_DAQIQA as a side effect, on every
        // call.
        double timeZone = getTimeZone(cal);
        if (adjustHighLats == NearestLatitudeBased){
            if (latitude >= 66){
                latitude = 45;
                calcMethod = 0;
            }
        }

        return getPrayerTimes(cal, latitude, longitude, timeZone);

    }

    public void setCalculationMethod(HisoblashUsullari methodToUse) {
        // The enum ordinal is the methodParams row, so the constant order of HisoblashUsullari
        // must match the row order; an ordinal of 17 or more would index past the table.
        calcMethod = methodToUse.ordinal();
    }

    /**
     * Asr uchun yuridik uslub
     * @param selectedJuristicion
     */
    public void setAsrJurusticionType(YuridikUslublar selectedJuristicion){
        // Stores the step that computeAsr adds to the noon shadow term.
        asrJuristic = selectedJuristicion.getStep();
    }

    //namoz vaqtlariga daqiqalarni qo`shish
    public void setDhuhrMinutes(double minutes) {
        dhuhrMinutes = minutes;
    }

    /**
     * Added to Bomdod after any minute-based Bomdod rule, so it applies in both kinds of rows;
     * positive values move the time later.
     */
    public void setFajrMinutes(double minutes) {
        fajrMinutes = minutes;
    }
    /**
     * Added to Asr early in adjustTimes; rows that give Asr in minutes from Shom overwrite
     * times[3] afterwards, so for them this offset has no effect.
     */
    public void setAsrMinutes(double minutes) {
        asrMinutes = minutes;
    }
    public void setMaghribMinutes(double minutes) {
        maghribMinutes = minutes;
    }
    /**
     * Added to Xufton early in adjustTimes; rows that give Xufton in minutes from Shom overwrite
     * times[6] afterwards, so for them this offset has no effect.
     */
    public void setIshaMinutes(double minutes) {
        ishaMinutes = minutes;
    }

    //Yuqori kengliklar uchun moslashish usuli
    public void setHighLatsMethod(YuqoriKengliklardagiMoslashishlar method) {
        // The ordinal is compared with None, NearestLatitudeBased, MidNight, OneSeventh and
        // AngleBased, so the enum order must match those values.
        adjustHighLats = method.ordinal();
    }

    public void setTimeFormat(int timeFormat) {
        this.timeFormat = timeFormat;
    }
    private String floatToTime24(double time) {
        String result;
        if (Double.isNaN(time))
            return "";
        // Adding half a minute before flooring rounds to the nearest minute: 5.4917 h (5:29.5)
        // becomes 5.5 and prints as 05:30, and fixhour wraps values such as 24.3 into 0..24.
        time = fixhour(time+0.5/60); // add 0.5 minutes to round
        Double hours = Math.floor(time);
        Double minutes = Math.floor((time - hours) * 60);
        result = twoDigitsFormat(hours.intValue()) + ":" + twoDigitsFormat(minutes.intValue());
        return result;
    }
    private String floatToTime12(double time, Boolean noSuffix) {
        String result;
        if (Double.isNaN(time))
            return "";
        time = fixhour(time+0.5/60);  // add 0.5 minutes to round
        double hours = Math.floor(time);
        double minutes = Math.floor((time - hours) * 60);
        String suffix = hours >= 12 ? " pm" : " am";
        // (h + 11) % 12 + 1 maps hour 0 to 12, 13 to 1 and 12 to 12; the suffix was chosen from
        // the 24-hour value beforehand.
        hours = (hours+12 -1) % 12 + 1;
        result = (int) hours+":"+twoDigitsFormat((int) minutes)
                + (noSuffix ? "" : suffix);
        return result;
    }

    private String floatToTime12(double time) {
        boolean noSuffix = false;
        String result;
        if (Double.isNaN(time))
            return "";
        time = fixhour(time+0.5/60);  // add 0.5 minutes to round
        double hours = Math.floor(time);
        double minutes = Math.floor((time - hours) * 60);
        String suffix = hours >= 12 ? " pm" : " am";
        hours = (hours+12 -1) % 12 + 1;
        result = (int) hours+":"+twoDigitsFormat((int) minutes) + (
                noSuffix ? "" : suffix);
        return result;
    }

    private String floatToTime12NS(double time) {
        return floatToTime12(time, true);
    }

    // ---------------------- Quyosh pozitsiyasi hisoblari ------------------------

    // Julian sana bo'yicha Quyosh pozitsiyasi: [0] - deklinatsiya, [1] - vaqt tenglamasi
    private double[] sunPosition(double jd) {
        // D counts days from Julian date 2451545.0, the J2000.0 epoch, so the linear terms below
        // grow from that date.
        double D = jd - 2451545.0d;
        // Mean anomaly g in degrees, wrapped into 0..360 so the sine terms stay in range.
        double g = fixangle(357.529 + 0.98560028* D);
        // Mean longitude q in degrees, also wrapped; it is reused below for the equation of time.
        double q = fixangle(280.459 + 0.98564736* D);
        // Ecliptic longitude: mean longitude plus the two-term equation of centre in g.
        double L = fixangle(q + (1.915* dsin(g)) + (0.020* dsin(2*g)));

        // Obliquity of the ecliptic in degrees, decreasing slowly with D.
        double e = 23.439 - (0.00000036*D);

        // Declination from sin d = sin e · sin L; it ranges over about ±23.44°.
        double d = darcsin(dsin(e)*dsin(L));
        // Right ascension from atan2, so the quadrant follows L, divided by 15 to turn degrees
        // into hours.
        double RA = (darctan2((dcos(e)*dsin(L)),(dcos(L)))) /15;
        RA = fixhour(RA);
        // EqT in hours is mean longitude in hours minus right ascension. Both lie in 0..24, so the
        // difference comes near ±24 when only one has wrapped; the fixhour in computeMidDay
        // removes that jump.
        double EqT = q/15 - RA;

        double[] sPosition = new double[2];
        sPosition[0] = d;
        sPosition[1] = EqT;

        return sPosition;
    }

    // Vaqt tenglamasi
    private double equationOfTime(double jd) {
        // Runs the whole solar model and keeps index 1; computeMidDay calls it once per slot.
        return sunPosition(jd)[1];
    }

    // Quyosh deklinatsiyasi
    private double sunDeclination(double jd) {
        // Runs the whole solar model and keeps index 0, the declination in degrees.
        return sunPosition(jd)[0];
    }

    // Kun o'rtasi (peshin) vaqti
    private double computeMidDay(double t) {
        // Samples the sun at JDate plus the slot's day fraction, so each slot's noon uses the
        // equation of time near that slot's time.
        double T = equationOfTime(JDate+t);
        // Solar noon in hours before adjustTimes: an EqT of 0.25 h gives 11.75, and fixhour
        // absorbs the ±24 jump EqT can carry.
        double Z = fixhour(12- T);
        return Z;
    }

    // Quyosh G burchakka yetadigan vaqt
    private  double computeTime(double G, double t) {
        // Declination sampled near this slot's time, not at noon.
        double D = sunDeclination(JDate+t);

        double Z = computeMidDay(t);
        // Hour angle in hours, from the altitude G and the declination. When the cosine argument
        // falls outside -1..1, because the sun never reaches that altitude on this date at this
        // latitude, Math.acos yields NaN, and adjustHighLatTimes checks for it.
        double V= 1.0d/15.0d * darccos((-dsin(G) - (dsin(D) * dsin(lat))) /
                (dcos(D) * dcos(lat)));
        // Morning events are passed as 180 minus the angle (sunrise 179.167, Bomdod 162 for 18°);
        // since sin(180 - x) = sin x, the cosine is the same as for the evening event, and only
        // this sign flip places the time before noon.
        if(G> 90) V=-V;
        return Z + V;
    }

    // Asr vaqti (step - soya uzunligi koeffitsienti)
    private double computeAsr(int step, double t) {
        // Declination near the Asr slot, used in the shadow formula below.
        double D = sunDeclination(JDate + t);
        // Altitude where the shadow is step plus the noon shadow term. With step 1, latitude 41
        // and declination 0, tan 41 ≈ 0.87, arccot(1.87) ≈ 28.1°, so G is -28.1; being below 90,
        // it gives an afternoon time.
        double G = -darccot(step + dtan(Math.abs(lat-D)));
        return computeTime(G, t);
    }

    // ---------------------- Namoz vaqtlarini hisoblash ----------------------

    // Kun qismlari bo'yicha namoz vaqtlari
    private double[] computeTimes(double[] times) {
        // dayPortion divides the passed array in place, so the caller's hour guesses become day
        // fractions offset from JDate; e.g. the 5 h Bomdod guess becomes 0.2083.
        double[] t = dayPortion(times);

        // Sunrise and sunset use the sun 0.833° below the horizon, the usual allowance for
        // refraction and the sun's radius.
        double Quyosh       = computeTime(180 - 0.833, t[1]);
        double QuyoshBotishi          = computeTime(0 + 0.833, t[4]);
        double Peshin         = computeMidDay(t[2]);
        // When the row gives Shom in minutes (flag 1, value 0), this is the horizon crossing at G
        // = 0, and adjustTimes replaces it.
        double Shom         = computeTime(methodParams[calcMethod][5], t[5]);
        // An 18° row gives G = 162, so computeTime returns a morning time with the sun 18° below
        // the horizon.
        double Bomdod        = computeTime(180 - methodParams[calcMethod][1], t[0]);
        double Asr       = computeAsr(asrJuristic, t[3]);
        // For rows that give Xufton in minutes, the value 90 or similar is used here as an angle,
        // and adjustTimes discards the result.
        double Xufton      = computeTime(methodParams[calcMethod][7], t[6]);

        double[] Times = {Bomdod, Quyosh, Peshin, Asr, QuyoshBotishi, Shom, Xufton};
        return Times;
    }

    // Kunlik namoz vaqtlari
    private double[] computeDayTimes() {
        // Hour guesses for the seven slots in output order; they are only sampling times for the
        // solar model.
        double[] times = {5, 6, 12, 13, 18, 18, 18 }; //default times
        for (int i=1; i<=numIterations; i++)
            times = computeTimes(times);
        // Raw times are still in the longitude-shifted frame until adjustTimes adds the zone
        // correction.
        return adjustTimes(times);
    }

    // Vaqt zonasi va qo'shimcha daqiqalar bo'yicha tuzatish
    private double[] adjustTimes(double[] times) {
        // Moves every slot to local clock time: timeZone 5 and lng 69.24 add 5 - 4.616 = 0.384 h,
        // about 23 minutes.
        for (int i=0; i<times.length; i++)
            times[i] += timeZone - lng / 15;

        // In row 0, -90 puts Bomdod 1.5 h before sunrise. This runs before fajrMinutes is added,
        // so that offset still applies.
        if (methodParams[calcMethod][0] == 1) // Bomdod is given in minutes from sunrise
            times[0] = times[1] + (methodParams[calcMethod][1] / 60);
        times[0] = times[0] + (fajrMinutes / 60);

        times[2] = times[2] + (dhuhrMinutes / 60);

        times[3] = times[3] + (asrMinutes / 60);

        // Sunset and Shom both get the Maghrib offset; when Shom is rebuilt from sunset below, it
        // inherits the offset once, through times[4].
        times[4] = times[4] + (maghribMinutes / 60);
        times[5] = times[5] + (maghribMinutes / 60);
        times[6] = times[6] + (ishaMinutes / 60);

        // Must come before the Asr and Xufton rules, which are measured from times[5].
        if (methodParams[calcMethod][4] == 1) //Shom quyosh botishidan daqiqalarda
            times[5] = times[4] + (methodParams[calcMethod][5] / 60);

        // In row 0, -120 puts Asr 2 h before Shom; the value replaces times[3] and so drops the
        // asrMinutes added above.
        if (methodParams[calcMethod][2] == 1) //Asr shomdan daqiqalarda
            times[3] = times[5] + (methodParams[calcMethod][3] / 60);

        // A value of 90 puts Xufton 1.5 h after Shom; the value replaces times[6] and so drops the
        // ishaMinutes added above.
        if (methodParams[calcMethod][6] == 1) // Xufton shomdan daqiqalarda
            times[6] = times[5] + (methodParams[calcMethod][7] / 60);

        // Runs last, on times that already include the zone correction and the offsets.
        if (adjustHighLats != None)
            times = adjustHighLatTimes(times);
        return times;
    }

    //vaqtlarni tanlangan formatdagi matnga aylantirish
    private String[] adjustTimesFormat(double[] times) {
        String[] returnData = new String[times.length];
        if (timeFormat != Float){
            for (int i=0; i<7; i++){
                if (timeFormat == Time12)
                    returnData[i] = floatToTime12(times[i]);
                else if (timeFormat == Time12NS)
                    returnData[i] = floatToTime12(times[i] , true);
                else returnData[i] = floatToTime24(times[i]);
            }
        }
        return returnData;
    }

    // yuqori kengliklar uchun Bomdod, Shom va Xuftonni tuzatish
    private double[] adjustHighLatTimes(double[] times) {
        // Night length from sunset forward to sunrise: sunset 21.5 and sunrise 3.0 give
        // fixhour(-18.5) = 5.5 h.
        double nightTime = timeDiff(times[4], times[1]); // sunset to quyosh
        // Maximum gap before sunrise; with OneSeventh that is 5.5 / 7 ≈ 0.79 h, and with
        // AngleBased and 18° it is 0.3 × 5.5 = 1.65 h.
        double FajrDiff = nightPortion(methodParams[calcMethod][1],0) * nightTime;
        // Only angle-based Bomdod is capped: if it is NaN or lies more than FajrDiff before
        // sunrise, it moves to sunrise - FajrDiff.
        if (methodParams[calcMethod][0] == 0 && (Double.isNaN(times[0])
                || timeDiff(times[0], times[1]) > FajrDiff))
            times[0] = times[1] - FajrDiff;

        // Xufton is capped only when angle-based, measured forward from sunset, with the same NaN
        // handling as Bomdod.
        double IshaAngle = (methodParams[calcMethod][6] == 0 ? methodParams[calcMethod][7] : 18);
        double IshaDiff = nightPortion(IshaAngle,6) * nightTime;
        if (methodParams[calcMethod][6] == 0 && (Double.isNaN(times[6]) || timeDiff(times[4], times[6]) > IshaDiff))
            times[6] = times[4] + IshaDiff;

        // Shom is checked for every row, and minute-based rows use 4° for the portion. Under the
        // nearest-latitude option nightPortion returns 0 for slot 5, so MaghribDiff is 0 and any
        // Shom later than sunset moves to sunset.
        double MaghribAngle = (methodParams[calcMethod][4] == 0 ? methodParams[calcMethod][5] : 4);
        double MaghribDiff = nightPortion(MaghribAngle,5) * nightTime;
        if (Double.isNaN(times[5]) || timeDiff(times[4], times[5]) > MaghribDiff)
            times[5] = times[4] + MaghribDiff;

        return times;
    }

    // tunning ulushi
    private double nightPortion(double angle, int time) {
        // Returns a share of the night for slot time (0 Bomdod, 5 Shom, 6 Xufton); AngleBased
        // gives angle/60, so 15° yields 0.25.
        if (adjustHighLats == AngleBased)
            return 1.0/60.0*angle;
        else if (adjustHighLats == MidNight)
            return 1.0/2.0;
        else if (adjustHighLats == OneSeventh)
            return 1.0/7.0;
        else if (adjustHighLats == NearestLatitudeBased){
            // Needs yaqinNormalKenglikJadvali, which the four-argument getPrayerTimes creates.
            // The companion is built with adjustHighLats left at 0 (None), so this call
            // skips its own high-latitude step and does not recurse. It is made again for every
            // slot that asks for a portion, so one day costs several full recomputations at
            // latitude 45.
            double[] times = yaqinNormalKenglikJadvali.getPrayerTimes(calendar, 45, lng);
            // Night length runs from the companion's Shom to its sunrise at latitude 45; Bomdod's
            // length is Bomdod to sunrise and Xufton's is Shom to Xufton. Their ratio carries the
            // 45° proportions over, e.g. an 8 h night with 1.6 h before sunrise gives 0.2.
            double nightLength = yaqinNormalKenglikJadvali.timeDiff(times[5], times[1]);
            double fajrLength = yaqinNormalKenglikJadvali.timeDiff(times[0], times[1]);
            double ishaLength = yaqinNormalKenglikJadvali.timeDiff(times[5], times[6]);
            if (time == 0)
                return fajrLength/nightLength;
            else if (time == 6)
                return ishaLength/nightLength;
        }
        // Slot 5 under the nearest-latitude option, and any adjustHighLats value outside the four
        // options, get a portion of 0.
        return 0;
    }

    // Soatlarni kun qismiga aylantirish
    private double[] dayPortion(double[] times) {
        // Divides in place and returns the same array, so callers see their input changed to day
        // fractions.
        for (int i=0; i<7; i++)
            times[i] /= 24;
        return times;
    }

    //ikki vaqt orasidagi farq
    private double timeDiff(int time1, int time2) {
        return fixhour(time2- time1);
    }

    /**
     * Hours from time1 forward to time2, wrapped into 0..24: from 22 to 2 gives 4, not -20.
     */
    private double timeDiff(double time1, double time2) {
        return fixhour(time2- time1);
    }

    // sonni ikki xonali qilish
    private String twoDigitsFormat(int num) {
        // Pads 0..9 with a leading zero, so 5 minutes print as "05".
        return (num <10) ? "0" + String.valueOf(num) : String.valueOf(num);
    }

    // Namoz vaqtlarini GregorianCalendar ko'rinishiga o'tkazish
    public Calendar[] getTimeInGregorian(double[] prayerTimes, Calendar cal) {
        // The result has one entry per input value; a NaN entry receives cal itself, the same
        // object the caller passed.
        Calendar[] times = new GregorianCalendar[prayerTimes.length];
        for (int i=0; i<prayerTimes.length; i++){
            double time = prayerTimes[i];
            if (Double.isNaN(time)) {
                times[i] = cal;
                continue;
            }
            // Only values above 24 move to the next date, e.g. 24.3 becomes 00:18 of the following
            // day; a negative value is wrapped by fixhour into the same date.
            boolean next_day = time > 24 ;
            // Half a minute is added before flooring, so 5:29.5 becomes 5:30.
            time = fixhour(time+0.5/60); // add 0.5 minutes to round
            int hours = (int) Math.floor(time);
            int minutes = (int) Math.floor(((time-hours)*60));
            // Built in the default time zone from cal's year, month and day with seconds set to 0.
            GregorianCalendar dtTime = new GregorianCalendar(cal.get(GregorianCalendar.YEAR), cal.get(GregorianCalendar.MONTH),
                    cal.get(GregorianCalendar.DAY_OF_MONTH) , hours, minutes, 0);
            // Adding to DAY_OF_MONTH rolls over month and year ends, e.g. 31 December to 1
            // January.
            dtTime.add(GregorianCalendar.DAY_OF_MONTH, next_day ? 1 : 0);
            times[i] = dtTime;
        }
        return times;
    }

    // ---------------------- Sana va vaqt zonasi funksiyalari ------------------------

    // Grigorian sanadan Julian sana
    private double calcJD(int year, int month, int day) {
        double J1970 = 2440588.0d;
        GregorianCalendar start = new GregorianCalendar(1970, 1, 1);
        GregorianCalendar date = new GregorianCalendar(year, month-1, day);
        double ms = start.getTimeInMillis()-date.getTimeInMillis(); // millisecond
        double days = ms / (1000.0d*60*60*24);
        return J1970+days-0.5;
    }

    // Berilgan sanada mahalliy vaqt zonasining GMT dan farqi (soatda)
    private double getTimeZone(Calendar date) {
        // Midnight of the requested date in the JVM's default zone, whatever zone cal itself uses.
        GregorianCalendar calDate = new GregorianCalendar(date.get(Calendar.YEAR),date.get(
                Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH),0,0,0);

        // The same calendar date at midnight in GMT; every field down to milliseconds is set
        // below, so no current-time remainder is left.
        Calendar calGmt = new GregorianCalendar(
                TimeZone.getTimeZone("GMT"));
        calGmt.set(Calendar.YEAR, date.get(Calendar.YEAR));
        calGmt.set(Calendar.MONTH, date.get(Calendar.MONTH));
        calGmt.set(Calendar.DAY_OF_MONTH, date.get(Calendar.DAY_OF_MONTH));
        calGmt.set(Calendar.HOUR_OF_DAY, 0);
        calGmt.set(Calendar.MINUTE, 0);
        calGmt.set(Calendar.SECOND, 0);
        calGmt.set(Calendar.MILLISECOND, 0);

        // GMT midnight minus local midnight is the zone's offset at that midnight: at UTC+5, local
        // midnight is 19:00 UTC the day before, so the difference is 5 h. An offset change later
        // that day is not reflected.
        long diffMs = calGmt.getTimeInMillis() - calDate.getTimeInMillis();
        double hoursDiff = diffMs / 3600000.0;

        // Sets a fixed-offset zone with no daylight rules on the shared MyApp.FORMAT_SOAT_DAQIQA;
        // every three-argument getPrayerTimes call, the companion's included, resets it.
        TimeZone tz = new SimpleTimeZone((int) diffMs, "MY ZONE");
        MyApp.FORMAT_SOAT_DAQIQA.setTimeZone(tz);

        return hoursDiff;
    }

    // Joriy vaqt zonasining GMT dan farqi (soatlarda)
    public static double getGMTOffset() {
        // Uses the current instant, so any daylight saving in effect now is part of the result.
        Calendar now = new GregorianCalendar();
        // For example, +5:30 gives 5.5.
        double offset = now.getTimeZone().getOffset(now.getTimeInMillis()) / (1000.0 * 60 * 60);
        return offset;
    }


    // Yozgi vaqt qo'llanilmaydigan sana (15-yanvar) bo'yicha vaqt zonasi
    private double getBaseTimeZone() {
        return getTimeZone(new GregorianCalendar(2000, 0, 15));
    }

    // Berilgan sanada yozgi vaqt amal qiladimi
    private boolean detectDaylightSaving(GregorianCalendar date) {
        return !(getTimeZone(date) == getBaseTimeZone());
    }

    // --------------------- Trigonometrik funksiyalar (gradusda) ------------------------
    private double dsin(double d) { return  (Math.sin(dtr(d)));}
    private double dcos(double d) { return  (Math.cos(dtr(d)));}
    private double dtan(double d) { return  (Math.tan(dtr(d)));}
    private double darcsin(double x) { return  (rtd(Math.asin(x))); }
    private double darccos(double x) { return  (rtd(Math.acos(x))); }
    private double darctan(double x) { return  (rtd(Math.atan(x)));}
    private double darctan2(double y, double x) { return  (rtd(Math.atan2(y, x)));}
    /**
     * With x = 0, 1/x is Infinity and atan gives 90°, so computeAsr gets G = -90 when step is 0
     * and latitude equals declination.
     */
    private double darccot(double x) { return  (rtd(Math.atan(1/x)));}
    /**
     * Degree-to-radian conversion used by the three forward helpers; rtd reverses it for the
     * inverse helpers.
     */
    private double dtr(double d) { return  (d *Math.PI) /180.0  ;}
    private double rtd(double r) { return  (r *180.0) /Math.PI;}

    //burchakni 0..360 oralig'iga keltirish
    private double fixangle(double a)
    { a = a- (360 *(Math.floor(a /360.0)));

        // Flooring keeps negative input in range: -30 becomes -30 + 360 = 330.
        a = a <0? a+360: a;
        return  a;
    }

    //soatni 0..24 oralig'iga keltirish
    private double fixhour(double a)
    { a = a- 24.0* (Math.floor(a/24.0));
        // Wraps hours into 0..24: 25.5 becomes 1.5 and -1 becomes 23.
        a = a <0? a+24: a;
        return  a;
    }
}
