/*
 * Holds the UI data shared across screens for one session: the slide-menu tree, the counsel-type
 * list, the rolling board with its cursor, bottom-button entries keyed by menu ID, two server
 * version strings, and references to the main and notice-popup screens. Callers fill the menu and
 * counsel lists through their getters and fill the buttons through makeButtonUrl, and lookups then
 * walk the menu tree recursively. Board rotation, board re-enrollment and the current-board query
 * all lock on boardlist so the cursor and the list change together. Logout empties the three
 * lists.
 */
package com.zenrovel.csapp.base.vo.ui;

import com.zenrovel.csapp.activity.main.MainAct;
import com.zenrovel.csapp.activity.uixx.UIXX001Act;
import com.zenrovel.csapp.base.app.PCApplication;
import com.zenrovel.csapp.base.vo.base.BaseInfos;
import com.zenrovel.csapp.base.vo.select.SelectVO;

import java.util.ArrayList;

/**
 * <pre>
 * UIs
 * UI 기본 데이터 영역 VO
 * 게시판 롤링 보드
 * 상담유형 대분류 리스트
 * 상담유형 대분류 리스트 서버 버전
 * 하단 버튼 URL
 * 슬라이드 메뉴
 * </pre>
 */
public class UIs extends BaseInfos {

    private static String TAG = "UIs";

    /**
     * Cursor into boardlist; clearAnEnrollBoard sets it to -1 so the next getNextBoard lands on
     * index 0.
     */
    private int currentBoardIndex = 0;

    /**
     * Held so mainActMoveToBackStack can push the main screen's task back; nothing here clears it
     * once set.
     */
    private MainAct mainAct;
    /**
     * Set through setNotiPopAct and released only by finishNotiPopAct.
     */
    private UIXX001Act notiPopAct;

    private ArrayList<SelectVO> counselTypelist;        // 상담유형 대분류 리스트
    private String sliderServerMenuVersion;             // 슬라이드 메뉴 서버 버전 번호
    private String counselTypeServerVersion;            // 상담유형 대분류 리스트 서버 버전 번호
    // 하단 버튼 URL
    private SliderVO bt120Url; // TA120
    /**
     * Each button field stays null until makeButtonUrl sees its menu ID, and then holds a SliderVO
     * built from only a name and action ID.
     */
    private SliderVO bt121Url; // TA121
    private SliderVO bt122Url; // TA122
    private SliderVO bt123Url; // TA123
    private SliderVO bt124Url; // TA124
    private SliderVO bt125Url; // TA125
    private SliderVO bt126Url; // TA126
    private SliderVO bt127Url; // TA127
    private SliderVO bt128Url; // TA128
    private SliderVO bt129Url; // TA129
    private SliderVO bt130Url; // TA130
    private SliderVO bt131Url; // TA131
    private SliderVO bt095Url; // TA095
    private SliderVO bt096Url; // TA096
    private SliderVO bt097Url; // TA097
    private SliderVO bt101Url; // TA101
    private SliderVO bt102Url; // TA102
    private SliderVO bt103Url; // TA103
    private SliderVO bt104Url; // TA104
    private SliderVO bt105Url; // TA105
    private SliderVO bt111Url; // TA111
    private SliderVO bt112Url; // TA112
    private SliderVO bt113Url; // TA113
    private SliderVO bt114Url; // TA114
    private SliderVO bt199Url; // TA199
    // 슬라이드메뉴
    private ArrayList<SliderVO> slidermenulist;         // 슬라이드 메뉴 리스트
    // 게시판 롤링 보드
    private ArrayList<BoardVO> boardlist;               // 게시판 아이템 리스트

    /**
     * The three lists are created once and never reassigned, so references handed out by the
     * getters stay valid across doClearForLogout.
     */
    public UIs(PCApplication pcApplication) {
        super(pcApplication);
        // 슬라이드메뉴
        slidermenulist = new ArrayList<SliderVO>();
        // 상담유형 대분류 리스트
        counselTypelist = new ArrayList<SelectVO>();
        // 게시판 롤링 보드
        boardlist = new ArrayList<BoardVO>();
    }

