/*
 * Derives the server addresses from one base by string concatenation.
 */
package com.evdenex.app.PasienQu.utility;

public class Routes {

    public static String URL_API = "https://records.example/pasienqu_api/";
    public static String URL = URL_API + "public/";
    public static String url_file = URL + "pasienqu.db";
    public static String url_engine = "engine/";
    /**
     * Evaluates to URL plus engine/upload_db, fixed when the class loads.
     */
    public static String url_engine_upload = URL + url_engine + "upload_db";
}
