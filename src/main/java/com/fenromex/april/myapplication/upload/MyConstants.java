/*
 * Holds the upload server address and a log tag as mutable static fields.
 */
package com.fenromex.april.myapplication.upload;

public class MyConstants {
	public static  String serverURL = "http://203.0.113.10/aprilInterface/upload.jsp";
	public static  String TAG="qz";
}
