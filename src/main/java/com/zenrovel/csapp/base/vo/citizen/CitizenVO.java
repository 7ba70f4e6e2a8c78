package com.zenrovel.csapp.base.vo.citizen;

import com.zenrovel.csapp.base.app.PCApplication;
import com.zenrovel.csapp.base.util.CmmAndUtil;
import com.zenrovel.csapp.base.util.CmmStringUtil;
import com.zenrovel.csapp.base.util.DateUtil;
import com.zenrovel.csapp.base.util.PreferencesUtil;
import com.zenrovel.csapp.base.vo.base.BaseInfos;
import com.zenrovel.csapp.base.vo.buddy.BuddyVO;

import java.util.ArrayList;

/**
 * <pre>
 * CitizenVO
 * 가입한 고객(본인) 정보
 * 가입 정보와 read/write 설정값은 PreferencesUtil(file "BR", 암호화)로 기기에 저장한다.
 * nowLoginProcess, needValidateFromRfc, vkontlist는 메모리에만 가진다.
 * </pre>
 */
public class CitizenVO extends BaseInfos {

	/* preference key */
	private static final String PREF_USERID = "USERID";							// 사용자 ID
	private static final String PREF_USERNM = "USERNM";							// 사용자 이름
	private static final String PREF_CANO = "CANO";								// 고객번호
	private static final String PREF_FCMID = "FCMID";							// FCM token
	private static final String PREF_NOTNEEDFLASH = "NOTNEEDFLASH";				// 다음 실행시 플레쉬를 보지 않음
	private static final String PREF_APPBILLOFFERNEEDYN = "APPBILLOFFERNEEDYN";	// 모바일 청구서 신청 안내 필요(Y/N)
	private static final String PREF_APPCHANGEOFFERNEEDYN = "APPCHANGEOFFERNEEDYN";	// PUSH 알림 변경 안내 필요(Y/N)
	private static final String PREF_PUSHDEVICECOUNT = "PUSHDEVICECOUNT";		// PUSH 받는 기기 수
	private static final String PREF_CANOEXFIREDYN = "CANOEXFIREDYN";			// 실종신고된 고객번호(Y/N)
	private static final String PREF_APPIRONCHECKDATE = "APPIRONCHECKDATE";		// appIron 확인 날짜(yyyyMMdd)
	private static final String PREF_SLIDERMENUVERSION = "SLIDERMENUVERSION";	// 슬라이드 메뉴 버전
	private static final String PREF_SLIDERMENUTEXT = "SLIDERMENUTEXT";			// 슬라이드 메뉴 XML
	private static final String PREF_COUNSELTYPEVERSION = "COUNSELTYPEVERSION";	// 상담유형 버전
	private static final String PREF_COUNSELTYPETEXT = "COUNSELTYPETEXT";		// 상담유형 XML

	private String userId;			// 사용자 ID
	private String userNm;			// 사용자 이름
	private String caNo;			// 고객번호
	private BuddyVO buddyVo;		// 채팅 참여자로서의 본인

	private volatile boolean nowLoginProcess = false;		// login 처리중
	private volatile boolean needValidateFromRfc = true;	// 실행 후 1회 rfc에서 고객번호 확인
	private ArrayList<VKontVO> vkontlist;					// 계약계정 리스트

	/** 기기에 저장된 가입 정보를 읽는다. */
	public CitizenVO(PCApplication pcApplication) {
		super(pcApplication);
		vkontlist = new ArrayList<VKontVO>();

		PreferencesUtil pu = getPreferences();
		userId = pu.getPreferencesString(PREF_USERID, "");
		userNm = pu.getPreferencesString(PREF_USERNM, "");
		caNo = pu.getPreferencesString(PREF_CANO, "");
		buddyVo = new BuddyVO(userId, userNm);
	}

	private PreferencesUtil getPreferences() {
		return new PreferencesUtil(pcApplication.getApplicationContext());
	}

	/** 로그아웃 : 가입 정보를 지워 hasValidCitizenInfo()가 false가 되도록 한다. */
	public void doClearForLogout() {
		setAndWritePropertiesUserId("", "", "");
		setCanoExfiredYN("N");
		vkontlist.clear();
		needValidateFromRfc = true;
	}

	/** 가입에 성공한 정보를 기억하고 기기에 저장한다. */
	public void setAndWritePropertiesUserId(String userId, String userNm, String caNo) {
		this.userId = userId;
		this.userNm = userNm;
		this.caNo = caNo;
		buddyVo = new BuddyVO(userId, userNm);

		PreferencesUtil pu = getPreferences();
		pu.putPreferencesString(PREF_USERID, userId);
		pu.putPreferencesString(PREF_USERNM, userNm);
		pu.putPreferencesString(PREF_CANO, caNo);
	}

	/** 가입한 고객 정보(사용자 ID, 고객번호)가 있는지 */
	public boolean hasValidCitizenInfo() {
		return userId != null && !"".equals(userId) && caNo != null && !"".equals(caNo);
	}

	public String getUserId() {
		return userId;
	}

	public String getUserNm() {
		return userNm;
	}

