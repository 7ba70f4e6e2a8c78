package com.zenrovel.csapp.base.vo.buddy;

/**
 * 채팅 참여자 (상담사, S2SERVER, 또는 본인)
 */
public class BuddyVO {

	private String userId;		// 사용자 ID
	private String userName;	// 사용자 이름

	public BuddyVO(String userId, String userName) {
		this.userId = userId;
		this.userName = userName;
	}

	/** 사용자 ID */
	public String getUserId() {
		return userId;
	}
}
