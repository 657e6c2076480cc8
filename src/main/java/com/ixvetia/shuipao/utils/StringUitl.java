/*
 * Builds request strings of the form {key:'value',...} from rows of key and value. Each builder
 * except codeString runs its rows through escapeValues and then reads a fixed number of leading
 * pairs. Extra rows are ignored, and too few rows throw ArrayIndexOutOfBoundsException. Values are
 * escaped but keys are inserted as given. The caller's array is left unchanged because rows are
 * cloned before escaping.
 */
package com.ixvetia.shuipao.utils;

/**
 * 拼接形如{key:'value',...}的请求参数字符串
 */
public class StringUitl {



	/**
	 * Single pair: codeString("phone", "a'b") returns {phone:'a\'b'}.
	 */
	public static String codeString(String key,String value){
		
		String codeString="{"+
		  key+":'"+escape(value)+"'"+"}";

		
		return codeString;
	}
	

	private static String escape(String value) {
		if (value == null) {
			// A null value stays null and is concatenated as the text null, giving {k:'null'}.
			return null;
		}
		// Backslashes are doubled first, then each quote gets one, so a'b gives a\'b and a\b gives
		// a\\b. In the other order a'b would end as a\\'b, whose quote closes the value early.
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

	/**
	 * Copies the outer array and every row. Only index 1 of rows with at least two entries is
	 * escaped, and shorter rows are copied as they are.
	 */
	private static String[][] escapeValues(String[][] keyValue) {
		String[][] escaped = new String[keyValue.length][];
		for (int i = 0; i < keyValue.length; i++) {
			// A shallow row clone is enough because Strings are immutable and only the copy's slot
			// is replaced.
			escaped[i] = keyValue[i].clone();
			if (escaped[i].length > 1) {
				escaped[i][1] = escape(escaped[i][1]);
			}
		}
		return escaped;
	}

	public static String registString(String[][] keyValue){
		keyValue = escapeValues(keyValue);

		// Four pairs, rows 0 to 3. Only the last pair has no trailing comma.
		String registString=
				"{"+
				keyValue[0][0]+":'"+keyValue[0][1]+"',"+
				keyValue[1][0]+":'"+keyValue[1][1]+"',"+
				keyValue[2][0]+":'"+keyValue[2][1]+"',"+
				keyValue[3][0]+":'"+keyValue[3][1]+"'"+
				"}";	
				
		
		return registString;
	}
	/**
	 * Reads pairs 0 and 1 only.
	 */
	public static String loginString(String[][] keyValue){
		keyValue = escapeValues(keyValue);
		
		String codeString=
				"{"+
				keyValue[0][0]+":'"+keyValue[0][1]+"',"+
				keyValue[1][0]+":'"+keyValue[1][1]+"'"+
				"}";	
				
		
		return codeString;
	}
	
	/**
	 * Reads six pairs, rows 0 to 5.
	 */
	public static String modifyPhoneNumString(String[][] keyValue){
		keyValue = escapeValues(keyValue);
		
		String codeString=
				"{"+
				keyValue[0][0]+":'"+keyValue[0][1]+"',"+
				keyValue[1][0]+":'"+keyValue[1][1]+"',"+
				keyValue[2][0]+":'"+keyValue[2][1]+"',"+
				keyValue[3][0]+":'"+keyValue[3][1]+"',"+
				keyValue[4][0]+":'"+keyValue[4][1]+"',"+
				keyValue[5][0]+":'"+keyValue[5][1]+"'"+
				"}";	
				
		
		return codeString;
	}
	
	/**
	 * Reads four pairs, the same output shape as registString.
	 */
	public static String modifyPwdString(String[][] keyValue){
		keyValue = escapeValues(keyValue);
		
		String codeString=
				"{"+
				keyValue[0][0]+":'"+keyValue[0][1]+"',"+
				keyValue[1][0]+":'"+keyValue[1][1]+"',"+
				keyValue[2][0]+":'"+keyValue[2][1]+"',"+
				keyValue[3][0]+":'"+keyValue[3][1]+"'"+
				"}";	
				
		
		return codeString;
	}
	
	/**
	 * Reads seven pairs, rows 0 to 6.
	 */
	public static String modifyPicString(String[][] keyValue){
		keyValue = escapeValues(keyValue);
		
		String codeString=
				"{"+
				keyValue[0][0]+":'"+keyValue[0][1]+"',"+
				keyValue[1][0]+":'"+keyValue[1][1]+"',"+
				keyValue[2][0]+":'"+keyValue[2][1]+"',"+
				keyValue[3][0]+":'"+keyValue[3][1]+"',"+
				keyValue[4][0]+":'"+keyValue[4][1]+"',"+
				keyValue[5][0]+":'"+keyValue[5][1]+"',"+
				keyValue[6][0]+":'"+keyValue[6][1]+"'"+
				"}";	
				
		
		return codeString;
	}
	
	/**
	 * Reads five pairs, rows 0 to 4.
	 */
	public static String findTeamString(String[][] keyValue){
		keyValue = escapeValues(keyValue);
		
		String codeString=
				"{"+
				keyValue[0][0]+":'"+keyValue[0][1]+"',"+
				keyValue[1][0]+":'"+keyValue[1][1]+"',"+
				keyValue[2][0]+":'"+keyValue[2][1]+"',"+
				keyValue[3][0]+":'"+keyValue[3][1]+"',"+
				keyValue[4][0]+":'"+keyValue[4][1]+"'"+
				"}";	
				
		
		return codeString;
	}
	
	/**
	 * Reads three pairs. The project list adapter passes optype, objectSid and statusId here.
	 */
	public static String forgetPwdString(String[][] keyValue){
		keyValue = escapeValues(keyValue);
		
		String codeString=
				"{"+
				keyValue[0][0]+":'"+keyValue[0][1]+"',"+
				keyValue[1][0]+":'"+keyValue[1][1]+"',"+
				keyValue[2][0]+":'"+keyValue[2][1]+"'"+
				"}";	
				
		
		return codeString;
	}
	
	/**
	 * Reads seventeen pairs, rows 0 to 16.
	 */
	public static String publishMsgStringWithMan(String[][] keyValue){
		keyValue = escapeValues(keyValue);
		
		String codeString=
				"{"+
				keyValue[0][0]+":'"+keyValue[0][1]+"',"+
				keyValue[1][0]+":'"+keyValue[1][1]+"',"+
				keyValue[2][0]+":'"+keyValue[2][1]+"',"+
				keyValue[3][0]+":'"+keyValue[3][1]+"',"+
				keyValue[4][0]+":'"+keyValue[4][1]+"',"+
				keyValue[5][0]+":'"+keyValue[5][1]+"',"+
				keyValue[6][0]+":'"+keyValue[6][1]+"',"+
				keyValue[7][0]+":'"+keyValue[7][1]+"',"+
				keyValue[8][0]+":'"+keyValue[8][1]+"',"+
				keyValue[9][0]+":'"+keyValue[9][1]+"',"+
				keyValue[10][0]+":'"+keyValue[10][1]+"',"+
				keyValue[11][0]+":'"+keyValue[11][1]+"',"+
				keyValue[12][0]+":'"+keyValue[12][1]+"',"+
				keyValue[13][0]+":'"+keyValue[13][1]+"',"+
				keyValue[14][0]+":'"+keyValue[14][1]+"',"+
				keyValue[15][0]+":'"+keyValue[15][1]+"',"+
				keyValue[16][0]+":'"+keyValue[16][1]+"'"+
				"}";	
		return codeString;
	}
	

	/**
	 * Reads sixteen pairs, rows 0 to 15, giving the same string as modifyProStringWithoutMan for
	 * the same rows.
	 */
	public static String publishMsgStringWithoutMan(String[][] keyValue){
		keyValue = escapeValues(keyValue);
		
		String codeString=
				"{"+
				keyValue[0][0]+":'"+keyValue[0][1]+"',"+
				keyValue[1][0]+":'"+keyValue[1][1]+"',"+
				keyValue[2][0]+":'"+keyValue[2][1]+"',"+
				keyValue[3][0]+":'"+keyValue[3][1]+"',"+
				keyValue[4][0]+":'"+keyValue[4][1]+"',"+
				keyValue[5][0]+":'"+keyValue[5][1]+"',"+
				keyValue[6][0]+":'"+keyValue[6][1]+"',"+
				keyValue[7][0]+":'"+keyValue[7][1]+"',"+
				keyValue[8][0]+":'"+keyValue[8][1]+"',"+
				keyValue[9][0]+":'"+keyValue[9][1]+"',"+
				keyValue[10][0]+":'"+keyValue[10][1]+"',"+
				keyValue[11][0]+":'"+keyValue[11][1]+"',"+
				keyValue[12][0]+":'"+keyValue[12][1]+"',"+
				keyValue[13][0]+":'"+keyValue[13][1]+"',"+
				keyValue[14][0]+":'"+keyValue[14][1]+"',"+
				keyValue[15][0]+":'"+keyValue[15][1]+"'"+
				"}";	
		return codeString;
	}
	
	/**
	 * Reads eleven pairs, rows 0 to 10.
	 */
	public static String modifyProString(String[][] keyValue){
		keyValue = escapeValues(keyValue);
		
		String codeString=
				"{"+
				keyValue[0][0]+":'"+keyValue[0][1]+"',"+
				keyValue[1][0]+":'"+keyValue[1][1]+"',"+
				keyValue[2][0]+":'"+keyValue[2][1]+"',"+
				keyValue[3][0]+":'"+keyValue[3][1]+"',"+
				keyValue[4][0]+":'"+keyValue[4][1]+"',"+
				keyValue[5][0]+":'"+keyValue[5][1]+"',"+
				keyValue[6][0]+":'"+keyValue[6][1]+"',"+
				keyValue[7][0]+":'"+keyValue[7][1]+"',"+
				keyValue[8][0]+":'"+keyValue[8][1]+"',"+
				keyValue[9][0]+":'"+keyValue[9][1]+"',"+
				keyValue[10][0]+":'"+keyValue[10][1]+"'"+
				"}";	
				
		
		return codeString;
	}
	
	/**
	 * Reads eighteen pairs, rows 0 to 17.
	 */
	public static String modifyProStringWithMan(String[][] keyValue){
		keyValue = escapeValues(keyValue);
		
		String codeString=
				"{"+
				keyValue[0][0]+":'"+keyValue[0][1]+"',"+
				keyValue[1][0]+":'"+keyValue[1][1]+"',"+
				keyValue[2][0]+":'"+keyValue[2][1]+"',"+
				keyValue[3][0]+":'"+keyValue[3][1]+"',"+
				keyValue[4][0]+":'"+keyValue[4][1]+"',"+
				keyValue[5][0]+":'"+keyValue[5][1]+"',"+
				keyValue[6][0]+":'"+keyValue[6][1]+"',"+
				keyValue[7][0]+":'"+keyValue[7][1]+"',"+
				keyValue[8][0]+":'"+keyValue[8][1]+"',"+
				keyValue[9][0]+":'"+keyValue[9][1]+"',"+
				keyValue[10][0]+":'"+keyValue[10][1]+"',"+
				keyValue[11][0]+":'"+keyValue[11][1]+"',"+
				keyValue[12][0]+":'"+keyValue[12][1]+"',"+
				keyValue[13][0]+":'"+keyValue[13][1]+"',"+
				keyValue[14][0]+":'"+keyValue[14][1]+"',"+
				keyValue[15][0]+":'"+keyValue[15][1]+"',"+
				keyValue[16][0]+":'"+keyValue[16][1]+"',"+
				keyValue[17][0]+":'"+keyValue[17][1]+"'"+
				"}";	
				
		
		return codeString;
	}
	

	
	/**
	 * Reads sixteen pairs, rows 0 to 15, exactly like publishMsgStringWithoutMan.
	 */
	public static String modifyProStringWithoutMan(String[][] keyValue){
		keyValue = escapeValues(keyValue);
		
		String codeString=
				"{"+
				keyValue[0][0]+":'"+keyValue[0][1]+"',"+
				keyValue[1][0]+":'"+keyValue[1][1]+"',"+
				keyValue[2][0]+":'"+keyValue[2][1]+"',"+
				keyValue[3][0]+":'"+keyValue[3][1]+"',"+
				keyValue[4][0]+":'"+keyValue[4][1]+"',"+
				keyValue[5][0]+":'"+keyValue[5][1]+"',"+
				keyValue[6][0]+":'"+keyValue[6][1]+"',"+
				keyValue[7][0]+":'"+keyValue[7][1]+"',"+
				keyValue[8][0]+":'"+keyValue[8][1]+"',"+
				keyValue[9][0]+":'"+keyValue[9][1]+"',"+
				keyValue[10][0]+":'"+keyValue[10][1]+"',"+
				keyValue[11][0]+":'"+keyValue[11][1]+"',"+
				keyValue[12][0]+":'"+keyValue[12][1]+"',"+
				keyValue[13][0]+":'"+keyValue[13][1]+"',"+
				keyValue[14][0]+":'"+keyValue[14][1]+"',"+
				keyValue[15][0]+":'"+keyValue[15][1]+"'"+
				"}";	
		return codeString;
	}
}
