/*
 * Pairs a server address with its port, both kept as strings exactly as given, and setters can
 * replace either afterward; Servers builds one per configured server.
 */
package com.zenrovel.csapp.base.vo.server;

/**
 * <pre>
 * ServerInfo
 * </pre>
 */
public class ServerVO {
    private String pubUrl;
    private String pubPort;

    public ServerVO(String pubUrl, String pubPort) {
        this.pubUrl = pubUrl;
        this.pubPort = pubPort;
    }

    public String getPubUrl() {
        return pubUrl;
    }

    public void setPubUrl(String pubUrl) {
        this.pubUrl = pubUrl;
    }

    public String getPubPort() {
        return pubPort;
    }

    public void setPubPort(String pubPort) {
        this.pubPort = pubPort;
    }
}
