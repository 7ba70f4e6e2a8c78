/*
 * Wraps an org.json JSONArray of objects and reads values by row index and key name, or by a key
 * position taken from the first object's keys.
 */
package com.zenrovel.csapp.base.data.util;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonList {

	private JSONArray jsonArr = null;

	public JsonList(String jsonStr) throws Exception{
		jsonArr = new JSONArray(jsonStr);
	}

	public int size(){
		return jsonArr.length();
	}

	/**
	 * Throws when idx is out of range or the key is absent, since getJSONObject and get throw
	 * JSONException.
	 */
	public String get(int idx,String key) throws Exception{
		return jsonArr.getJSONObject(idx).get(key).toString();
	}
	
	/**
	 * Column positions come from row 0's key order, not from row idx, so a row with other keys may
	 * not resolve.
	 */
	public String get(int idx,int colIdx) throws Exception{
		DataList keys = getKeyList();
		String colNm = (String) keys.get(colIdx);
		return get(idx, colNm);	
	}
	

	
	public DataList getKeyList() throws Exception{
		return getKeyList(0);
	}
	
	public DataList getKeyList(int idx) throws Exception{
		JSONObject jsonObj = jsonArr.getJSONObject(idx);
		Iterator<String> itr = jsonObj.keys();
		
		DataList keyList = new DataList();
		
		while (itr.hasNext()) {
			keyList.add(itr.next());
		}
		
		return keyList;
	}


	@Override
	public String toString(){
		return jsonArr.toString();
	}
	
}
