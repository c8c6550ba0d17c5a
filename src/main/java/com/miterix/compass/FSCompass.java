package com.miterix.compass;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

/**
 * Main compass screen. The Rose view fills the window, with the inflated button layout stacked on
 * top of it. Orientation events turn the rose and update the direction labels. Magnetic field
 * events set the text of a hidden strength button.
 */
public class FSCompass extends ActionBarActivity implements SensorEventListener {
	
    private String savedLanguage;
    private String currentLanguage;
    
    private TextView vlb;
    private TextView vlt;
    private TextView hll;
    private TextView hlr;
	private TextView tlDirectionTV; // Topleft and Topright direction textview
	private TextView trDirectionTV;

	private Button analysisBtn;	// Analysis button
	private Button mfBtn;		// Magnetic field button (this button is hidden by default)
	private Button showListBtn;	// Show building list button

    @SuppressWarnings("unused")
	private TextView x;
    @SuppressWarnings("unused")
	private TextView y;
    @SuppressWarnings("unused")
	private TextView z;
    @SuppressWarnings("unused")
	private TextView xy;
    
    // Values entered in the analysis dialog
    private int input_angle;
    private int input_year;
    
    // Angle in degrees
    private float angle = 0.0f;
    
	// FengShui Business Object
	private FengShuiBO fsbo;	
	
	// View holder
	private View mainV;
	private LayoutInflater factory;

	// Compass
	private Rose rose;
	
	// Orientation sensor object
    private SensorManager sensorManager;

    // Determine if we should show the grid lines
    private int enableGrid = 0;
    
	private DrawerLayout drawerLayout;

	private ListView drawerLV;

	private ActionBarDrawerToggle abdt;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar stays hidden even though initMenu later enables its home button.
        this.getSupportActionBar().hide();
        
		// Initialize language
		Locale locale = this.getBaseContext().getResources().getConfiguration().locale;
		// Maps the system locale to the app's language codes. zh_CN becomes "zh-CN" and any other
		// zh becomes "zh". en_CN, en_HK and en_TW become "zh". Everything else becomes "en".
		String country = locale.getCountry();
		String lang = locale.getLanguage();
		currentLanguage = "en";
		if (lang.equals("zh")) {
			currentLanguage = "zh";
			if (country.equals("CN")) {
				currentLanguage = "zh-CN";
			}
		}else if (lang.equals("en")){
			if (country.equals("CN")||country.equals("HK")||country.equals("TW")){
				currentLanguage = "zh";
			}
		}

		// Initialize Business logic for Feng Shui
		fsbo = new FengShuiBO(this);
        
        // At the moment we only have one interface, so not using a dyanmic view
        rose = new Rose(this);
        factory = LayoutInflater.from(this);
        // mainV must be inflated before initView, which looks up all of its views in it.
        mainV = factory.inflate(R.layout.main_with_menu, null);
        
        // retrieve preference 
        restorePrefs();

        // Initialise view
        initView();

