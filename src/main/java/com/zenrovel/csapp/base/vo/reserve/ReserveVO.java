/*
 * Holds one reservation call's customer and schedule fields and serializes them into a single
 * reserveCall XML element. Setters fill the fields, then voToXmlString writes them in a fixed
 * order, each value inside a CDATA section passed through cdata so that a literal CDATA terminator
 * in a value cannot end the section early.
 */
package com.zenrovel.csapp.base.vo.reserve;

/**
 * <pre>
 * ReserveCallXMLData
 * 예약콜
 * </pre>
 */
public class ReserveVO {

    private String ctcd;
    private String custid;
    private String custnm;
    private String reservdate;
    private String reservdesc;
    private String reservtime;
    private String reservtype;
    private String telno;

    /**
     * Element order is fixed here, not the field declaration order, and reservdesc is written
     * under the tag reservcontent. A null field reaches StringBuffer.append as a null String,
     * which appends the four characters null inside the CDATA section.
     */
    public String voToXmlString() {
        StringBuffer sb = new StringBuffer();
        sb.append("<reserveCall>");

        sb.append("<ctcd><![CDATA[").append(cdata(this.ctcd)).append("]]></ctcd>");
        sb.append("<telno><![CDATA[").append(cdata(this.telno)).append("]]></telno>");
        sb.append("<reservtype><![CDATA[").append(cdata(this.reservtype)).append("]]></reservtype>");
        sb.append("<reservdate><![CDATA[").append(cdata(this.reservdate)).append("]]></reservdate>");
        sb.append("<reservtime><![CDATA[").append(cdata(this.reservtime)).append("]]></reservtime>");
        sb.append("<custid><![CDATA[").append(cdata(this.custid)).append("]]></custid>");
        sb.append("<custnm><![CDATA[").append(cdata(this.custnm)).append("]]></custnm>");
        sb.append("<reservcontent><![CDATA[").append(cdata(this.reservdesc)).append("]]></reservcontent>");

        sb.append("</reserveCall>");

        return sb.toString();
    }

    // CDATA 종료 구문이 값 안에 있으면 구간을 나눠서 XML 구조가 깨지지 않게 한다
    private static String cdata(String value) {
        // For the value a]]>b the result is a]]]]><![CDATA[>b: the first section ends after a]], a
        // new one opens, and a parser joins the text back into a]]>b. Null passes through
        // unchanged.
        return value == null ? null : value.replace("]]>", "]]]]><![CDATA[>");
    }

    public String getCustid() {
        return this.custid;
    }
    public void setCustid(String custid) {
        this.custid = custid;
    }

    public String getCustnm() {
        return this.custnm;
    }
    public void setCustnm(String custnm) {
        this.custnm = custnm;
    }

    public String getCtcd() {
        return this.ctcd;
    }
    public void setCtcd(String ctcd) {
        this.ctcd = ctcd;
    }

    public String getTelno() {
        return this.telno;
    }
    public void setTelno(String telno) {
        this.telno = telno;
    }

    public String getReservtype() {
        return this.reservtype;
    }
    public void setReservtype(String reservtype) {
        this.reservtype = reservtype;
    }

    public String getReservdate() {
        return this.reservdate;
    }
    public void setReservdate(String reservdate) {
        this.reservdate = reservdate;
    }

    public String getReservtime() {
        return this.reservtime;
    }
    public void setReservtime(String reservtime) {
        this.reservtime = reservtime;
    }

    public String getReservdesc() {
        return this.reservdesc;
    }
    public void setReservdesc(String reservdesc) {
        this.reservdesc = reservdesc;
    }
}
