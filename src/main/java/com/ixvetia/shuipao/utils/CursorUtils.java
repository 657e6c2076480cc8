/*
 * Walks every remaining row, reading province_id, and returns the last value read, or null if no
 * rows remain.
 */
package com.ixvetia.shuipao.utils;

import android.database.Cursor;

public class CursorUtils {
	public static String getStringFromCursor(Cursor c){
		String result=null;
		while(c.moveToNext()){
			int columnIndex=c.getColumnIndex("province_id");
			result=c.getString(columnIndex);
		}
		
		return result;
	}


}
