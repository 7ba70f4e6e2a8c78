package com.zenrovel.csapp.base.vo.chat;

/**
 * 채팅 메세지 안의 링크 하나 (전화번호 : 0, URL : 1, MAIL : 2)
 */
public class LinkifyVO {

	private int linkType;		// PCConstans.LINKIFY_*
	private String linkText;	// 링크 문자

	public LinkifyVO(int linkType, String linkText) {
		this.linkType = linkType;
		this.linkText = linkText;
	}

	/** 링크 종류 */
	public int getLinkType() {
		return linkType;
	}

	/** 링크 문자 */
	public String getLinkText() {
		return linkText;
	}
}
