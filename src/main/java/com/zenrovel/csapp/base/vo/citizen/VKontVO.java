package com.zenrovel.csapp.base.vo.citizen;

import com.zenrovel.csapp.base.util.XmlParser;

import org.w3c.dom.Node;

/**
 * requetCaNoIsCanLogin.do 응답의 resultdata 한 건 (계약계정)
 */
public class VKontVO {

	private String caNo;		// 고객번호
	private String vkont;		// 계약계정

	public VKontVO(XmlParser parser, Node node) {
		caNo = parser.readCDATA(node, "CANO");
		vkont = parser.readCDATA(node, "VKONT");
	}
}
