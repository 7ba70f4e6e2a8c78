/*
 * Converts between DataList rows of Data and a small XML format, and renders rows as single-quoted
 * JSON-like text. dataListToXml writes rows/row/cell elements, each cell holding an escaped key
 * and a CDATA value. xmlToDataList reads that shape back, so the two round-trip except that keys
 * become upper case through Data.add. Any failure is rethrown as a plain Exception that keeps only
 * the message.
 */
package com.zenrovel.csapp.base.data.util;

import com.zenrovel.csapp.base.util.CmmStringUtil;
import com.zenrovel.csapp.base.util.XmlParser;

import java.util.Iterator;
import java.util.Set;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * data 관련된 util
 * 
 */
public class DataUtil {
	
	
	
	/**
	 * data type 에 맞게 문자열을 DateList / Data Type 변환시킨다.
	 *  
	 */
	public static DataList xmlToDataList(String xmlStr) throws Exception {
				
		DataList result	= new DataList();
		XmlParser xmlParser = new XmlParser();
		
		try {
			
			// Null input is treated as empty and yields an empty list.
			xmlStr = CmmStringUtil.nullCheck(xmlStr, "");
			
			if("".equals(xmlStr)) return result;
			
			// xml parsing...
			xmlParser.domParse(xmlStr);
			
			// root 밑의 row list를 얻는다.
			NodeList rows =xmlParser.getNodeList("row");
				
			if(rows.getLength() <= 0) return result;
			
			
			// row 단위로 정보를 생성
			for(int ir=0; ir<rows.getLength(); ir++){
				
				// row node를 얻는다.
				Node row = rows.item(ir);
				 
				// A row with no child nodes is skipped, but a row whose cells are all unusable
				// still adds an empty Data.
				NodeList cells = row.getChildNodes();
				if(cells == null || cells.getLength() <= 0) continue;
				
				Data d = new Data();
			
				for(int ic = 0; ic < cells.getLength(); ic++){
					
					Node cell  = cells.item(ic);
					
					// The name check skips text nodes between cells, such as whitespace.
					if(cell == null || !"cell".equals(cell.getNodeName())) continue;
					
					// The key must be the cell's first child and the value its last, so whitespace
					// inside a cell causes the cell to be skipped. dataListToXml writes no such
					// whitespace.
					Node cellKey 	= cell.getFirstChild();
					Node cellValue 	= cell.getLastChild();

					if(cellKey == null || cellValue == null ) continue;

					if(cellKey != null && "key".equals(cellKey.getNodeName()) 
						&& cellValue != null && "value".equals(cellValue.getNodeName()))
					{
						try{
							d.add(xmlParser.read(cellKey), xmlParser.readCDATA(cellValue));
						}catch (Exception ex){
							throw new Exception(ex.getMessage());
						}
					}
				}
				
				result.add(d);
			}
						
		}catch(Exception ex){
			throw new Exception(ex.getMessage());
		}		
		
		return result;
	}	
	
	
	/**
	 * cellKey를 이용해 xml로 변환한다.
	 */
	public static String dataListToXml(DataList vData) throws Exception{
		
		// Data Table 을 이용해 XML data로 변환시킨다.
		StringBuffer result= new StringBuffer();

		// A null or empty list returns an empty string, with no XML header.
		try{
			// Data Table 만큼 Loop.
			if(vData == null || vData.size() <= 0) return result.toString();

			result.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
			.append("<rows>");
	
			for(int i=0;i<vData.size();i++){
				Data data = (Data)vData.get(i);
				
				// Null rows and rows without keys are left out.
				if (data == null) continue;
				
				// Data Table 의 컬럼 list를 얻는다.
				DataList  keyList = data.getKeyList();
				if(keyList == null || keyList.size() <= 0) continue;

	

				result.append("<row>");
				
				// cell 단위로 loop
				for(int k=0;k<keyList.size();k++){
					String key = (String) keyList.get(k);
					String val = data.get(key);
					
					// Keys get &, < and > escaped. In values, each ']]>' is split across two CDATA
					// sections, so 'a]]>b' becomes '<![CDATA[a]]]]><![CDATA[>b]]>'.
					result.append("<cell>").append("<key>")
					.append(key.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")).append("</key>")
					.append("<value>").append("<![CDATA[")
					.append(val.replace("]]>", "]]]]><![CDATA[>")).append("]]>").append("</value>")
					.append("</cell>");
				}
				
				// cell단위 끝
				result.append("</row>");
			}
			result.append("</rows>");
		}catch(Exception ex){
			throw new Exception(ex.getMessage());
		}
		
		
		return result.toString();
	}	
	
	
	/**
	 * cellKey를 이용해 json 변환한다.
	 */
	public String dataListToJson(DataList vDataList) throws Exception{
		
		// Data Table 을 이용해 JSON data로 변환시킨다.
		StringBuffer result= new StringBuffer();

		// An instance method, unlike the others here. A null list gives '[]', and a record with no
		// keys makes the result null.
		try{
			// Data Table 만큼 Loop.
			
			
			int cnt = 0; 
			cnt = (vDataList == null ? 0 : vDataList.size());
			
			
			result.append("[");
			
			for(int i=0;i<cnt;i++){
				Data record = (Data) vDataList.get(i);
				Set keySet= record.keySet();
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
				if(i < vDataList.size() - 1){
					result.append(",");
				}
			}
			result.append("]");
			
			
		}catch(Exception ex){
			throw new Exception(ex.getMessage());
		}
		
		return result.toString();
	}	
}
