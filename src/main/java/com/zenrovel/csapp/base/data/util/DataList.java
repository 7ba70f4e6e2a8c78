/*
 * Ordered list of rows, where each row is either a Data map or a nested DataList, read by row and
 * column through the two get overloads. Column positions in a Data row follow its key insertion
 * order. getJsonData writes Data rows in the same single-quoted form as Data.getJsonData, wrapped
 * in one array.
 */
package com.zenrovel.csapp.base.data.util;

import com.zenrovel.csapp.base.util.CmmStringUtil;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * data table을 관리하는 객체
 * 
 */
public class DataList  extends LinkedList implements Serializable {
	
	public DataList(){}
	public DataList(List list){
		super(list);	
	}	
	public DataList cloneDataList(){
		return (DataList)this.clone();
	}
	
	/**
	 * returns a value of the table at column
	 * it assumes "col" column is valid
	 * @param row
	 * @param col
	 */
	public String get(int row,int col){
		// Returns null for an empty list or a row of another type. For a Data row, col selects the
		// col-th key in insertion order.
		String result = null;
		if(this.size() > 0){
			if(this.get(row) instanceof DataList){
				DataList list = (DataList) this.get(row);
				result = (String) list.get(col);
			}else if(this.get(row) instanceof Data){
				Data data = (Data) this.get(row);
				DataList dataList = data.getKeyList();
				
				result = data.get((String) dataList.get(col));
			}
		}
		return result;
	}
	/**
	 * Only Data rows are read. The name goes through Data.get, so its case does not matter.
	 */
	public String get(int row,String colNm){
		String result = null;
		if(this.size() > 0){
			if(this.get(row) instanceof Data){
				Data data = (Data) this.get(row);
				result = data.get(colNm);
			}
		}
		return result;
	}
	
	/**
	 * Always returns true, as LinkedList.add does.
	 */
	public boolean add(Object obj){
		super.add(obj);
		return true;
	}
	public void add(int index,Object obj){
		super.add(index, obj);
	}
	
	public String getJsonData(){
		int cnt = this.size();
		StringBuffer result = new StringBuffer();
		result.append("[");
		
		for(int i=0;i<cnt;i++){
			Data record = (Data) this.get(i);
			Set keySet= record.keySet();
			// Any row with no keys makes the whole result null, even after earlier rows were
			// written.
			if(keySet.size() < 1) return null;
			
			Iterator it =  keySet.iterator();
			String key = "";
			result.append("{");
			for(int k=0;it.hasNext();k++){
				key = (String) it.next();
				
				result.append(key + ":'" + CmmStringUtil.nullCheck(record.get(key),  "")+"'"); 
				if(k < record.size() -1){
					result.append(",");
				}
			}
			result.append("}");
			if(i < this.size() -1){
				result.append(",");
			}
		}
		result.append("]");
		
		return result.toString();
	}
	
}
