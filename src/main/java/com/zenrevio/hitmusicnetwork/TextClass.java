/*
 * Holds static state shared across the app: the ad ID and the stream arrays that HomeActivity
 * fills from the downloaded list.
 */
package com.zenrevio.hitmusicnetwork;

public class TextClass {

    //FOR ADMOB, ID
    public static String ADMOB_ID;

    //FOR MULTIPLE STREAM
    public static String[] Urls;
    public static String[] StreamLbl;
    public static String[] Streams;

}
