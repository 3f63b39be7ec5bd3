package com.jallator.livetrainrunningstatus.appspacedata.constant;

/**
 * Store, developer and privacy links plus app identifiers, held as mutable statics that any class
 * in the app can read or overwrite.
 */
public class Glob {

    public static String app_link = "https://play.google.com/store/apps/details?id=" + "com.jallator.livetrainrunningstatus";
    public static String acc_link = "https://play.google.com/store/apps/developer?id=Example+Studio";
    public static String privacy_link = "http://privacy.example";

    public static int appID = 12;
    public static String GCM_link = "http://appadmin.example/appadmin/service/storeGCM/example_studio";

    public static String app_name = "Live Train Running Status";

    // App-list server: the maker's other apps, less the one whose appID is asked with
    public static String apps_link = "http://localhost:8080/";


}