        // replace language
        if ((!savedLanguage.equals("unknown")) && (!savedLanguage.equals(currentLanguage))) {
        	// We found a different language than the system prompt. replace it
        	Locale newLocale;
        	// Stored codes containing "-" are assumed to be exactly "ll-CC", so "zh-CN" becomes
        	// Locale("zh", "CN"). A shorter string would throw here.
        	if (savedLanguage.contains("-")) {
            	newLocale = new Locale(savedLanguage.substring(0, 2), savedLanguage.substring(3, 5));
            }else{
            	newLocale = new Locale(savedLanguage);
            }

            // Updating the resource configuration makes the later setText(R.string...) calls in
            // refresh resolve in the saved language.
            Locale.setDefault(newLocale);
            Configuration config = new Configuration();
            config.locale = newLocale;
            getResources().updateConfiguration(config,
					getResources().getDisplayMetrics());

            currentLanguage = savedLanguage;
            
            // refresh re-reads LANGUAGE from preferences, which here equals savedLanguage.
            refresh();
        }
        
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        
        // Must run after initView, because findViewById on the activity only finds the drawer once
        // initView has set the content views.
        initMenu();
    }
    
    @Override
    public void onResume() {
        // Both listeners go to this activity and are told apart by sensor type in onSensorChanged.
        // onPause removes them, so sensors only report while the screen is in front.
        super.onResume();
        // monitor orientation values to know which way we are facing
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
        		SensorManager.SENSOR_DELAY_NORMAL);
        // monitor magnetic field values to estimate the field strength
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
        		SensorManager.SENSOR_DELAY_GAME);
    }
    
    @Override
    public void onPause() {
        // Saving on every pause keeps the grid state and a chosen language across restarts.
        super.onPause();
        // unregister the sensor listeners
        sensorManager.unregisterListener(this);

        // Save the user preferences. We need an Editor object to make preference changes.
    	storePrefs();
    }
    
    @Override
    protected void onPrepareDialog (int id, Dialog dialog)
    {
    	// Runs each time the analysis dialog is shown, so the door angle field is refilled with
    	// the current heading, not the value typed last time.
    	switch (id) {
            
        case Const.DIALOG_ANALYSIS:
        	EditText et = (EditText) dialog.findViewById(R.id.door_angle);
			et.setText(Integer.toString(Math.round(angle)));
        	break;
        }
	}
    
    /**
     * Create a dialog with id DIALOG_ANALYSIS
     * @return
     */
    protected Dialog onCreateDialog(int id) 
    {
    	Dialog dialog = null;

    	
        switch (id)
        {
        case Const.DIALOG_ANALYSIS:
		    final LayoutInflater factory = LayoutInflater.from(this);
		    final View mav = factory.inflate(R.layout.dialog_analysis, null);
	    	
		    // Try create adpater
	    	ArrayAdapter<?> adapter = ArrayAdapter.createFromResource(
		            this, R.array.dialog_years, android.R.layout.simple_spinner_item);
		    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		     final Spinner yearselection = (Spinner)mav.findViewById(R.id.year);
			 yearselection.setAdapter(adapter);
			 // Spinner positions start at 0 and the OK handler adds 1, so position 7 gives year 8.
			 yearselection.setSelection(7); // default set to 8
	         dialog = 
	        	new AlertDialog.Builder(FSCompass.this)
	                .setTitle(R.string.start_analysis)
	                .setView(mav)
	                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int whichButton) {
	                    	
	                        // User clicked OK so do some stuff 
	                    	EditText input_door = (EditText) mav.findViewById(R.id.door_angle);
	                    	
	                    	// Try to get the door angle
	                    	try {
	                    		// Empty or non-numeric input becomes 0. Numbers are not
	                    		// range-checked, so 400 is passed on as 400.
	                    		input_angle = Integer.parseInt(input_door.getText().toString());
	                    	} catch (Exception e) {// empty or invalid input
	                    		input_angle = 0;
	                    	}

	                    	// Find out the year
	                    	Spinner yearselection = (Spinner)mav.findViewById(R.id.year);
	                    	input_year = yearselection.getSelectedItemPosition() + 1;
	                    	
	                    	// Call the result detail activity
	            			Intent intent = new Intent(getApplicationContext(), ShowAnalysisResult.class);
	            			// ShowAnalysisResult receives these extras. Its result comes back to
	            			// onActivityResult under request code 0.
	            			intent.putExtra("ANGLE", input_angle);
	            			intent.putExtra("YEAR", input_year);
	            			intent.putExtra("FROM", "COMPASS");
	            			startActivityForResult(intent, 0);
	                    }
	                })
	                .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int whichButton) {
	                    }
	                })
	            .create();
	        // Installs the content now, so that onPrepareDialog finds door_angle also where
	        // showDialog prepares a new dialog before it is created (Robolectric).
	        dialog.create();
	        // Give the year selection the focus
		    yearselection.setFocusable(true);
		    yearselection.setFocusableInTouchMode(true);
	        yearselection.requestFocus();
	        yearselection.requestFocusFromTouch();             
            break;
        }
    	
    	// Any id other than DIALOG_ANALYSIS returns null.
    	return dialog;
    }
    
    /**
     * Call by onCreate to initialise references to the views
     */
    public void initView() {
        vlb = (TextView)mainV.findViewById(R.id.vlinebottom);
        vlt = (TextView)mainV.findViewById(R.id.vlinetop);
        hll = (TextView)mainV.findViewById(R.id.hlineleft);
        hlr = (TextView)mainV.findViewById(R.id.hlineright);
        
        // enableGrid comes from restorePrefs, so onCreate must call restorePrefs before initView.
        if (enableGrid == 0) {
	        hll.setVisibility(View.INVISIBLE);
	        hlr.setVisibility(View.INVISIBLE);
	        vlb.setVisibility(View.INVISIBLE);
	        vlt.setVisibility(View.INVISIBLE);
        } else {
        	hll.setVisibility(View.VISIBLE);
	        hlr.setVisibility(View.VISIBLE);
	        vlb.setVisibility(View.VISIBLE);
	        vlt.setVisibility(View.VISIBLE);
        }
        
        tlDirectionTV = (TextView)mainV.findViewById(R.id.topleft_block);
        tlDirectionTV.setText(fsbo.getWesternDisplay(angle));
        trDirectionTV = (TextView)mainV.findViewById(R.id.topright_block);
        trDirectionTV.setText(fsbo.getChineseDisplay(angle, currentLanguage));

        mfBtn = (Button)mainV.findViewById(R.id.mf);
        // The button stays hidden, but onSensorChanged still sets its text.
        mfBtn.setVisibility(View.GONE);
        
        analysisBtn = (Button)mainV.findViewById(R.id.bottomleft_block);
        analysisBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(Const.DIALOG_ANALYSIS);
			}
		});

        showListBtn = (Button)mainV.findViewById(R.id.bottomright_block);
        showListBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), ShowRecords.class);
				startActivityForResult(intent, 0);
			}
		});

		Button menuBtn = (Button) mainV.findViewById(R.id.btn_menu);
		menuBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (drawerLayout.isDrawerOpen(drawerLV))
					drawerLayout.closeDrawer(drawerLV);
				else
					drawerLayout.openDrawer(drawerLV);
			}
		});


		Button gridLineBtn = (Button) mainV.findViewById(R.id.btn_grid);
		gridLineBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (enableGrid == 0) {
					enableGrid = 1;
					hll.setVisibility(View.VISIBLE);
					hlr.setVisibility(View.VISIBLE);
					vlb.setVisibility(View.VISIBLE);
					vlt.setVisibility(View.VISIBLE);
				} else {
					enableGrid = 0;
					hll.setVisibility(View.INVISIBLE);
					hlr.setVisibility(View.INVISIBLE);
					vlb.setVisibility(View.INVISIBLE);
					vlt.setVisibility(View.INVISIBLE);
				}
			}
		});

        // Order matters: rose becomes the bottom layer and mainV is laid over it at full size.
        setContentView(rose);
        addContentView(mainV, new RelativeLayout.LayoutParams(
        			RelativeLayout.LayoutParams.FILL_PARENT,
        			RelativeLayout.LayoutParams.FILL_PARENT));
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean handled = false;
        
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
             // Back moves the task to the background instead of finishing the activity, so the
             // compass state survives.
             moveTaskToBack(true);
             handled = true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The hardware menu key toggles the same drawer as the on-screen menu button.
			if (drawerLayout.isDrawerOpen(drawerLV)) {
				drawerLayout.closeDrawer(drawerLV);
			} else {
				drawerLayout.openDrawer(drawerLV);
			}
			handled = true;
		} else { // send all other event to super() for processing
            handled = super.onKeyDown(keyCode, event);
        }       
        return handled;
    }      
    
    /**
     * Accuracy changes are ignored.
     */
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    // Updates the display from the magnetic field and orientation sensors.
    public void onSensorChanged(SensorEvent event) {


       if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
       {
    	   // Strength is | |x| - |y| |. For x = 20 and y = -30 this gives 10, which falls in the
    	   // middle band (over 7.5, up to 14).
    	   double magField = Math.abs(Math.abs(event.values[0]) - Math.abs(event.values[1]));
  		   if (magField <= 7.5) {
   			mfBtn.setText(R.string.mf_strength_1);
  		   } else if (magField > 7.5 && magField <= 14){
   			mfBtn.setText(R.string.mf_strength_2);
  		   } else {
   			mfBtn.setText(R.string.mf_strength_3);
  		   }
  		}
       else
       { // This is the direction sensor
    	   // Every event that is not magnetic field is treated as orientation. values[0] is the
    	   // azimuth in degrees, rounded so that 359.6 becomes 360.
    	   angle = Math.round(event.values[0]);

    	   // format display result
    	   tlDirectionTV.setText(fsbo.getWesternDisplay(angle));
    	   trDirectionTV.setText(fsbo.getChineseDisplay(angle, currentLanguage));
    	   rose.setDirection((int)angle);

    	}

    }    


	


    private void storePrefs()
    {
    	// Each key is written in its own committed edit, and the keys must match those read in
    	// restorePrefs and refresh.
    	SharedPreferences settings = getSharedPreferences("PREF_DATA", MODE_PRIVATE);
    	settings.edit().putInt("ENABLE_GRID", enableGrid).commit();
    	// Only a stored choice is written back, so a language taken from the device follows a
    	// later device change.
    	if (!savedLanguage.equals("unknown")) {
    		settings.edit().putString("LANGUAGE", currentLanguage).commit();
    	}
    }

    private void restorePrefs()
    {
    	SharedPreferences settings = getSharedPreferences("PREF_DATA", MODE_PRIVATE);
    	enableGrid = settings.getInt("ENABLE_GRID", 0);
    	// "unknown" means no language has been stored yet, so onCreate keeps the system-derived
    	// one.
    	savedLanguage = settings.getString("LANGUAGE", "unknown");
    }

	private void refresh()
	{
		SharedPreferences settings = getSharedPreferences("PREF_DATA", MODE_PRIVATE);
    	// Takes the stored value, not the in-memory one. With nothing stored, currentLanguage
    	// becomes "unknown".
    	currentLanguage = settings.getString("LANGUAGE", "unknown");
        
		analysisBtn.setText(R.string.start_analysis_with_newline);
		showListBtn.setText(R.string.my_building);		

		tlDirectionTV.setText(fsbo.getWesternDisplay(angle));
		trDirectionTV.setText(fsbo.getChineseDisplay(angle, currentLanguage));
		
		{ // Change the menu text
	        Button btn = (Button)mainV.findViewById(R.id.btn_grid);
	        btn.setText(R.string.menu_grid_line);
		}
		
		{ // Change the menu text
	        Button btn = (Button)mainV.findViewById(R.id.btn_menu);
	        btn.setText(R.string.menu);
	       
		}
		
		// Rebuilds the drawer so menu_array is reloaded in the new language.
		initMenu();
		
        removeDialog(Const.DIALOG_ANALYSIS); // The dialog needs to rebuild when changed language
	}

	/**
	 * Initialise the menu list on top of the screen.
	 */
	private void initMenu()
	{
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerLV = (ListView) findViewById(R.id.left_drawer);
		
		// Set up the drawer's list view with items and click listener
        String[] menuStringArr = getResources().getStringArray(R.array.menu_array);

		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		
		// set up the drawer's list view with items and click listener
		drawerLV.setAdapter(new MenuArrayAdapter(this, R.layout.drawer_list_item, menuStringArr, new int[]{ R.drawable.menu_compass, R.drawable.menu_record, R.drawable.menu_setting, R.drawable.menu_question, R.drawable.menu_info, R.drawable.menu_email }));		
		
		// Positions 0 to 5 must follow the order of menu_array and of the icon array passed to the
		// adapter.
		drawerLV.setOnItemClickListener(new ListView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						// display view for selected nav drawer item
						switch (position) {
						// Position 0 is this compass screen, so it only closes the drawer.
						case 0:
							drawerLayout.closeDrawer(drawerLV);
							break;

						case 1:
							Intent intent = new Intent(getApplicationContext(), ShowRecords.class);
							startActivityForResult(intent, 0);
							drawerLayout.closeDrawer(drawerLV);
							break;

						case 2:
							Intent intent2 = new Intent(getApplicationContext(), Preferences.class);
							startActivityForResult(intent2, 0);
							drawerLayout.closeDrawer(drawerLV);
							break;

						case 3:
							Intent intent3 = new Intent(getApplicationContext(), ShowHelp.class);
							startActivityForResult(intent3, 0);
							drawerLayout.closeDrawer(drawerLV);
							break;

						case 4:
							Intent intent4 = new Intent(getApplicationContext(), ShowAbout.class);
							startActivityForResult(intent4, 0);
							drawerLayout.closeDrawer(drawerLV);
							break;

						case 5:
							// The message/rfc822 type limits the chooser to email apps.
							Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND); 
							emailIntent.setType("message/rfc822") ; 
							emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{Const.EMAIL_ADDRESS}); 
							emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_subject)); 
							startActivity(Intent.createChooser(emailIntent, getString(R.string.send_email)));
							drawerLayout.closeDrawer(drawerLV);
							break;

						}
					}
		});
		
		// enable ActionBar app icon to behave as action to toggle nav drawer
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		
		// ActionBarDrawerToggle ties together the proper interactions
		// between the sliding drawer and the spinner, slide animation, arrow animations, etc
		abdt = new ActionBarDrawerToggle(this, drawerLayout,
				R.drawable.ic_drawer,
				R.string.app_name,
				R.string.app_name) {
			@Override
			public void onDrawerOpened(View drawerView) {
			}

			@Override
			public void onDrawerClosed(View view) {
			}
		};
		
		// The toggle's open and close callbacks do nothing, so it only animates the drawer icon.
		drawerLayout.setDrawerListener(abdt);
	}	

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// syncState must follow onRestoreInstanceState, or the drawer icon can show the wrong open
		// or closed state.
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		abdt.syncState();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		abdt.onConfigurationChanged(newConfig);
	}	
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes home-button presses to open or close the drawer.
        if (abdt.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

	/**
	 * Refreshes the screen when a started activity reports a language change.
	 */
	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data)
	{
		super.onActivityResult(reqCode, resultCode, data);

		if (resultCode == Const.AR_CHANGED_LANGUAGE)
		{
			// Forwarding the result code lets this activity's own caller refresh for the new
			// language as well.
			setResult(Const.AR_CHANGED_LANGUAGE); // Pass the language change on to the caller
			refresh();
        }
    }	
    
    private void loadAd()
    {
    	AdView adView = (AdView)findViewById(R.id.adView);
    	// The layout may have no adView, in which case no request is made.
    	if (adView != null)
    	{
    		// Perform Ad
    		AdRequest adRequest = new AdRequest.Builder().build();
    		adView.loadAd(adRequest);
    	}
    }
}
