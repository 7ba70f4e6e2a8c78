package com.zenrovel.csapp.base.data.table;

import com.zenrovel.csapp.base.util.CmmStringUtil;

public class ColVO {
    private String filedName = "";
    private String fileType = "";
    private boolean isKey = false;
    private String defaultValue ="@";
    private int version=1;
    /**
     * The spec is "name|type|Y or N|default|version", e.g. "chat_key|varchar(52)|Y|@|1". All five
     * fields must exist. Only "Y" marks a key, and a non-numeric version throws
     * NumberFormatException.
     */
    public ColVO(String colStr){
        String[] arr = CmmStringUtil.parseData(colStr, "|");
        this.filedName = arr[0];
        this.fileType = arr[1];
        this.isKey =  arr[2].equals("Y");
        this.defaultValue = CmmStringUtil.nullCheck(arr[3], "@") ;
        this.version = Integer.parseInt(arr[4]);
    }
    public String getFiledName() {
        return filedName;
    }
    public String getFileType() {
        return fileType;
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
