/*
 * Uploads a local file as a multipart request and reads the file details the server assigns from
 * its encrypted XML reply. The reply is decrypted and loaded into an XmlParser. Fields are read
 * only when the server result code is OK and at least one resultdata node exists. Failures are
 * swallowed and show up as the default values in the returned map.
 */
package com.zenrovel.csapp.base.job.http;

import com.zenrovel.csapp.base.app.PCApplication;
import com.zenrovel.csapp.base.util.PCCryptlib;
import com.zenrovel.csapp.base.util.PCLog;
import com.zenrovel.csapp.base.util.XmlParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class H3ChatAttachJob extends BaseHttpJob
{

    private static String TAG = "H2ChatAttachJob";

    public H3ChatAttachJob(PCApplication application)
    {
        super(application);
    }

    /**
     * Always returns FILERESULTCODE, FILEID, FILENMD, FILENMR and FILEPATH. FILERESULTCODE stays
     * the multipart error code and the rest stay empty unless parsing reaches a resultdata node.
     * companyCd is passed along with the file path to the upload request.
     */
    public HashMap<String,String> doSendKcc030aFile(File file,String companyCd)
    {
        ByteArrayInputStream inputStream = null;
        HashMap<String,String> outHm = new HashMap<String, String>();
        String fileResultCode = SERVER_HTTP_MULTI_RESULTCODE_ERR, fileId = "", fileNmd = "", fileNmr = "",
               filePath = "";


        try
        {
            PCLog.d(TAG,"doSendKcc030aFile 1 file.getPath() : "+file.getPath());
            // Nothing is encrypted on the way out here, unlike the chat requests; only the reply
            // is decrypted.
            HashMap<String,String> resultMap = requestMultipartHttpWithUrl(file.getPath(), "uploadkcc030afile.do",companyCd);
            int nResultCode = Integer.parseInt(resultMap.get("CODE"));
            String resultVal = resultMap.get("VALUE");
            PCLog.d(TAG,"doSendKcc030aFile 2 : "+nResultCode);

            if(nResultCode == HTTPRESULT_OK)
            {
                resultVal = PCCryptlib.recordDecrypt(resultVal, "LINK_KEY_PLACEHOLDER");
                PCLog.d(TAG,"doSendKcc030aFile 3 : "+resultVal);

                try
                {
                    inputStream = new ByteArrayInputStream(resultVal.getBytes("UTF-8"));

                    XmlParser parser = new XmlParser();
                    parser.domLoad(inputStream);

                    if(getServerResultCode(parser).equals(SERVER_HTTP_RESULTCODE_OK))
                    {
                        NodeList nodeList = parser.getNodeList("resultdata");

                        // Only the first resultdata node is read. Further nodes are ignored, and a
                        // null or empty list keeps every default.
                        if(nodeList != null && nodeList.getLength() > 0)
                        {
                            Node resultNode = nodeList.item(0);
                            fileId = parser.readCDATA(resultNode, "FILEID");

                            fileNmd = parser.readCDATA(resultNode, "FILENMD");

                            fileNmr = parser.readCDATA(resultNode, "FILENMR");

                            // FILERESULT replaces the error default only at this point, so an OK
                            // reply without resultdata still reports the multipart error code.
                            fileResultCode = parser.readCDATA(resultNode, "FILERESULT");

                            filePath = parser.readCDATA(resultNode, "FILEPATH");
                        }

                    }
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }

            }

        }
        catch(Exception exception)
        {
            // a failed upload or decryption returns the defaults
        }
        finally
        {
            // The stream exists only if decryption succeeded; close errors are ignored since the
            // map values are already decided.
            if(inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch(IOException ioexception)
                {
                }
            }
        }

        outHm.put("FILERESULTCODE", fileResultCode);
        outHm.put("FILEID", fileId);
        outHm.put("FILENMD", fileNmd);
        outHm.put("FILENMR", fileNmr);
        outHm.put("FILEPATH", filePath);

        return outHm;
    }


}
