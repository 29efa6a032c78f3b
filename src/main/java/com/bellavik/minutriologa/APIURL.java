/*
 * Holds the preference keys and the fixed addresses as public static strings; none is final, so
 * any code can reassign them.
 */
package com.bellavik.minutriologa;

/**
 * Storage keys and the addresses the app reads. The account names and the token are placeholders.
 */
public class APIURL {

    // TinyDB keys
    public static String MYSUPERLIST = "my_super_list";
    public static String NEWS = "news";
    /**
     * Under this key TinyDB holds the weight history, a list of entries each with a date and a
     * weight.
     */
    public static String WEIGHT = "weight";

    // SharedPreferences keys
    public static String HEIGHT = "height";
    /**
     * HEIGHT and GOAL are floats in the preferences file named after the app, not in TinyDB's
     * default preferences.
     */
    public static String GOAL = "goal";

    // The email is appended
    public static String SUBSCRIBE = "https://suscripcion.example.com/subscribe?email=";

    public static String FACEBOOK = "https://www.facebook.com/pagina/";
    public static String TWITTER = "https://twitter.com/cuenta";
    public static String INSTAGRAM = "https://www.instagram.com/cuenta/";
    public static String PINTEREST = "https://www.pinterest.com/cuenta/";
    public static String YOUTUBE = "https://www.youtube.com/user/cuenta";
    public static String SHOPIFY = "https://tienda.example.com/";

    public static String facebookPageId = "pagina";
    public static String accessToken = "token";
}
