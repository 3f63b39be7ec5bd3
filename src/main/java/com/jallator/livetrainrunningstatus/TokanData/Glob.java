/*
 * Holds app-wide settings as public static fields: store and developer-page links, a privacy link,
 * a numeric app id, a registration endpoint, the display name and the railway data server's base
 * address.
 */
package com.jallator.livetrainrunningstatus.TokanData;

public class Glob {

  /**
   * The store link is the details address followed by this app's package name.
   */
  public static String app_link = "https://play.google.com/store/apps/details?id="+"com.jallator.livetrainrunningstatus";
  public static String acc_link = "https://play.google.com/store/apps/developer?id=Example+Studio";
   public static String privacy_link = "http://privacy.example";

     public static int appID = 12;
     public static String GCM_link="http://appadmin.example/appadmin/service/storeGCM/example_studio";

    public static String app_name="Live Train Running Status";

    // Railway data server: trains between stations, a train's schedule, seat availability
    public static String api_link = "http://localhost:8080/";




}
