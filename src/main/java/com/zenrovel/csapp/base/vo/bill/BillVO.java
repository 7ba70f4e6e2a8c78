package com.zenrovel.csapp.base.vo.bill;

import com.zenrovel.csapp.base.util.XmlParser;

import org.w3c.dom.Node;

/**
 * requestNewBill.do 응답의 resultdata 한 건 (새 전표)
 */
public class BillVO {

	private String billKey;		// 전표 키
	private String pushMsg;		// push 메세지

	public BillVO(XmlParser parser, Node node) {
		billKey = parser.readCDATA(node, "BILLKEY");
		pushMsg = parser.readCDATA(node, "PUSHMSG");
	}

	/** 전표 키 */
	public String getBillKey() {
		return billKey;
	}

	/** push 메세지 */
	public String getPushMsg() {
		return pushMsg;
	}
}
