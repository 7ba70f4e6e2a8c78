/*
 * Holds one parsed column definition (name, type, key flag, default and version) read from a
 * '|'-separated entry like those the table classes build.
 */
package com.zenrovel.csapp.base.data.table;

import com.zenrovel.csapp.base.util.CmmStringUtil;

public class ColVO {
    private String fieldName = "";
    private String fieldType = "";
    private boolean isKey = false;
    private String defaultValue ="@";
    private int version=1;
    /**
     * Expects at least five fields. The key flag is true only for exactly 'Y', and '@' means the
     * column has no default.
     */
    public ColVO(String colStr){
        String[] arr = CmmStringUtil.parseData(colStr, "|");
        this.fieldName = arr[0];
        this.fieldType = arr[1];
        this.isKey =  arr[2].equals("Y");
        this.defaultValue = CmmStringUtil.nullCheck(arr[3], "@") ;
        this.version = Integer.parseInt(arr[4]);
    }
    public String getFieldName() {
        return fieldName;
    }
    public String getFieldType() {
        return fieldType;
    }
    public boolean getIsKey() {
        return isKey;
    }
    public String getDefaultValue() {
        return defaultValue;
    }
    public int getVersion() {
        return version;
    }
}