    // 로그아웃 시 보관 중인 목록 데이터 초기화
    public void doClearForLogout() {
        // Button entries, version strings and currentBoardIndex are kept; a stale cursor is
        // handled because getNextBoard wraps to 0 and returns null on an empty list.
        boardlist.clear();
        slidermenulist.clear();
        counselTypelist.clear();
    }

    /**
     * menuId must be non-null and match exactly; an unknown ID changes nothing, and a repeated ID
     * replaces the earlier entry.
     */
    public void makeButtonUrl(String menuId, String actionId, String menuNm) {
        if (menuId.equals("TA120")) {
            bt120Url = new SliderVO(menuNm, actionId);
        } else if (menuId.equals("TA121")) {
            bt121Url = new SliderVO(menuNm, actionId);
        } else if (menuId.equals("TA122")) {
            bt122Url = new SliderVO(menuNm, actionId);
        } else if (menuId.equals("TA123")) {
            bt123Url = new SliderVO(menuNm, actionId);
        } else if (menuId.equals("TA124")) {
            bt124Url = new SliderVO(menuNm, actionId);
        } else if (menuId.equals("TA125")) {
            bt125Url = new SliderVO(menuNm, actionId);
        } else if (menuId.equals("TA126")) {
            bt126Url = new SliderVO(menuNm, actionId);
        } else if (menuId.equals("TA127")) {
            bt127Url = new SliderVO(menuNm, actionId);
        } else if (menuId.equals("TA128")) {
            bt128Url = new SliderVO(menuNm, actionId);
        } else if (menuId.equals("TA129")) {
            bt129Url = new SliderVO(menuNm, actionId);
        } else if (menuId.equals("TA130")) {
            bt130Url = new SliderVO(menuNm, actionId);
        } else if (menuId.equals("TA131")) {
            bt131Url = new SliderVO(menuNm, actionId);
        } else if (menuId.equals("TA095")) {
            bt095Url = new SliderVO(menuNm, actionId);
        } else if (menuId.equals("TA096")) {
            bt096Url = new SliderVO(menuNm, actionId);
        } else if (menuId.equals("TA097")) {
            bt097Url = new SliderVO(menuNm, actionId);
        } else if (menuId.equals("TA101")) {
            bt101Url = new SliderVO(menuNm, actionId);
        } else if (menuId.equals("TA102")) {
            bt102Url = new SliderVO(menuNm, actionId);
        } else if (menuId.equals("TA103")) {
            bt103Url = new SliderVO(menuNm, actionId);
        } else if (menuId.equals("TA104")) {
            bt104Url = new SliderVO(menuNm, actionId);
        } else if (menuId.equals("TA105")) {
            bt105Url = new SliderVO(menuNm, actionId);
        } else if (menuId.equals("TA111")) {
            bt111Url = new SliderVO(menuNm, actionId);
        } else if (menuId.equals("TA112")) {
            bt112Url = new SliderVO(menuNm, actionId);
        } else if (menuId.equals("TA113")) {
            bt113Url = new SliderVO(menuNm, actionId);
        } else if (menuId.equals("TA114")) {
            bt114Url = new SliderVO(menuNm, actionId);
        }

        // TA199 is tested outside the chain, but since no branch above matches it the effect is
        // the same as one more else-if.
        if (menuId.equals("TA199")) {
            bt199Url = new SliderVO(menuNm, actionId);
        }
    }

    /**
     * Filters tmplist one level deep, keeping entries whose parentMenuId equals the parent's
     * menuId, in list order; the result is not attached to parent, so the caller decides where to
     * store it, and parent's menuId must be non-null.
     */
    public ArrayList<SliderVO> searchchildSliderMenu(ArrayList<SliderVO> tmplist, SliderVO parent) {

        ArrayList<SliderVO> childlist = new ArrayList<>();

        for (SliderVO sliderVO : tmplist) {

            if (parent.getMenuId().equals(sliderVO.getParentMenuId())) {
                childlist.add(sliderVO);
            }
        }

        return childlist;
    }

