package com.miterix.compass;

public class Const {
    /**
     * Global constants for Feng Shui Compass application.
     */
    // Tag for the class for writing to logcat
	public static final String TAG = "FSCompass";
    
    // Switch to turn on / off debugging in this object
    public static final boolean DEBUG = false;
    
    public static final String VIEW_ANALYSIS_RESULT = "result";
    public static final String VIEW_COMPASS = "compass";
    public static final String VIEW_RECORDS = "building";

    // Activity result codes
    public static final int AR_CHANGED_LANGUAGE = 8;
    /**
     * Result codes are compared with resultCode in onActivityResult, so each must differ from the
     * others and from the platform's RESULT_OK (-1) and RESULT_CANCELED (0).
     */
    public static final int AR_CLOSE_ALL = 309;
    
    // Dialog IDs
    public static final int DIALOG_SORTING = 1;
    /**
     * Dialog IDs are passed to showDialog and switched on in onCreateDialog and onPrepareDialog,
     * so every value must stay distinct.
     */
    public static final int DIALOG_ANALYSIS = 2;
    public static final int DIALOG_BUILDING_MENU = 3;
    public static final int DIALOG_ABOUT = 4;
    public static final int DIALOG_QSG = 5;
    public static final int DIALOG_HELP_9 = 6;
    public static final int DIALOG_HELP_8 = 7;
    public static final int DIALOG_HELP_MF = 8;
    public static final int DIALOG_HELP_YEAR = 9;
    public static final int DIALOG_ASK_DELETE_BUILDING = 10;
    public static final int DIALOG_CHOOSE_LANGUAGE = 11;
    public static final int DIALOG_IMPORT_EXPORT = 12;
    public static final int DIALOG_GENERAL = 13;
    public static final int DIALOG_ASK_IMPORT = 14;

    /**
     * Used as the single recipient of the support email sent from the drawer menu.
     */
    public static final String EMAIL_ADDRESS = "support@mail.example";
    

}