	public String getCaNo() {
		return caNo;
	}

	/** 채팅 참여자로서의 본인 (id = 사용자 ID) */
	public BuddyVO getBuddyVo() {
		return buddyVo;
	}

	// FCM token
	public String readFCMId() {
		return getPreferences().getPreferencesString(PREF_FCMID, "");
	}

	public void writeFCMId(String fcmId) {
		getPreferences().putPreferencesString(PREF_FCMID, fcmId);
	}

	// 플레쉬 생략
	public boolean readNotNeedFlash() {
		return getPreferences().getPreferencesBoolean(PREF_NOTNEEDFLASH, false);
	}

	public void writeNotNeedFlash(boolean notNeedFlash) {
		getPreferences().putPreferencesBoolean(PREF_NOTNEEDFLASH, notNeedFlash);
	}

	// 모바일 청구서 신청 안내
	public boolean readAppBillOfferNeedYN() {
		return "Y".equals(getPreferences().getPreferencesString(PREF_APPBILLOFFERNEEDYN, "N"));
	}

	public void setAppBillOfferNeedYN(String yn) {
		getPreferences().putPreferencesString(PREF_APPBILLOFFERNEEDYN, yn);
	}

	// PUSH 알림 변경 안내
	public boolean readAppChangeOfferNeedYN() {
		return "Y".equals(getPreferences().getPreferencesString(PREF_APPCHANGEOFFERNEEDYN, "N"));
	}

	public void setAppchangeOfferNeedYn(String yn) {
		getPreferences().putPreferencesString(PREF_APPCHANGEOFFERNEEDYN, yn);
	}

	/** PUSH 받는 기기 수, 항상 숫자 문자열 (기본 "0") */
	public String readPushDeviceCount() {
		return CmmStringUtil.nullCheck(getPreferences().getPreferencesString(PREF_PUSHDEVICECOUNT, "0"), "0");
	}

	public void setPushDeviceCount(String count) {
		getPreferences().putPreferencesString(PREF_PUSHDEVICECOUNT, count);
	}

	// rfc 고객번호 확인 (메모리)
	public boolean getNeedValidateFromRfc() {
		return needValidateFromRfc;
	}

	public void setNeedValidateFromRfc(boolean needValidateFromRfc) {
		this.needValidateFromRfc = needValidateFromRfc;
	}

	// 실종신고된 고객번호
	public boolean readCanoExfiredYN() {
		return "Y".equals(getPreferences().getPreferencesString(PREF_CANOEXFIREDYN, "N"));
	}

	public void setCanoExfiredYN(String yn) {
		getPreferences().putPreferencesString(PREF_CANOEXFIREDYN, yn);
	}

	// appIron 확인 날짜 (yyyyMMdd, 없으면 "")
	public String readAppIronCheckDate() {
		return getPreferences().getPreferencesString(PREF_APPIRONCHECKDATE, "");
	}

	/** 오늘 날짜(yyyyMMdd)를 appIron 확인 날짜로 저장한다. */
	public void setAppIronCheckDate() {
		getPreferences().putPreferencesString(PREF_APPIRONCHECKDATE, DateUtil.getTimeLocale("yyyyMMdd"));
	}

	/** 앱이 foreground 상태인지 */
	public boolean readAppisForground() {
		return CmmAndUtil.getApplicationForground(pcApplication.getApplicationContext(), pcApplication.getPackageName());
	}

	// login 처리중 (메모리)
	public boolean getNowLoginProcess() {
		return nowLoginProcess;
	}

	public void setNowLoginProcess(boolean nowLoginProcess) {
		this.nowLoginProcess = nowLoginProcess;
	}

	/** 계약계정 리스트 */
	public ArrayList<VKontVO> getVkontlist() {
		return vkontlist;
	}

	// 슬라이드 메뉴 (없으면 "" : 처음에 서버에서 받도록)
	public String readSliderMenuVersion() {
		return getPreferences().getPreferencesString(PREF_SLIDERMENUVERSION, "");
	}

	public String readSliderMenuText() {
		return getPreferences().getPreferencesString(PREF_SLIDERMENUTEXT, "");
	}

	public void writeSliderMenuText(String text) {
		getPreferences().putPreferencesString(PREF_SLIDERMENUTEXT, text);
	}

	public void writeSliderMenuVersion(String version) {
		getPreferences().putPreferencesString(PREF_SLIDERMENUVERSION, version);
	}

	// 상담유형 (없으면 "" : 처음에 서버에서 받도록)
	public String readCounselTypeVersion() {
		return getPreferences().getPreferencesString(PREF_COUNSELTYPEVERSION, "");
	}

	public String readCounselTypeText() {
		return getPreferences().getPreferencesString(PREF_COUNSELTYPETEXT, "");
	}

	public void writeCounselTypeText(String text) {
		getPreferences().putPreferencesString(PREF_COUNSELTYPETEXT, text);
	}

	public void writeCounselTypeVersion(String version) {
		getPreferences().putPreferencesString(PREF_COUNSELTYPEVERSION, version);
	}
}
