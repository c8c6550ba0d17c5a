/*
 * Shows the result of an analysis for one facing angle and year. onCreate loads any stored
 * language choice, switches the app locale to it if it differs, and opens the DbAdapter, which
 * onDestroy closes. It then reads the ANGLE, YEAR, ADDRESS1, ADDRESS2 and BUILDING_ID extras and
 * calls initView. initView runs FengShuiBO.calc9block, fills the text rows, the nine-cell grids
 * and the sit/door markers, and wires the save, back and help buttons; initMenu builds the
 * navigation drawer. The PREF_DATA LANGUAGE preference is read in onCreate and refresh and written
 * back in onPause. A child activity's result code can close this page or rebuild it through
 * refresh.
 */
package com.miterix.compass;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ShowAnalysisResult extends ActionBarActivity {
	/**
	 * Both values come from the intent extras and are kept so that refresh can rebuild the page
	 * from the same input.
	 */
	private int angle = 0, year = 0;
	private FengShuiBO fsbo;
	/**
	 * actionType is "create" only when both addresses are null; initView sets it and the save
	 * listener reads it.
	 */
	private String addr1, addr2, actionType;
	/**
	 * 0 means the page was not opened for a stored building; it picks the save or edit button
	 * label and how drawer items 0 and 1 behave.
	 */
	private long buildingId = 0;
	// The building that the first save of a new analysis created here
	private long createdId = 0;
	private DbAdapter db;
	private DrawerLayout drawerLayout;
	private ListView drawerLV;
	/**
	 * A language code taken from the device locale ("en", "zh" or "zh-CN"), or the stored choice
	 * once that is applied.
	 */
	private String currentLanguage;
	/**
	 * "unknown" marks that no language has been stored; any other value overrides the device
	 * locale.
	 */
	private String savedLanguage;
	/**
	 * Created in initMenu; onPostCreate, onConfigurationChanged and onOptionsItemSelected all call
	 * it, so initMenu must run in onCreate first.
	 */
	private ActionBarDrawerToggle abdt;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before the comparison below, which reads savedLanguage.
		restorePrefs();
	    Locale locale = getBaseContext().getResources().getConfiguration().locale;
	    String country = locale.getCountry();
	    String lang = locale.getLanguage();
	    // Maps the locale to a code, for example zh_TW gives "zh", zh_CN gives "zh-CN", en_HK
	    // gives "zh", and fr_FR falls through to "en".
	    currentLanguage = "en";
	    if (lang.equals("zh")) {
	    	currentLanguage = "zh";
	    	if (country.equals("CN")) {
	    		currentLanguage = "zh-CN";
	    	}
	    } else if (lang.equals("en") && 
	    		(country.equals("CN") || country.equals("HK") || country.equals("TW"))) {
	    	currentLanguage = "zh";
	    } 
	    if (!savedLanguage.equals("unknown") && !savedLanguage.equals(currentLanguage)) {
	    	Locale newLocale;
	    	if (savedLanguage.contains("-")) {
		    	// Expects the form "xx-YY", so "zh-CN" splits into language "zh" and country "CN";
		    	// a shorter string would make substring(3, 5) throw.
		    	newLocale = new Locale(savedLanguage.substring(0, 2), savedLanguage.substring(3, 5));
	    	} else {
	    		newLocale = new Locale(savedLanguage);
	    	}
	    	// Done before setContentView so that the layout and every string looked up afterwards
	    	// use the chosen language.
	    	Locale.setDefault(newLocale);
	    	Configuration config = new Configuration();
	    	config.locale = newLocale;
	    	getResources().updateConfiguration(config, getResources().getDisplayMetrics());
	    	currentLanguage = savedLanguage;
	    }
	    // Opened before any save click can reach createBuilding or updateBuilding; onDestroy
	    // closes it.
	    db = new DbAdapter(this);
		db.open();
		setContentView(R.layout.result_with_menu);
		// The starting intent must carry extras; keys that are missing fall back to 0 for the
		// numbers and null for the addresses.
		Bundle extras = getIntent().getExtras();
        angle = extras.getInt("ANGLE", 0);
		year = extras.getInt("YEAR", 0);
		addr1 = extras.getString("ADDRESS1");
		addr2 = extras.getString("ADDRESS2");
		buildingId = extras.getLong("BUILDING_ID", 0);
		// Null addresses put initView in create mode; non-null ones prefill the inputs for an
		// update.
		initView(angle, year, addr1, addr2);	
		initMenu();
	}
	
	// a child activity may ask this page to close or to refresh itself
	@Override
	protected void onActivityResult(int request, int result, Intent data) {
		super.onActivityResult(request, result, data);
		// AR_CLOSE_ALL is passed to the parent and closes this page. AR_CHANGED_LANGUAGE is passed
		// on and rebuilds the page in place.
		if (result == Const.AR_CLOSE_ALL) {
			setResult(Const.AR_CLOSE_ALL);
			finish();
		}
		if (result == Const.AR_CHANGED_LANGUAGE) {
			setResult(Const.AR_CHANGED_LANGUAGE);
			refresh();	
		}
		
	}
	/**
	 * Rebuilds the page in the language now stored: it inflates the layout again, so initView and
	 * initMenu must look up and wire the new views.
	 */
	private void refresh() {
		SharedPreferences settings = getSharedPreferences("PREF_DATA", MODE_PRIVATE);
    	// With nothing stored this gives "unknown", and that string is then passed to
    	// getChineseDisplay.
    	currentLanguage = settings.getString("LANGUAGE", "unknown");
		setContentView(R.layout.result_with_menu);	
		initView(angle, year, addr1, addr2);
		initMenu();
		// showDialog caches each dialog after it is first built, so removing them makes
		// onCreateDialog build them again with strings in the new language.
		this.removeDialog(Const.DIALOG_HELP_8);
		this.removeDialog(Const.DIALOG_HELP_9);
		this.removeDialog(Const.DIALOG_HELP_YEAR);
	}

	// init view, display all the fengshui analysis results
	private void initView(int angle, int year, String addr1, String addr2) {
		getSupportActionBar().setTitle(R.string.start_analysis);
		// A new FengShuiBO is made on every call, so the save listener always reads the object
		// from the latest build.
		fsbo = new FengShuiBO(ShowAnalysisResult.this);
		fsbo.calc9block(angle, year); // do all the fengshui calculation first, and pass back to all getter method

		String flystr = fsbo.getResultNineBlock();
		String yearstr = fsbo.getYearString(year);
		String sitdoorc = fsbo.getChineseDisplay(angle, currentLanguage);
		String sitdoorw = fsbo.getWesternDisplay(angle);
		// The cell values are read from index 1 to 9 in the loop below.
		int[] luckArr = fsbo.getLuckArr();
		int[] sitArr = fsbo.getSitArr();
		int[] doorArr = fsbo.getDoorArr();
		String[] eightArr = fsbo.calc8house(angle);
		int[] eightColorArr = fsbo.get8houseColor(angle);
		
		//curYearStrArr and curYearNumArr get current year string / numbers for each cells
		DateFormat df = new SimpleDateFormat("yyyy", Locale.getDefault());							    //get current year
		Date date = new Date();
		// The current year comes from the device clock, formatted with the pattern "yyyy" and
		// parsed back to an int.
		int this_year = Integer.parseInt(df.format(date));
	    String[] curYearStrArr = fsbo.calcCurrentYearString(this_year);
	    String[] curYearNumArr = fsbo.calcCurrentYearNumber(this_year);

	    // sit and door row text
		TextView sitdoorRowTV = (TextView) findViewById(R.id.result_sitdoor);
		// Produces the label, a space, the Chinese display, then the western display in
		// parentheses.
		sitdoorRowTV.setText(getResources().getString(R.string.result_sitdoor_label) 
				+ " " + sitdoorc + " (" + sitdoorw + ")");

		//year row text
		TextView yearRowTV = (TextView) findViewById(R.id.result_year);
		yearRowTV.setText(getResources().getString(R.string.result_year_label) + " " + yearstr);		

		//nine flying row text
		TextView flyRowTV = (TextView) findViewById(R.id.result_fly);
		flyRowTV.setText(getResources().getString(R.string.result_fly_label) + " " + flystr);

		// Save / edit button
		Button saveBtn = (Button) findViewById(R.id.result_save_btn);
		// The listener reads both inputs when it is clicked, so text typed after the page was
		// built is what gets saved.
		saveBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EditText addr1ET = (EditText) findViewById(R.id.result_addr1_input);
				String addr1 = addr1ET.getText().toString();
				
				// An empty input is stored as the untitled placeholder string, so a blank first
				// field is saved as the untitled_addr1 text.
				if (addr1 != null) {
					if (addr1.length() == 0) {
						addr1 = getString(R.string.untitled_addr1);
					}
				}
				
				EditText addr2ET = (EditText) findViewById(R.id.result_addr2_input);
				String addr2 = addr2ET.getText().toString();
				
				if (addr2 != null) {
					if (addr2.length() == 0) {
						addr2 = getString(R.string.untitled_addr2);
					}
				}
				
				// The values come from the current fsbo, so a save after refresh stores the
				// recalculated result.
				String result9 = fsbo.getResultNineBlock();
				int[] luckArr = fsbo.getLuckArr();
				
				String sitdoorc = fsbo.getChineseDisplay(angle, currentLanguage);
				String sitdoorw = fsbo.getWesternDisplay(angle);
				
				// actionType is set later in initView. A create stores the angle, luckArr[1], the
				// nine-block string and the sit/door text. An update changes only the two
				// addresses and leaves the computed fields as they were; after a create, later
				// saves on this page update the building that it made.
				if (actionType.equals("create") && createdId == 0) {
					createdId = db.createBuilding(addr1, addr2, fsbo.getAngle(), luckArr[1], result9, sitdoorc + " (" + sitdoorw + ")");
				} else {
					db.updateBuilding(createdId != 0 ? createdId : buildingId, addr1, addr2);
				}
				// Started for a result so that AR_CLOSE_ALL or AR_CHANGED_LANGUAGE from the
				// records page reaches onActivityResult.
				Intent intent = new Intent(getApplicationContext(), ShowRecords.class);			    
			    startActivityForResult(intent, 0);
			}
		});

		// Back button
		Button backBtn = (Button) findViewById(R.id.result_back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Finishes without setting a result code.
				finish();
			}
		});

		// Help for eight house
		Button help8Btn = (Button) findViewById(R.id.result_8_help);
		help8Btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The first call builds the dialog through onCreateDialog; later calls show the
				// cached one until refresh removes it.
				showDialog(Const.DIALOG_HELP_8);
			}
		});
		
		// Help for nine block
		Button help9Btn = (Button) findViewById(R.id.result_fly_help);
		help9Btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(Const.DIALOG_HELP_9);
			}
		});
		
		// Help for current year
		Button helpYearBtn = (Button) findViewById(R.id.result_current_year_help);
		helpYearBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(Const.DIALOG_HELP_YEAR);
			}
		});
		
		// For current year
		TextView curYearTitle = (TextView) findViewById(R.id.result_current_year);
	    // Gives, for example, the label followed by " (", the current year and "):".
	    curYearTitle.setText(getResources().getString(R.string.result_current_year_label) + " (" + this_year + "):");
	
	    // Address 1, 2 inputs
		actionType = "";
		// Both addresses null means a new analysis; if either one is set, both inputs are filled
		// and saves update.
		if (addr1 == null && addr2 == null) {
			actionType = "create";
		} else {
			actionType = "update";
			EditText addr1ET = (EditText) findViewById(R.id.result_addr1_input);
			addr1ET.setText(addr1);
			EditText addr2ET = (EditText) findViewById(R.id.result_addr2_input);
			addr2ET.setText(addr2);
		}

		
		// All other cells input
		int eightIdArr[] = new int[9];
		// The ids are listed in cell order 1 to 9, matching value index i+1 in the loop.
		eightIdArr[0] = R.id.result81;
		eightIdArr[1] = R.id.result82;
		eightIdArr[2] = R.id.result83;
		eightIdArr[3] = R.id.result84;
		eightIdArr[4] = R.id.result85;
		eightIdArr[5] = R.id.result86;
		eightIdArr[6] = R.id.result87;
		eightIdArr[7] = R.id.result88;
		eightIdArr[8] = R.id.result89;
		
		int flyIdArr[] = new int[9];
		flyIdArr[0] = R.id.result_fly_1;
		flyIdArr[1] = R.id.result_fly_2;
		flyIdArr[2] = R.id.result_fly_3;
		flyIdArr[3] = R.id.result_fly_4;
		flyIdArr[4] = R.id.result_fly_5;
		flyIdArr[5] = R.id.result_fly_6;
		flyIdArr[6] = R.id.result_fly_7;
		flyIdArr[7] = R.id.result_fly_8;
		flyIdArr[8] = R.id.result_fly_9;
		
		int sitIdArr[] = new int[9];
		sitIdArr[0] = R.id.result_sit_1;
		sitIdArr[1] = R.id.result_sit_2;
		sitIdArr[2] = R.id.result_sit_3;
		sitIdArr[3] = R.id.result_sit_4;
		sitIdArr[4] = R.id.result_sit_5;
		sitIdArr[5] = R.id.result_sit_6;
		sitIdArr[6] = R.id.result_sit_7;
		sitIdArr[7] = R.id.result_sit_8;
		sitIdArr[8] = R.id.result_sit_9;
		
		int doorIdArr[] = new int[9];
		doorIdArr[0] = R.id.result_door_1;
		doorIdArr[1] = R.id.result_door_2;
		doorIdArr[2] = R.id.result_door_3;
		doorIdArr[3] = R.id.result_door_4;
		doorIdArr[4] = R.id.result_door_5;
		doorIdArr[5] = R.id.result_door_6;
		doorIdArr[6] = R.id.result_door_7;
		doorIdArr[7] = R.id.result_door_8;
		doorIdArr[8] = R.id.result_door_9;
		
		int yearNumIdArr[] = new int[9];
		yearNumIdArr[0] = R.id.result_year_num_1;
		yearNumIdArr[1] = R.id.result_year_num_2;
		yearNumIdArr[2] = R.id.result_year_num_3;
		yearNumIdArr[3] = R.id.result_year_num_4;
		yearNumIdArr[4] = R.id.result_year_num_5;
		yearNumIdArr[5] = R.id.result_year_num_6;
		yearNumIdArr[6] = R.id.result_year_num_7;
		yearNumIdArr[7] = R.id.result_year_num_8;
		yearNumIdArr[8] = R.id.result_year_num_9;
		
		int yearStrIdArr[] = new int[9];
		yearStrIdArr[0] = R.id.result_year_str_1;
		yearStrIdArr[1] = R.id.result_year_str_2;
		yearStrIdArr[2] = R.id.result_year_str_3;
		yearStrIdArr[3] = R.id.result_year_str_4;
		yearStrIdArr[4] = R.id.result_year_str_5;
		yearStrIdArr[5] = R.id.result_year_str_6;
		yearStrIdArr[6] = R.id.result_year_str_7;
		yearStrIdArr[7] = R.id.result_year_str_8;
		yearStrIdArr[8] = R.id.result_year_str_9;
		
		String[] chineseNumber = this.getResources().getStringArray(R.array.chinese_number);
		// Cell i takes value index i+1, so i=0 writes luckArr[1] to result_fly_1; every luckArr
		// value must be a valid index into chinese_number.
		for (int i = 0; i <= 8; i++) {
			TextView flyTV = (TextView) findViewById(flyIdArr[i]);
			flyTV.setText(chineseNumber[luckArr[i+1]]);
			
			TextView sitTV = (TextView) findViewById(sitIdArr[i]);
			sitTV.setText(Integer.toString(sitArr[i+1]));
			
			TextView doorTV = (TextView) findViewById(doorIdArr[i]);
			doorTV.setText(Integer.toString(doorArr[i+1]));
			
			TextView curYearNumTV = (TextView) findViewById(yearNumIdArr[i]);
			curYearNumTV.setText(curYearNumArr[i+1]);
			TextView curYearStrTV = (TextView) findViewById(yearStrIdArr[i]);
			curYearStrTV.setText(curYearStrArr[i+1]);
			
			TextView eightTV = (TextView) findViewById(eightIdArr[i]);
	        eightTV.setText(eightArr[i+1]);
	        // The eight-house cells are coloured one by one with the matching entry of
	        // get8houseColor.
	        eightTV.setTextColor(eightColorArr[i+1]);
		}
		
		// The direction ids run N, NE, E, SE, S, SW, W, NW; sitIndex and doorIndex index into
		// these arrays, so they must be 0 to 7.
		int fly8directionArr[] = new int[8];
		fly8directionArr[0] = R.id.result_fly_direction_n;
		fly8directionArr[1] = R.id.result_fly_direction_ne;
		fly8directionArr[2] = R.id.result_fly_direction_e;
		fly8directionArr[3] = R.id.result_fly_direction_se;
		fly8directionArr[4] = R.id.result_fly_direction_s;
		fly8directionArr[5] = R.id.result_fly_direction_sw;
		fly8directionArr[6] = R.id.result_fly_direction_w;
		fly8directionArr[7] = R.id.result_fly_direction_nw;
		
		int eight8directionArr[] = new int[8];
		eight8directionArr[0] = R.id.result_8_direction_n;
		eight8directionArr[1] = R.id.result_8_direction_ne;
		eight8directionArr[2] = R.id.result_8_direction_e;
		eight8directionArr[3] = R.id.result_8_direction_se;
		eight8directionArr[4] = R.id.result_8_direction_s;
		eight8directionArr[5] = R.id.result_8_direction_sw;
		eight8directionArr[6] = R.id.result_8_direction_w;
		eight8directionArr[7] = R.id.result_8_direction_nw;
		
		int year8directionArr[] = new int[8];
		year8directionArr[0] = R.id.result_year_direction_n;
		year8directionArr[1] = R.id.result_year_direction_ne;
		year8directionArr[2] = R.id.result_year_direction_e;
		year8directionArr[3] = R.id.result_year_direction_se;
		year8directionArr[4] = R.id.result_year_direction_s;
		year8directionArr[5] = R.id.result_year_direction_sw;
		year8directionArr[6] = R.id.result_year_direction_w;
		year8directionArr[7] = R.id.result_year_direction_nw;
		
		// The same sit and door slots are marked in all three grids; if both indexes are equal,
		// the door text overwrites the sit text in the same view.
		int sitIndex = fsbo.getSitIndex(angle);
		int doorIndex = fsbo.getDoorIndex(angle);
		TextView flySitTV = (TextView) findViewById(fly8directionArr[sitIndex]);
		flySitTV.setVisibility(View.VISIBLE);
		flySitTV.setText("(" + getResources().getString(R.string.sit) + ")");
		TextView flyDoorTV = (TextView) findViewById(fly8directionArr[doorIndex]);
		flyDoorTV.setVisibility(View.VISIBLE);
		flyDoorTV.setText("(" + getResources().getString(R.string.door) + ")");
		TextView eightSitTV = (TextView) findViewById(eight8directionArr[sitIndex]);
		eightSitTV.setVisibility(View.VISIBLE);
		eightSitTV.setText("(" + getResources().getString(R.string.sit) + ")");
		TextView eightDoorTV = (TextView) findViewById(eight8directionArr[doorIndex]);
		eightDoorTV.setVisibility(View.VISIBLE);
		eightDoorTV.setText("(" + getResources().getString(R.string.door) + ")");
		TextView yearSitTV = (TextView) findViewById(year8directionArr[sitIndex]);
		yearSitTV.setVisibility(View.VISIBLE);
		yearSitTV.setText("(" + getResources().getString(R.string.sit) + ")");
		TextView yearDoorTV = (TextView) findViewById(year8directionArr[doorIndex]);
		yearDoorTV.setVisibility(View.VISIBLE);
		yearDoorTV.setText("(" + getResources().getString(R.string.door) + ")");
		
		// Save/edit button label
		if (buildingId == 0) {
			saveBtn.setText(R.string.result_save);
		} else {
			saveBtn.setText(R.string.result_edit);
		}

	}

	/**
	 * Builds each help dialog from the shared dialog_help layout with its own title and content
	 * strings.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog_help9 = null;
		Dialog dialog_help8 = null;
		Dialog dialog_year = null;
		switch (id) {
		case Const.DIALOG_HELP_9:
			dialog_help9 = new Dialog(this);
			dialog_help9.setContentView(R.layout.dialog_help);
			dialog_help9.setTitle(getString(R.string.help9_title));
			TextView textView9 = (TextView)dialog_help9.findViewById(R.id.content);
			textView9.setText(getString(R.string.help9_content));		
			return dialog_help9;
		case Const.DIALOG_HELP_8:
			dialog_help8 = new Dialog(this);
			dialog_help8.setContentView(R.layout.dialog_help);
			dialog_help8.setTitle(getString(R.string.help8_title));
			TextView textView8 = (TextView)dialog_help8.findViewById(R.id.content);
			textView8.setText(getString(R.string.help8_content));		
			return dialog_help8;

		case Const.DIALOG_HELP_YEAR:
			dialog_year = new Dialog(this);
			dialog_year.setContentView(R.layout.dialog_help);
			dialog_year.setTitle(getString(R.string.help_year_title));
			TextView textViewYear = (TextView)dialog_year.findViewById(R.id.content);
			textViewYear.setText(getString(R.string.help_year_content));		
			return dialog_year;
			
		}
		// Any id not listed here gets no dialog.
		return null;	
	}
	
	private void storePrefs() {
	   	SharedPreferences settings = getSharedPreferences("PREF_DATA", MODE_PRIVATE);
	   	// commit() writes synchronously before onPause returns. Only a stored choice is written
	   	// back, so a language taken from the device follows a later device change.
	   	if (!savedLanguage.equals("unknown")) {
	   		// Writes currentLanguage, which refresh may have reloaded from the preference itself.
	   		settings.edit().putString("LANGUAGE", currentLanguage).commit();
	   	}
	}
	
	/**
	 * Called at the start of onCreate; "unknown" is the sentinel that both onCreate and storePrefs
	 * test for.
	 */
	private void restorePrefs() {
	   	SharedPreferences settings = getSharedPreferences("PREF_DATA", MODE_PRIVATE);
	   	savedLanguage = settings.getString("LANGUAGE", "unknown");
	}

	@Override
	public void onPause() {
		super.onPause();
		// Writing on pause keeps a chosen language that the next onCreate compares against.
		storePrefs();
	}
	private void initMenu() {
		// Looked up again on every call because refresh inflates new views.
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLV = (ListView) findViewById(R.id.left_drawer);

        //Populate the Navigation Drawer with options
        String[] menuStringArr = getResources().getStringArray(R.array.menu_array);
        
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        
        // The six icons follow the order of menu_array, whose positions 0 to 5 the click switch
        // below handles.
        MenuArrayAdapter adapter = new MenuArrayAdapter
        	(this, R.layout.drawer_list_item, menuStringArr,
        	new int[] {R.drawable.menu_compass, R.drawable.menu_record, 
        	R.drawable.menu_setting, R.drawable.menu_question,
        	R.drawable.menu_info, R.drawable.menu_email });
        drawerLV.setAdapter(adapter);
        //Drawer Item click listeners
        drawerLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
	        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        		// Items 0 and 1 swap roles by buildingId: for a stored building, item 1 finishes
        		// this page and item 0 opens FSCompass; otherwise item 0 finishes and item 1 opens
        		// ShowRecords.
        		switch(position){
			        case 0:
			        	if (buildingId == 0) {
			        		finish();
			        	} else {
							Intent intent = new Intent(getApplicationContext(), FSCompass.class);
							// Started for a result so that this page can react to the child's
							// close or language-change codes.
							startActivityForResult(intent, 0);
							drawerLayout.closeDrawer(drawerLV);
			        	}
		        		break;
			        case 1:
			        	if (buildingId == 0) {
				        	Intent intent = new Intent(getApplicationContext(), ShowRecords.class);
				        	startActivityForResult(intent, 0);
				        	drawerLayout.closeDrawer(drawerLV);			        		
			        	} else {
			        		finish();
			        	}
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
			        	// The mail chooser is started without asking for a result, so it never
			        	// sends a result code to onActivityResult.
			        	Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND); 
			        	emailIntent.setType("message/rfc822");   
			        	emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{Const.EMAIL_ADDRESS});        
			        	emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.email_subject));
			        	startActivity(Intent.createChooser(emailIntent, getString(R.string.send_email))); 
			        	drawerLayout.closeDrawer(drawerLV);
			            break;
        		}
        	}
	    });
        
        //Set the ActionBar icon navigation behavior
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        
        //initialize the ActionBarDrawerToggle instance
        abdt = new ActionBarDrawerToggle(
        		this, drawerLayout, 
        		R.drawable.ic_drawer, R.string.app_name, R.string.app_name) {
        	@Override
        	public void onDrawerClosed(View view) {
        	}

        	@Override
        	public void onDrawerOpened(View drawerView) {
        	}
        };
        
        // Set the drawer toggle as the DrawerListener
        drawerLayout.setDrawerListener(abdt);
	}
	
	/*
    * Called when activity start-up is complete (after onStart() and onRestoreInstanceState (Bundle)
    * have been called).
    */
   @Override
   protected void onPostCreate(Bundle savedInstanceState) {
       super.onPostCreate(savedInstanceState);
       // Lines the toggle indicator up with the drawer state after any restore; needs abdt from
       // initMenu.
       abdt.syncState();
   }
   
	/*
	* Called when the device configuration changes while your activity is running.
	*/
   @Override
   public void onConfigurationChanged(Configuration newConfig) {
	   super.onConfigurationChanged(newConfig);
	   // Passes the new configuration on so the toggle can update its indicator.
	   abdt.onConfigurationChanged(newConfig);
   }
   
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		//activates the navigation drawer
		if (abdt.onOptionsItemSelected(item)) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	/*
    * Activates the navigation drawer by pressing the "menu" key 
    */
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware menu key toggles the drawer and consumes the event; other keys go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (drawerLayout.isDrawerOpen(drawerLV)) {
				drawerLayout.closeDrawer(drawerLV);
			} else {
				drawerLayout.openDrawer(drawerLV);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
   	public void onDestroy() {
		// The check covers a db field that was never assigned because onCreate did not reach that
		// step.
		if (db != null) {
			db.close();
		}
		super.onDestroy();
	}
}
