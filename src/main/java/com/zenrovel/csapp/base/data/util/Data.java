/*
 * Ordered map from column name to value in which every key is stored upper-cased, so add, set, get
 * and remove match names regardless of case. Iteration follows insertion order; get(int),
 * getObject(int), getKeyList and getJsonData rely on this to treat keys as numbered columns.
 * get(String) returns an empty string, never null, for a missing key or a null value.
 */
package com.zenrovel.csapp.base.data.util;

import com.zenrovel.csapp.base.util.CmmStringUtil;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

 /**
 * 데이타를 처리하는 테이블
 * 
 */
public class Data extends LinkedHashMap  implements Serializable {
	
	public Data(){};
	
	public Data(String vCol, Object obj) {
		add(vCol,obj);
	}


	/**
	 * adds a column-value pair to this table.
	 * @param col - column
	 * @param value - value in the column
	 */
	public void add(String col, Object value){
		super.put(col.toUpperCase(), value);
	}

	/**
	 * Removes the key first so that a replaced key moves to the end of the iteration order. A
	 * plain put would keep its old position.
	 */
	public void set(String col, Object value) {
		if(super.containsKey(col.toUpperCase())){
			super.remove(col.toUpperCase());
		}
		this.add(col,value);
	}

	/**
	 * Values of any type are turned into text with String.valueOf.
	 */
	public String get(String col){
		String result = "";
		
		if(super.get(col.toUpperCase()) != null){
			result = CmmStringUtil.nullCheck("" + String.valueOf(super.get(col.toUpperCase())),"");
		}

		return result;
	}
	
	/**
	 * Walks every key. An index past the end gives an empty string, while an empty map gives null.
	 */
	public String get(int colIdx){
		Set set = this.keySet();
		if(set.size() < 1) return null;
		
		Iterator keys = set.iterator();
		String key = "";
		String result = ""; 
		for(int i =0;keys.hasNext();i++){
			key = (String) keys.next();
			if(colIdx == i) {
				result =get(key);
			}
		}
		return result;
	}
	
	/**
	 * Unlike get, this returns null for a missing key or a null value. Only String values pass
	 * through nullCheck; others come back as stored.
	 */
	public Object getObject(String col){
		Object result = "";
		
		if(super.get(col.toUpperCase()) != null){
			if(super.get(col.toUpperCase()) instanceof String){
				result = CmmStringUtil.nullCheck("" + String.valueOf(super.get(col.toUpperCase())),"");
			}else{
				result = super.get(col.toUpperCase());
			}
		}else{
			result = null;
		}

		return result;
	}
	
	public Object getObject(int colIdx){
		Set set = this.keySet();
		if(set.size() < 1) return null;
		
		Iterator keys = set.iterator();
		String key = "";
		Object result = ""; 
		for(int i =0;keys.hasNext();i++){
			key = (String) keys.next();
			if(colIdx == i) {
				result =getObject(key);
			}
		}
		
		return result;
	}
	
	/**
	 * removes a column
	 * @param key - column to be removed.
	 */
	public Object remove(String key) {
		return super.remove(key.toUpperCase());
	}
	/**
	 * clones this data object
	 */
	public Data cloneData(){
		// LinkedHashMap.clone is shallow, so the copy shares its values with this map.
		return (Data) this.clone();
	}
	public DataList getKeyList(){
		Object[] list = super.keySet().toArray();
		DataList result = new DataList();

		for(int i=0;i<list.length;i++){
			result.add(list[i]);
		}
		
		return result;
	}
	
	/**
	 * Example: add("id", "7") then add("nm", "a") gives "[{ID:'7',NM:'a'}]". An empty map gives
	 * null.
	 */
	public String getJsonData(){
		StringBuffer result = new StringBuffer();
		Set keySet= this.keySet();
		
		if(keySet.size() < 1) return null;
		
		Iterator it =  keySet.iterator();
		String key = "";
		
		result.append("[{");
		for(int i=0;it.hasNext();i++){
			key = (String) it.next();
			
			result.append(key + ":'" + CmmStringUtil.nullCheck(get(key),  "")+"'"); 
			if(i < this.size() -1){
				result.append(",");
			}
		}
	
		result.append("}]");
		
		return result.toString();
	}
}
