package com.zenrovel.csapp.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences의 CURD작업을 처리한다.
 *
 */
public class PreferencesUtil {	
	private SharedPreferences brPreferences;
	
	public PreferencesUtil(Context context) {
		brPreferences = context.getSharedPreferences(PCConstans.BR_APP_NAME, Context.MODE_PRIVATE);
	}
	
	/**
	 * String values를 암호화하여 brPreferences에 저장한다. 
	 * 
	 * @param key String
	 * @param values String
	 */
	public void putPreferencesString(String key, String values) {
		SharedPreferences.Editor editor = brPreferences.edit();
		editor.putString(key, PCCryptlib.spEncrypt(values, key));
		editor.commit();
	}

	/**
	 * Int values를 암호화하여 brPreferences에 저장한다.
	 * 
	 * @param key String
	 * @param values int
	 */
	public void putPreferencesInt(String key, int values) {
		SharedPreferences.Editor editor = brPreferences.edit();
		editor.putString(key, PCCryptlib.spEncrypt(values + "", key));
		editor.commit();
	}

	/**
	 * Boolean values를 암호화하여 brPreferences에 저장한다.
	 * 
	 * @param key String
	 * @param values boolean, (true: Y, false: N)
	 */
	public void putPreferencesBoolean(String key, boolean values) {
		SharedPreferences.Editor editor = brPreferences.edit();
		editor.putString(key, PCCryptlib.spEncrypt(values == true ? "Y" : "N", key));
		editor.commit();
	}
	
	/**
	 * String values를 복호화하여 가져온다.
	 * 
	 * @param key String
	 * @param defValues String
	 * 
	 * @return String 저장된 데이터가 없을 경우 defaultValue (key가 없을 경우도 포함) 반환.
	 *                저장된 데이터를 복호화한 결과 값 반환.
	 */
	public String getPreferencesString(String key, String defValues) {
		String values = brPreferences.getString(key, defValues);
		
		if (values.equals(defValues)) 
			return values;
		else
			return PCCryptlib.spDecrypt(key, values);
	}
	
	/**
	 * int values를 복호화하여 가져온다.
	 * 
	 * @param key String
	 * @param defValues int
	 * 
	 * @return int 저장된 데이터가 없을 경우 defaultValue (key가 없을 경우도 포함) 반환.
	 *             저장된 데이터를 복호화한 결과 값 반환.
	 */
	public int getPreferencesInt(String key, int defValues) {
		String values = brPreferences.getString(key, "");		
		
		if (values.equals("")) 
			return defValues;
		else
			return Integer.parseInt(PCCryptlib.spDecrypt(key, values));
	}
	
	/**
	 * boolean values를 복호화하여 가져온다.
	 * 
	 * @param key String
	 * @param defValues boolean
	 * 
	 * @return boolean(Y: true, N: false) 저장된 데이터가 없을 경우 defaultValue (key가 없을 경우도 포함) 반환.
	 *                                    저장된 데이터를 복호화한 결과 값 반환.
	 */
	public boolean getPreferencesBoolean(String key, boolean defValues) {
		String values = brPreferences.getString(key, "");	
		boolean rtnValues = false;
		
		if (values.equals("")) 
			return defValues;			// key 데이터가 없거나 오류.
		else {
			values = PCCryptlib.spDecrypt(key, values);
			
			if (!values.equals("N") & !values.equals("Y")) 
				return defValues;		// 데이터 값 오류
		}
			
		if (values.equals("Y")) 
			rtnValues = true;
		
		return rtnValues;
	}
}
