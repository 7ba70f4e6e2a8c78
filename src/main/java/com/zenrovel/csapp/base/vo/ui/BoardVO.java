/*
 * Holds one rolling-board entry read from an XML node: business and board kinds, an index and a
 * title. UIs keeps a list of these and cycles through it.
 */
package com.zenrovel.csapp.base.vo.ui;

import com.zenrovel.csapp.base.util.XmlParser;

import org.w3c.dom.Node;

public class BoardVO {
    private String bizGb;
    private String boardGb;
    private String boardInx;
    private String boardTitle;

    /**
     * Reads the CDATA of the BIZGB, BOARDGB, IDX and TITLE children of node; IDX becomes boardInx,
     * which UIs.getCurrentIndexForView returns for the board on view.
     */
    public BoardVO(XmlParser xml, Node node) {
        this.bizGb = xml.readCDATA(node, "BIZGB");
        this.boardGb = xml.readCDATA(node, "BOARDGB");
        this.boardInx = xml.readCDATA(node, "IDX");
        this.boardTitle = xml.readCDATA(node, "TITLE");
    }

    public String getBizGb() {
        return bizGb;
    }

    public void setBizGb(String bizGb) {
        this.bizGb = bizGb;
    }

    public String getBoardGb() {
        return boardGb;
    }

    public void setBoardGb(String boardGb) {
        this.boardGb = boardGb;
    }

    public String getBoardInx() {
        return boardInx;
    }

    public void setBoardInx(String boardInx) {
        this.boardInx = boardInx;
    }

    public String getBoardTitle() {
        return boardTitle;
    }

    public void setBoardTitle(String boardTitle) {
        this.boardTitle = boardTitle;
    }

}
