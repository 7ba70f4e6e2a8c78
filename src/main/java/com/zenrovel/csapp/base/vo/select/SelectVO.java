/*
 * Represents one option of a selection list as a value and a display name, optionally tied to a
 * parent option's value, with its own list of child options for nested choices.
 */
package com.zenrovel.csapp.base.vo.select;

import java.util.ArrayList;

public class SelectVO {

    private String svalue;
    private String sname;
    private boolean sselected;
    private String parentsvalue;
    /**
     * getChildSelectList returns this list directly, so children are added through that list; both
     * constructors start it empty.
     */
    private ArrayList<SelectVO> childSelectList;

    public SelectVO(String svalue, String sname) {
        this.svalue = svalue;
        this.sname = sname;
        this.sselected = false;
        this.childSelectList = new ArrayList<SelectVO>();
    }

    public SelectVO(String svalue, String sname, String parentsvalue) {
        this.svalue = svalue;
        this.sname = sname;
        this.sselected = false;
        this.parentsvalue = parentsvalue;
        this.childSelectList = new ArrayList<SelectVO>();
    }

    public String getSvalue() {
        return svalue;
    }

    public String getSname() {
        return sname;
    }

    public boolean getSselected() {
        return sselected;
    }

    public ArrayList<SelectVO> getChildSelectList() {
        return childSelectList;
    }

    public String getParentsvalue() {
        return parentsvalue;
    }

}