    /**
     * 홈 > 간편납부 이동을 위한 함수
     */
    public SliderVO getSympleChargeMenu() {
        final String SERVICE_COMPLEX_AND_DIVISION = "PCF010000";

        // Returns null while the slide menu is empty, for example after doClearForLogout.
        return getSliderMenuByMenuId(SERVICE_COMPLEX_AND_DIVISION);
    }

    public SliderVO getSliderMenuByMenuId(String menuId) {
        // Passing null makes the search start from slidermenulist.
        return getSliderMenuByMenuId(menuId, null);
    }

    /**
     * Searches depth first in list order and returns the first match: with a root list of A, whose
     * child is B, followed by C, a search for C checks A, descends into B, finds nothing, then
     * matches C. menuId must be non-null; an entry with a null menuId never matches.
     */
    public SliderVO getSliderMenuByMenuId(String menuId, ArrayList<SliderVO> tmplist) {

        SliderVO vitem = null;
        ArrayList<SliderVO> listBuffer = (tmplist == null) ? this.slidermenulist : tmplist;

        for (SliderVO item : listBuffer) {
            if (menuId.equals(item.getMenuId())) {
                vitem = item;
                break;
            } else {
                if (item.hasChild()) {
                    SliderVO result = getSliderMenuByMenuId(menuId, item.getChildlist());
                    if (result != null) {
                        vitem = result;
                        break;
                    }
                }
            }
        }
        return vitem;
    }

    public SliderVO getSliderMenuByActionId(String actionId) {
        return getSliderMenuByActionId(actionId, null);
    }

    /**
     * Same depth-first, first-match walk as the menu ID search, comparing actionId instead;
     * actionId must be non-null.
     */
    public SliderVO getSliderMenuByActionId(String actionId, ArrayList<SliderVO> tmplist) {

        SliderVO vitem = null;
        ArrayList<SliderVO> listBuffer = (tmplist == null) ? this.slidermenulist : tmplist;

        for (SliderVO item : listBuffer) {
            if (actionId.equals(item.getActionId())) {
                vitem = item;
                break;
            } else {
                if (item.hasChild()) {
                    SliderVO result = getSliderMenuByActionId(actionId, item.getChildlist());
                    if (result != null) {
                        vitem = result;
                        break;
                    }
                }
            }
        }
        return vitem;
    }

    // 메인 화면의 태스크를 백그라운드로 보낸다
    public void mainActMoveToBackStack() {
        if (this.mainAct != null) {
            // With true the task moves back even when the main screen is not the task's root
            // activity; without a registered screen nothing happens.
            this.mainAct.moveTaskToBack(true);
        }
    }

    // 등록된 알림 팝업 화면을 종료하고 참조를 해제한다
    public void finishNotiPopAct() {
        if (notiPopAct != null) {
            notiPopAct.finish();
            // Dropping the reference makes a second call a no-op and stops this object holding a
            // finished screen.
            notiPopAct = null;
        }
    }

    // 게시판 롤링 보드
    public BoardVO getNextBoard() {
        synchronized (boardlist) {
            // Pre-increment then wrap: with three boards and cursor 2, the cursor becomes 3,
            // exceeds the last index 2 and resets to 0, so board 0 is returned. With no boards the
            // last index is -1, the cursor resets to 0, and the bounds check yields null.
            ++currentBoardIndex;

            if (currentBoardIndex < 0 || currentBoardIndex > boardlist.size() - 1) {
                currentBoardIndex = 0;
            }

            BoardVO vo = null;

            if (currentBoardIndex < boardlist.size()) vo =  boardlist.get(currentBoardIndex);
            return vo;
        }
    }

