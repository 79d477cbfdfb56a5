/*
 * Holds the web API endpoint addresses, each formed by appending a script name to one shared base
 * address.
 */
package com.evrerex.sia_pakistan.Utilities;

public class NetworkConstants {
    public static String Base_URL="https://campaign-portal.example/webapis/";


    /**
     * These are concatenated once when the class initializes, so reassigning Base_URL afterwards
     * leaves every endpoint below pointing at the old base.
     */
    public static String CHECK_LOGIN_URL = Base_URL+"sia_login.php";
    public static String SIA_TEAM_CONFIG = Base_URL+"sia_teamconfiguration.php";
    public static String DAILY_REPORT = Base_URL+"sia_dailyactivity.php";
    public static String SIA_RECATCH = Base_URL+"sia_recatch.php";
    public static String SIA_GET_RECATCH = Base_URL+"sia_get_recatch.php";
}
