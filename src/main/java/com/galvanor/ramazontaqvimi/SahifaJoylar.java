/*
 * Lists nearby places of one chosen category around the location stored in the app settings,
 * requested with "distance" ordering. onCreate builds that Location, adds one JoyTuruButton for
 * each JoyTurlari value and selects the first one, which starts a background fetch through
 * GooglePlacesService. The fetch replaces placeList and caches category icons in categoryBitmaps,
 * and then a new adapter is bound on the UI thread. Tapping a row opens the place in a map app
 * chooser. The right action-bar button opens GoogleMapActivity only when the device passes the
 * Play Services, OpenGL ES and package version checks.
 */
package com.galvanor.ramazontaqvimi;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.galvanor.ramazontaqvimi.apis.google.api.GooglePlacesService;
import com.galvanor.ramazontaqvimi.apis.google.api.Place;
import com.galvanor.ramazontaqvimi.controler.ActivityFragmentCommunication;
import com.galvanor.ramazontaqvimi.controler.IFragmentRightMenu;
import com.galvanor.ramazontaqvimi.controler.Tuzilma;
import com.galvanor.ramazontaqvimi.controler.UmumiyFunksiyalar;
import com.galvanor.ramazontaqvimi.dao.UserInfosDatabase;
import com.galvanor.ramazontaqvimi.models.JoyTurlari;
import com.galvanor.ramazontaqvimi.widget.JoyTuruButton;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
public class SahifaJoylar extends BaseFragmentActivity implements IFragmentRightMenu {

	String mTitle;
	
    UserInfosDatabase sql;

	/**
	 * Replaced by the first button's category when onCreate selects that button.
	 */
	JoyTurlari tanlanganTur = JoyTurlari.Masjid;
	/**
	 * Built once in onCreate from the settings; every fetch and every distance uses it, so a
	 * changed setting takes effect only after the screen is recreated.
	 */
	Location loc;
	
	ListView list;
	Resources res;
	ChoiceButtonOnClick choiceBtnClick;
	/**
	 * Holds the dialog of the most recently started fetch; onPostExecute and onDestroy dismiss
	 * whatever dialog it references at that moment.
	 */
	private ProgressDialog progressDialog;
	
    /**
     * Keyed by the place's icon string; it is synchronized because the fetch task fills it on a
     * background thread while getView reads it on the UI thread.
     */
    private Map<String, Bitmap> categoryBitmaps = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    private List<Place> placeList = new ArrayList<Place>();
    
    static final String FOURSQUARE_API_URI = "https://api.foursquare.com/v2/venues/search";
    static final String APP_CLIENT_ID = "YOUR_FOURSQUARE_CLIENT_ID";
    static final String APP_CLIENT_SECRET = "YOUR_FOURSQUARE_CLIENT_SECRET";	
    
    ActivityFragmentCommunication comm;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            
            setContentView(R.layout.fragment_sahifa_joylar);

    		res = getResources();
    		
            UserInfosDatabase sql = UserInfosDatabase.getInstance(this);
            Tuzilma sozlamalar = sql.SozlamalarniOl();
            
            // Values are parsed from their text form, so a non-numeric setting makes
            // Double.valueOf throw NumberFormatException, which onCreate does not catch.
            double lng = Double.valueOf(sozlamalar.get("Uzunlik").toString());
            double lat = Double.valueOf(sozlamalar.get("Kenglik").toString());

            loc = new Location("Mening joyim");
    		loc.setLatitude(lat);
    		loc.setLongitude(lng);

   			mTitle = res.getString(R.string.Joylar);
	        this.getSupportActionBar().setTitle(mTitle);
	        this.getSupportActionBar().setHomeButtonEnabled(true);

            InvalidateRightMenu((ImageButton) findViewById(R.id.rightButton));

            list = (ListView) findViewById(R.id.JoylarRoyhati);
            list.setEmptyView (findViewById(R.id.BoshRoyhat)); 

            choiceBtnClick = new ChoiceButtonOnClick();
            LinearLayout joyTuriButtonsContainer = (LinearLayout) findViewById(R.id.JoyTurlari);

            // The weight sum equals the button count, and each button gets width 0 and weight 1,
            // so with 4 categories each button takes a quarter of the row.
            int btnCount = JoyTurlari.values().length;
            joyTuriButtonsContainer.setWeightSum(btnCount);
            