    /**
     * Returns the IDX of the board under the cursor, or null when the cursor is -1 after
     * re-enrollment or past the end; only the lookup is locked, and the string is read after.
     */
    public String getCurrentIndexForView() {
        BoardVO vo = null;
        synchronized (boardlist) {
            if (currentBoardIndex > -1 && currentBoardIndex < boardlist.size()) vo = boardlist.get(currentBoardIndex);
        }

        return (vo != null) ? vo.getBoardInx() : null;
    }

    public void clearAnEnrollBoard(ArrayList<BoardVO> attList) {
        synchronized (boardlist) {
            // Clears and refills in place under the same lock as rotation, so getNextBoard never
            // sees a half-filled list; a null or empty argument leaves the board empty.
            boardlist.clear();

            if (attList != null && !attList.isEmpty()) {
                boardlist.addAll(attList);
            }

            currentBoardIndex = -1;
        }
    }

    /**
     * Returns the live list, not a copy: adding to it is how the menu tree is loaded, and
     * doClearForLogout empties this same object.
     */
    public ArrayList<SliderVO> getSlidermenulist() {
        return slidermenulist;
    }

    /**
     * Also the live list; callers fill it and logout empties it.
     */
    public ArrayList<SelectVO> getCounselTypelist() {
        return counselTypelist;
    }

    /**
     * The version strings are only stored here; nothing in this class compares or clears them.
     */
    public String getSliderServerMenuVersion() {
        return this.sliderServerMenuVersion;
    }

    public void setSliderServerMenuVersion(String sliderServerMenuVersion) {
        this.sliderServerMenuVersion = sliderServerMenuVersion;
    }

    public String getCounselTypeServerVersion() {
        return this.counselTypeServerVersion;
    }

    public void setCounselTypeServerVersion(String counselTypeServerVersion) {
        this.counselTypeServerVersion = counselTypeServerVersion;
    }

    public SliderVO getBt120Url() {
        return this.bt120Url;
    }

    public SliderVO getBt121Url() {
        return this.bt121Url;
    }

    public SliderVO getBt122Url() {
        return this.bt122Url;
    }

    public SliderVO getBt123Url() {
        return this.bt123Url;
    }

    public SliderVO getBt124Url() {
        return this.bt124Url;
    }

    public SliderVO getBt125Url() {
        return this.bt125Url;
    }

    public SliderVO getBt126Url() {
        return this.bt126Url;
    }

    public SliderVO getBt127Url() {
        return this.bt127Url;
    }

    public SliderVO getBt128Url() {
        return this.bt128Url;
    }

    public SliderVO getBt129Url() {
        return this.bt129Url;
    }

    public SliderVO getBt130Url() {
        return this.bt130Url;
    }

    public SliderVO getBt131Url() {
        return this.bt131Url;
    }

    public SliderVO getBt199Url() {
        return this.bt199Url;
    }

    public SliderVO getBt095Url() {
        return this.bt095Url;
    }

    public SliderVO getBt096Url() {
        return this.bt096Url;
    }

    public SliderVO getBt097Url() {
        return this.bt097Url;
    }

    public SliderVO getBt101Url() {
        return this.bt101Url;
    }

    public SliderVO getBt102Url() {
        return this.bt102Url;
    }

    public SliderVO getBt103Url() {
        return this.bt103Url;
    }

    public SliderVO getBt104Url() {
        return this.bt104Url;
    }

    public SliderVO getBt105Url() {
        return this.bt105Url;
    }

    public SliderVO getBt111Url() {
        return this.bt111Url;
    }

    public SliderVO getBt112Url() {
        return this.bt112Url;
    }

    public SliderVO getBt113Url() {
        return this.bt113Url;
    }

    public SliderVO getBt114Url() {
        return this.bt114Url;
    }

    public void setMainAct(MainAct mainAct) {
        this.mainAct = mainAct;
    }

    /**
     * Replaces any earlier popup reference without finishing that screen.
     */
    public void setNotiPopAct(UIXX001Act notiPopAct) {
        this.notiPopAct = notiPopAct;
    }

    public UIXX001Act getNotiPopAct() {
        return notiPopAct;
    }
}
