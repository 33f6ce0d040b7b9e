/*
 * Reports whether the device's Android API level is at least apiNo; an equal level counts as
 * supported.
 */
package com.fenromex.april.myapplication.refreshutil;

import android.os.Build;

public  class APIUtil{
	public static boolean isSupport(int apiNo){
		if (Build.VERSION.SDK_INT>=apiNo){
			return true;
		}else {
			return false;
		}
	}
}