            // cur starts at 1, so values()[cur - 1] places the buttons in the enum's declaration
            // order.
            for (int cur = 1; cur <= btnCount; cur++) {
            	JoyTuruButton btn = new JoyTuruButton(this, joyTuriButtonsContainer);
	            
	            TableLayout.LayoutParams params = new TableLayout.LayoutParams(0, TableLayout.LayoutParams.WRAP_CONTENT, 1f);
	            params.setMargins(0, 0, 0, 0);
            	btn.setLayoutParams(params);
            	btn.setJoyTuru(JoyTurlari.values()[cur - 1]);
                btn.setOnClickListener(choiceBtnClick);
                
                joyTuriButtonsContainer.addView(btn);
            }
            // Guards against an enum with no values; otherwise the first button is marked selected
            // and its click logic runs, which starts the first fetch.
            if (btnCount > 0) {
            	JoyTuruButton btn = (JoyTuruButton) joyTuriButtonsContainer.getChildAt(0);
            	btn.setSelected(true);
            	ProcessChoiceButtonClick(btn);
            }
    }
    
    /**
     * Fetches each distinct icon at most once and reuses any cached entry. It is called from
     * doInBackground, so the blocking getBitmap calls run off the UI thread. A null bitmap is
     * stored as null, and because get then returns null, that icon is fetched again on the next
     * refresh.
     */
    public void RefreshCategoryBitmaps(List<Place> placeList) {
        for (Place place : placeList) {
            Bitmap bitmap = categoryBitmaps.get(place.getIcon());

            if (bitmap == null) {
                String source = place.getIcon();

                bitmap = UmumiyFunksiyalar.getBitmap(source);

                categoryBitmaps.put(place.getIcon(), bitmap);
            }

        }
    }

    /**
     * Returns the cached icon or null; with null, setImageBitmap leaves the row's icon empty.
     */
    private Bitmap getCategoryBitmap(String cat) {
	        Bitmap bitmap = categoryBitmaps.get(cat);
	
	        if (bitmap != null) {
	            return bitmap;
	        }
    		
        return null;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return true;
    }
   
    /**
     * Holds a row's child views in the row tag so a recycled row skips the findViewById lookups.
     */
    static class ViewHolder {
        TextView txtPlaceName;
        TextView txtPlaceAddress;
        RelativeLayout layout;
        ImageView icon;
        TextView distance;
        TextView checkins;
        RadioButton radio;
    }
    
    /**
     * The order matters: the button updates its own state, then the category is stored, and only
     * then does updateList start a fetch that reads tanlanganTur on a background thread.
     */
    private void ProcessChoiceButtonClick(JoyTuruButton btn) {
    	btn.btnOnClick();
    	tanlanganTur = btn.getJoyTuru();
    	updateList();
    }
    
    class GooglePlacesTableAdapter extends ArrayAdapter<Place> {
        GooglePlacesTableAdapter(List<Place> placeList) {
            super(SahifaJoylar.this, R.layout.places_list_row, placeList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            ViewHolder holder = null;

            if (row == null) {
            	row = getLayoutInflater().inflate(R.layout.places_list_row, parent, false);

            	holder = new ViewHolder();
            	holder.txtPlaceName = (TextView) row.findViewById(R.id.row_placename);
                holder.txtPlaceAddress = (TextView) row.findViewById(R.id.row_placeaddress);
                holder.layout = (RelativeLayout) row.findViewById(R.id.row_layout);
                holder.icon = (ImageView) row.findViewById(R.id.place_icon);
                holder.distance = (TextView) row.findViewById(R.id.place_distance);
                holder.checkins = (TextView) row.findViewById(R.id.place_checkins);
                
                row.setTag(holder);
            }
            else {
            	holder = (ViewHolder) row.getTag();
            }

            // place is final so the click listener below can capture it; each bind replaces the
            // row's previous listener.
            final Place place = getItem(position);
            
            // Any exception while binding is printed, and the row is still returned, possibly only
            // partly filled.
            try {
	            holder.txtPlaceName.setText(place.getName());

	            // distanceTo returns metres as a float, which getDistanceInString turns into metre
	            // or kilometre text.
	            holder.distance.setText(getDistanceInString(loc.distanceTo(place.getLocation())));
	            holder.txtPlaceAddress.setText(place.getVicinity());

	            holder.icon.setImageBitmap(getCategoryBitmap(place.getIcon()));

	            row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// This loc is the place's own position and shadows the activity's loc
						// inside the listener.
						Location loc = place.getLocation();
						openPlaceOnMap(loc.getLatitude(), loc.getLongitude(), place.getName(), place.getVicinity());
					}
	            });

            }
            catch (Exception ex)    {
            	ex.printStackTrace();
            }

            return row;
    	}
    }
    
    @Override
    protected void onDestroy() {
        // A fetch still running leaves its dialog to the destroyed window otherwise.
        if (progressDialog != null)
            progressDialog.dismiss();
        super.onDestroy();
    }
    
    private void updateList() {
        // Each call starts a separate task that shows the screen's progress dialog anew; earlier
        // tasks keep running.
        new GooglePlacesListRefresher().execute();
    }
    
    private void openPlaceOnMap(Double lt, Double ln, String name, String adress) {
    	// For lt 41.3, ln 69.2 and name Name this builds geo:41.3,69.2?q=41.3%2C69.2(Name)&z=16.
    	// Only the query part is encoded, and the chooser lets the user pick a map app each time.
    	String uriBegin = "geo:" + lt + "," + ln;
    	String query = lt + "," + ln + "(" + name + ")";
    	String encodedQuery = Uri.encode(query);
    	String uriString = uriBegin + "?q=" + encodedQuery + "&z=16";
    	Uri uri = Uri.parse(uriString);
    	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    	startActivity (Intent.createChooser(intent, res.getString(R.string.HaritaTanlang)));
    }
    
    
    /**
     * Runs one places fetch. onPreExecute shows a dialog on the UI thread, doInBackground replaces
     * placeList and fills the icons off that thread, and onPostExecute binds a new adapter and
     * dismisses the dialog.
     */
    private class GooglePlacesListRefresher extends AsyncTask<Uri, Void, Void> {
    	
    	@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			progressDialog  = new ProgressDialog(SahifaJoylar.this);
			progressDialog.setMessage(res.getString(R.string.IltimosKutingRoyhatYuklanmoqda));
	        progressDialog.show();
		}

		@Override
        protected Void doInBackground(Uri... params) {
            try {
            	Log.i(MyApp.TAG, "Retrieving places at " + loc.getLatitude() + "," + loc.getLongitude());
            	GooglePlacesService service = new GooglePlacesService();
            	
            	// If findPlaces throws, placeList is emptied, so no other category's places stay.
            	placeList = service.findPlaces(loc.getLatitude(), 
            			loc.getLongitude(), tanlanganTur.getCatName(), 0, "distance");
                RefreshCategoryBitmaps(placeList);
            }
            catch (Exception ex) {
            	Log.e(MyApp.TAG, "Error retrieving venues", ex);
            	placeList = new ArrayList<Place>();
            }
            
            return null;
        }
        
        @Override
        protected void onPostExecute(Void result) {
        	// A new adapter over the current placeList is set because doInBackground swapped in a
        	// new list object rather than filling the old one.
        	list.setAdapter(new GooglePlacesTableAdapter(placeList));
        	progressDialog.dismiss();
        }        
    }
    
    private class ChoiceButtonOnClick implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			JoyTuruButton btn = (JoyTuruButton) view;
			ProcessChoiceButtonClick(btn);
		}
    };
    
    public class RightButtonOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Opens GoogleMapActivity only when every check passes; otherwise the tap does
			// nothing. getPackageInfo throws NameNotFoundException for a missing package, which
			// lands in the catch and also leaves the tap silent.
			try {

		        //Check if GooglePlayServices are installed
		        boolean GoodWorking = 
		        		GooglePlayServicesUtil.isGooglePlayServicesAvailable(SahifaJoylar.this) == ConnectionResult.SUCCESS;

		        // Each && short-circuits, so a failed earlier check skips the package lookups that
		        // follow.
		        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		        android.content.pm.ConfigurationInfo configurationInfo = 
		        		am.getDeviceConfigurationInfo();
		        // Check if the device has installed OpenGL ES 2.0 (OpenGL ES 2.0 is required for Maps V2)
		        GoodWorking = GoodWorking && configurationInfo.reqGlEsVersion >= 0x00020000;
		        // Check if the device has installed google play store (Maps V2 Depends on it)
		        GoodWorking = GoodWorking && getPackageManager().getPackageInfo("com.android.vending", 0).versionCode > 1;
		        // Check if GooglePlayService has installed and what version is it (Maps V2 Depends on it)
		        GoodWorking = GoodWorking && getPackageManager().getPackageInfo("com.google.android.gms", 0).versionCode >= 3136136;

		        if (GoodWorking) {
					Intent i = new Intent(SahifaJoylar.this, GoogleMapActivity.class);
	                
					// The category travels as a Serializable extra under the JoyTuru key, and
					// GoogleMapActivity reads it back under that key.
					i.putExtra("JoyTuru", tanlanganTur);
					startActivity(i);
		        }
			}
	        catch (Exception ex) {
	        	ex.printStackTrace();
	        }
		}
    	
    };
    
	@Override
	public boolean InvalidateRightMenu(ImageButton btnRightMenu) {
		btnRightMenu.setImageResource(R.drawable.icon_add_new);
		btnRightMenu.setOnClickListener(new RightButtonOnClickListener());
		return true;
	}

	@Override
	public boolean OnBackButtonPressed() {
		return false;
	}
	
	private String getDistanceInString(float distance) {
		return getDistanceInString(Double.valueOf(distance));
	}

	/*
	 * Kilometr yoki metr sifatida qaytaradi
	 */
	private String getDistanceInString(Double distance) {
		String dist;
		// Above 1000 metres the value is divided by 1000 and labelled with the Kilometr string, so
		// 2500 is formatted as 2.5. Exactly 1000 is not above the limit and stays in metres.
		if (distance > 1000) {
			dist = MyApp.DECIMAL_FORMAT.format(distance / 1000);
			dist = dist + " " + res.getString(R.string.Kilometr);
		}
		else {
			dist = MyApp.DECIMAL_FORMAT.format(distance);					
			dist = dist + " " + res.getString(R.string.Metr);
		}
		
		return dist;
	}
}
