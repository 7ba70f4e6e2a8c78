/*
 * Describes one slide-menu entry and the web request it opens. Entries are read from XML nodes,
 * copied, or built from just a name and action ID for bottom buttons, and child entries hang off
 * childlist to form the tree that UIs searches. The request URL is built lazily from the action
 * ID, cached in callUrlRequest, and can be extended with the entries in extParm.
 */
package com.zenrovel.csapp.base.vo.ui;

import com.zenrovel.csapp.base.util.XmlParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Node;

/**
 * <pre>
 * SliderVO
 * 슬라이드메뉴
 * 서비스명
 * 서버전문
 * UI define VO
 * </pre>
 */
public class SliderVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String menuId;
    private String menuNm;
    private String menuLevel;
    private String parentMenuId;

    private String actionId;
    private String actionNm;
    private ArrayList<SliderVO> childlist;

    private HashMap<String, String> extParm;
    private boolean selected;

    private String callUrlRequest = "";

//    생성자
    public SliderVO(XmlParser xml, Node node) {
        this.menuId = xml.readCDATA(node, "MENUID");
        this.menuNm = xml.readCDATA(node, "MENUNM");
        this.menuLevel = xml.readCDATA(node, "MENULEVEL");
        this.parentMenuId = xml.readCDATA(node, "PARENTMENUID");
        this.actionId = xml.readCDATA(node, "ACTIONID");
        this.actionNm = xml.readCDATA(node, "ACTIONNM");

        this.childlist = new ArrayList<SliderVO>();

        this.selected = false;

    }

    /**
     * Scalar fields are copied, and the new childlist holds the same child objects as the
     * source's; extParm and the cached URL are not carried over, so the copy starts with null
     * parameters and an empty cache.
     */
    public SliderVO(SliderVO vo) {
        this.menuId = vo.getMenuId();
        this.menuNm = vo.getMenuNm();
        this.menuLevel = vo.getMenuLevel();
        this.parentMenuId = vo.getParentMenuId();
        this.actionId = vo.getActionId();
        this.actionNm = vo.getActionNm();
        this.childlist = new ArrayList<SliderVO>();
        if (vo.getChildlist() != null) {
            this.childlist.addAll(vo.getChildlist());
        }
        this.selected = false;
    }

    /**
     * Leaves childlist null, so hasChild is meant for entries built by the other two constructors.
     */
    public SliderVO(String menuNm, String actionId) {
        this.menuNm = menuNm;
        this.actionId = actionId;
    }

//    사용자 메서드 영역
    public boolean hasChild() {
        return this.childlist.size() > 0;
    }

    /**
     * Appends actionId, UC and custId as given, without URL encoding: actionId X01, UC U and
     * custId C give the fixed base address followed by X01.do?UC=U&PARM01=81&TACUSTID=C.
     */
    public String makeBaseUrlString(String UC, String custId) {
        StringBuffer sb = new StringBuffer();
        sb.append("https://www.cs-portal.example/").append(this.actionId).append(".do");
        sb.append("?UC=").append(UC);
        sb.append("&PARM01=81");
        sb.append("&TACUSTID=").append(custId);

        return sb.toString();
    }

    /**
     * The URL is built only while the cache is empty, so later calls with a different UC or custId
     * still return the first URL until setCallUrlRequest puts an empty string back.
     */
    public String getCallUrlRequest(String UC, String custId) {
        synchronized (this.callUrlRequest) {
            if (this.callUrlRequest == null || "".equals(this.callUrlRequest)) {
                this.callUrlRequest = makeBaseUrlString(UC, custId);
            }
        }

        return this.callUrlRequest;
    }

    /**
     * Entries are appended as &name=value in HashMap iteration order, which is unspecified; with
     * extParm holding a=1 and menuNm=X, the cached URL gains only &a=1.
     */
    public String getCallUrlRequestWithExtParm(String UC, String custId) {
        StringBuffer sb = new StringBuffer();
        sb.append(this.getCallUrlRequest(UC, custId));

        if (this.extParm != null) {
            for (String parmNm : this.extParm.keySet()) {
                String parmVal = this.extParm.get(parmNm);
                if (!"menuNm".equals(parmNm)) {
                    sb.append("&").append(parmNm).append("=").append(parmVal);
                }
            }
        }

        return sb.toString();
    }

    public void setCallUrlRequest(String callUrlRequest) {
        this.callUrlRequest = callUrlRequest;
    }

    /**
     * An empty but non-null map still counts as having parameters.
     */
    public boolean hasExtParm() {
        return this.extParm != null;
    }

    public HashMap<String, String> getExtParm() {
        return this.extParm;
    }

    public void setExtParm(HashMap<String, String> extParm) {
        this.extParm = extParm;
    }

//    getter 메서드 영역
    public String getMenuId() {
        return this.menuId;
    }

    public String getMenuNm() {
        return this.menuNm;
    }

    public String getMenuLevel() {
        return this.menuLevel;
    }

    public String getParentMenuId() {
        return this.parentMenuId;
    }

    public String getActionId() {
        return this.actionId;
    }

    public String getActionNm() {
        return this.actionNm;
    }

    public ArrayList<SliderVO> getChildlist() {
        return this.childlist;
    }

    public boolean getSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
