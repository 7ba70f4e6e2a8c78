/*
 * Keeps connection details for three servers. s1 comes from stored preferences or, when none is
 * stored, from resource defaults, and it is written back to preferences at construction. s2 and s3
 * are read later from a server XML response, and checkSeverInfoValid tells callers whether that
 * second step has happened.
 */
package com.zenrovel.csapp.base.vo.server;

import com.zenrovel.csapp.base.app.PCApplication;
import com.zenrovel.csapp.base.util.CmmResource;
import com.zenrovel.csapp.base.util.PCConstans;
import com.zenrovel.csapp.base.util.PreferencesUtil;
import com.zenrovel.csapp.base.util.XmlParser;
import com.zenrovel.csapp.base.vo.base.BaseInfos;

/**
 * <pre>
 * Servers
 * 서버 접속 정보
 * </pre>
 */

public class Servers extends BaseInfos {
    private ServerVO s1;  // 진입점 서버
    private ServerVO s2;
    private ServerVO s3;

    public Servers(PCApplication pcApplication) {
        super(pcApplication);
        initialize();
    }

    private void initialize() {
        PreferencesUtil pu = new PreferencesUtil(pcApplication.getApplicationContext());

        String url = pu.getPreferencesString(PCConstans.USERDEFAULT_S1SERVER, "");
        String port = pu.getPreferencesString(PCConstans.USERDEFAULT_S1PORT, "");

        // 저장된 값이 없으면 리소스의 기본 서버 정보를 사용
        if (url == null || url.equals("")) {
            // Only an empty stored URL triggers the fallback; a stored URL with an empty stored
            // port keeps the empty port.
            url = CmmResource.getString("s1.url");
            port = CmmResource.getString("s1.port");
        }

        // When the defaults were used, this persists them, so the next construction finds a stored
        // URL.
        writeS1(url, port, true);
    }

    private void writeS1(String pubip, String port, boolean pubIsChanged) {
        PreferencesUtil pu = new PreferencesUtil(pcApplication.getApplicationContext());
        pu.putPreferencesString(PCConstans.USERDEFAULT_S1SERVER, pubip);
        pu.putPreferencesString(PCConstans.USERDEFAULT_S1PORT, port);
        if (pubIsChanged) {
            s1 = new ServerVO(pubip, port);
        }
    }

    public void setServerUrlInfo(XmlParser xmlParser) {
        s2 = new ServerVO(
                xmlParser.readAttribute("S2", "pubip"),
                xmlParser.readAttribute("S2","port")
        );
        s3 = new ServerVO(
                xmlParser.readAttribute("S3", "pubip"),
                xmlParser.readAttribute("S3","port")
        );
    }

    /**
     * Only checks that setServerUrlInfo has run; the address and port values read into s2 are not
     * inspected.
     */
    public boolean checkSeverInfoValid() {
        return s2 != null;
    }

    public ServerVO getS1() {
        return s1;
    }

    public ServerVO getS2() {
        return s2;
    }

    public ServerVO getS3() {
        return s3;
    }
}
