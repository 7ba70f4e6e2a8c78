/*
 * Sends requests to one fixed HTTPS host with the given path appended, and turns the result into a
 * string map or a file on disk. Text requests use an HttpsURLConnection POST with 10 second
 * timeouts, and the HTTP status is mapped by makeHttpRequestReturnParm. Multipart uploads go
 * through OkHttp, and the status is mapped by makeResponseReturnParm, whose mapping differs.
 * Downloads check the status of a POST and then copy the file from a second stream opened on the
 * same URL into the default download directory. The user id for uploads comes from citizenInfo,
 * read once in the constructor.
 */
package com.zenrovel.csapp.base.job.http;

import com.zenrovel.csapp.base.app.PCApplication;
import com.zenrovel.csapp.base.util.CmmAndUtil;
import com.zenrovel.csapp.base.util.XmlParser;
import com.zenrovel.csapp.base.vo.citizen.CitizenVO;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Every request method returns a map with "CODE" holding one of the HTTPRESULT_* values as a
 * string, and "VALUE" holding the body. requestMultipartHttpWithUrl returns null instead of a map
 * when the call throws.
 */
public class BaseHttpJob {

	protected PCApplication pcApplication; 
	protected CitizenVO citizenInfo;

	/**
	 * HttpRequest结果取值
	 * httpResult.get("CODE");
	 * HTTPRESULT_OK
	 * HTTPRESULT_ERROR
	 * 
	 * httpResult.get("VALUE");
	 * xml正常字符串
	 */
	public final static int HTTPRESULT_OK = 0;
	/**
	 * Stored in CODE as strings: HTTP 200 becomes "0", 404 becomes "1", 401 becomes "2", and any
	 * other status becomes "9".
	 */
	public final static int HTTPRESULT_NOT_FOUND = 1;
	public final static int HTTPRESULT_NO_AUTH = 2;
	public final static int HTTPRESULT_NO_DATA = 3;
	public final static int HTTPRESULT_NO_SERVERINFO = 4;
	public final static int HTTPRESULT_ERROR =9;

	public final static String SERVER_HTTP_RESULTCODE_OK = "01";
	public final static String SERVER_HTTP_RESULTCODE_CANNOT_CONNECT = "02";
	public final static String SERVER_HTTP_RESULTCODE_ERR = "99";
	
	/**
	 * Multipart上传时服务端结果代码
	 */
	public final static String SERVER_HTTP_MULTI_RESULTCODE_OK = "01";
	public final static String SERVER_HTTP_MULTI_RESULTCODE_ERR = "99";
	public final static String SERVER_HTTP_MULTI_RESULTCODE_EXCEED_FILESIZE = "02";
	public final static String SERVER_HTTP_MULTI_RESULTCODE_CANTTNOTCONNET = "03";

	public BaseHttpJob(PCApplication pcApplication) {
		this.pcApplication = pcApplication;
		citizenInfo = pcApplication.getCitizenInfo();
	}
	/**
	 * HttpURL链接进行数据申请
	 * 
	 * @param urlSpec
	 * @return
	 */
	public HashMap<String, String> requestHttpWithUrl(String urlSpec) {
		// Always goes through the HTTPS variant.
		return requestHttpsWithUrlInner(urlSpec);
	}	
	private HashMap<String, String> requestHttpsWithUrlInner(String urlSpec) {
		InputStream inputStream  =null;
		String resultContent = "";
		HttpsURLConnection conn = null;
		// Starts at 404, so if connect or getResponseCode throws (the exception is swallowed
		// below), CODE is "1" and not "9".
		int resultCode = HttpURLConnection.HTTP_NOT_FOUND;

		try {
	    	URL url = new URL("https://www.server.example/" + urlSpec);

	    	conn = (HttpsURLConnection) url.openConnection();
	    	// Nothing is written to the output stream, so this POST has no body and any parameters
	    	// travel only in urlSpec.
	    	conn.setRequestMethod("POST");
	    	conn.setRequestProperty("Cache-Control", "no-cache");
			conn.setDoOutput( true);
			conn.setDoInput( true);
			conn.setConnectTimeout(10*1000);
			conn.setReadTimeout(10*1000);

	    	try {
		    	// A failure here keeps resultCode at 404, so the body read below is skipped.
		    	conn.connect();
		    	resultCode = conn.getResponseCode();
			} catch(Exception e) {
			}		
	    	// If the status is 200 but reading the body fails, the status becomes 400, so CODE is
	    	// HTTPRESULT_ERROR.
	    	if (resultCode == HttpURLConnection.HTTP_OK) {
	    		try {
		    		inputStream = conn.getInputStream();
		    		resultContent = readStringFromStream(inputStream);
	    		} catch(Exception e) {
	    			e.printStackTrace();
	    			resultCode = 400;
	    		}
	    	}
		} catch(Exception e) {
			e.printStackTrace();
			resultCode = 400;
		} finally {
    		// Runs on every path, closing the body stream and then disconnecting.
    		if (inputStream != null) {
	    		try {
	    			inputStream.close(); 
	    		} catch (Exception e) {
	    		}
    		}
    		if (conn != null) {
    			conn.disconnect();
    		}
    	}
		// The body is read only for a 200, so VALUE is "" for every other status.
		return makeHttpRequestReturnParm(resultCode, resultContent);
	}

	private HashMap<String, String> requestHttpWithUrlInner(String urlSpec) {
		InputStream inputStream  =null;
		String resultContent = "";
		HttpURLConnection conn = null;
		int resultCode = HttpURLConnection.HTTP_NOT_FOUND;

		try {
	    	URL url = new URL("https://www.server.example/" + urlSpec);
	    	conn = (HttpURLConnection) url.openConnection();
	    	conn.setRequestMethod("POST");
	    	conn.setRequestProperty("Cache-Control", "no-cache");
			conn.setDoOutput( true);
			conn.setDoInput( true);
			conn.setConnectTimeout(10*1000);
			conn.setReadTimeout(10*1000);

	    	try {
		    	conn.connect();
		    	resultCode = conn.getResponseCode();
			} catch(Exception e) {
			}		
	    	if (resultCode == HttpURLConnection.HTTP_OK) {
	    		try {
		    		inputStream = conn.getInputStream();
		    		resultContent = readStringFromStream(inputStream);
	    		} catch(Exception e) {
	    			e.printStackTrace();
	    			resultCode = 400;
	    		}
	    	}
		} catch(Exception e) {
			e.printStackTrace();
			resultCode = 400;
		} finally {
    		if (inputStream != null) {
	    		try {
	    			inputStream.close(); 
	    		} catch (Exception e) {
	    		}
    		}
    		if (conn != null) {
    			conn.disconnect();
    		}
    	}
		return makeHttpRequestReturnParm(resultCode, resultContent);
	}
	/**
	 * 从InputStream中提取出字符串
	 * 
	 * @param inputStream
	 * @return
	 */	
	private String readStringFromStream(InputStream inputStream) throws IOException {
		ByteArrayOutputStream outputStream = null;
		String resultContentStr = null;
		try {
			outputStream = new ByteArrayOutputStream();
			// Reads in 1 KB chunks until -1 and keeps the whole response in memory. The caller
			// owns inputStream and closes it.
			byte[] buffer = new byte[1024];
			int readLength = 0;
			while ((readLength = inputStream.read(buffer, 0, 1024)) != -1) {
				outputStream.write(buffer, 0, readLength);
			}
			byte[] resultContent = outputStream.toByteArray();
			// Decodes with the platform default charset.
			resultContentStr = new String(resultContent);
		} finally {
    		if (outputStream != null) {
	    		try {
		    		outputStream.close(); 
	    		} catch (Exception e) {
	    		}
    		}
		}			
		return resultContentStr;
	}
	/**
	 * 用于整合返回结果
	 */	
	private HashMap<String, String> makeHttpRequestReturnParm(int resultHttpCode, String resultContent) {
		HashMap<String, String> resultParm = new HashMap<String, String>();
		
		// For example, a 500, or the 400 set after an exception, falls through to "9".
		if(resultHttpCode == HttpURLConnection.HTTP_OK) {
			resultParm.put("CODE", String.valueOf(HTTPRESULT_OK));
		} else if(resultHttpCode == HttpURLConnection.HTTP_NOT_FOUND) {
			resultParm.put("CODE", String.valueOf(HTTPRESULT_NOT_FOUND));
		} else if(resultHttpCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
			resultParm.put("CODE", String.valueOf(HTTPRESULT_NO_AUTH));
		} else {
			resultParm.put("CODE", String.valueOf(HTTPRESULT_ERROR));
		}
		resultParm.put("VALUE", resultContent);
		return resultParm;
	}
	/**
	 * okhttp进行问询数据申请（for send multparm）
	 * 
	 * @param filePath
	 * @return
	 */
	public HashMap<String, String> requestMultipartHttpWithUrl(String filePath) {
		// Uses uploadChatFile.do and sends no "c" field.
		return requestMultipartHttpWithUrl(filePath, null, null);
	}
	/**
	 * okhttp进行问询数据申请（for send multparm）
	 * 
	 * @param filePath
	 * @param urlSpec
	 * @param otherReqID
	 * @return
	 */
	public HashMap<String, String> requestMultipartHttpWithUrl(String filePath, String urlSpec, String otherReqID) {
		String strUrlSpec = null;
		if(urlSpec != null) {
			strUrlSpec = urlSpec;
		} else {
			// Only null selects the default path; an empty string gives the bare host URL.
			strUrlSpec = "uploadChatFile.do";
		}
		// The file is not checked here; a missing file fails when the body is written during
		// execute and falls into the catch below.
		File sendFile = new File(filePath);
		
		// A new client per call, with 10 second connect and read timeouts.
		OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();
		MediaType mediaType = MediaType.parse("application/octet-stream");
		RequestBody fileBody = RequestBody.create(sendFile, mediaType);

		MultipartBody.Builder multibodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
		// Field "a" carries the file under its own name and "b" the user id; "c" is added only for
		// a non-null, non-empty otherReqID.
		multibodyBuilder.addFormDataPart("a", sendFile.getName(), fileBody)
		.addFormDataPart("b", citizenInfo.getUserId());
		if(otherReqID != null && !otherReqID.isEmpty()) {
			multibodyBuilder.addFormDataPart("c", otherReqID);
		}	
		
		RequestBody multibody = multibodyBuilder.build();

		Request request = new Request.Builder()
		.url("https://www.server.example/" + strUrlSpec)
		.addHeader("Accept", "*/*")
		.addHeader("Accept-Language", "ko-KR")
		.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64; Trident/7.0; rv:11.0) like Gecko")
		.post(multibody)
		.build();

		HashMap<String, String> resultParm = null;
		try {
			// A synchronous call that blocks the calling thread until the response arrives or a
			// timeout fires.
			Response response = okHttpClient.newCall(request).execute();
			resultParm = makeResponseReturnParm(response);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return resultParm;
	}
	/**
	 * 用于整合返回结果
	 */	

	private HashMap<String, String> makeResponseReturnParm(Response response) {
		HashMap<String, String> resultParm = new HashMap<String, String>();
		String valueStr = "";
		try {
			// Reading the body with string() also closes it, which frees the connection.
			if(response.body() != null) {
				valueStr= response.body().string();
			}
			// Any 2xx gives "0". Every other status, such as 401 or 500, gives "1", while the
			// connection path would give "2" or "9".
			resultParm.put("CODE", String.valueOf(response.isSuccessful() ?
					HTTPRESULT_OK : HTTPRESULT_NOT_FOUND));
			resultParm.put("VALUE", valueStr);

		} catch(SocketTimeoutException e) {
			e.printStackTrace();
			resultParm.put("CODE", String.valueOf(HTTPRESULT_NOT_FOUND));
			resultParm.put("VALUE", valueStr);
		} catch(IOException e) {
			e.printStackTrace();
			resultParm.put("CODE", String.valueOf(HTTPRESULT_ERROR));
			resultParm.put("VALUE", valueStr);
		}
		return resultParm;
	}	
	/**
	 * HttpURL链接进行文件下载
	 * @param urlSpec（地址）
	 * @param fileName（文件名）
	 * @return true-->success false-->fail
	 */
	public boolean downloadFromUrl(String urlSpec, String fileName) {
			// Always uses the HTTPS variant.
			return downloadFromHttpsUrl(urlSpec, fileName); 
	}		
	
	private boolean downloadFromHttpUrl(String urlSpec, String fileName) {
		HttpURLConnection conn = null;
		boolean downloadSuccess = false;
		try {
			URL url = new URL("https://www.server.example/" + urlSpec);
	    	conn = (HttpURLConnection) url.openConnection();	    					
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Cache-Control", "no-cache");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setConnectTimeout(10*1000);
			conn.setReadTimeout(30*1000);
	    	int resultCode = HttpURLConnection.HTTP_NOT_FOUND;
	    	try {
		    	conn.connect();
		    	resultCode = conn.getResponseCode();
			} catch(Exception e) {
				resultCode = 203;					
			}		
	    	if (resultCode == HttpURLConnection.HTTP_OK) {
	    		downloadSuccess = downloadFileAndWrite(url, fileName);
	    	}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
    		if (conn != null) {
    			conn.disconnect();
    		}
    	}
		return downloadSuccess;
	}
	
	private boolean downloadFromHttpsUrl(String urlSpec, String fileName) {
		HttpURLConnection conn = null;
		boolean downloadSuccess = false;
		try {
			URL url = new URL("https://www.server.example/" + urlSpec);
	    	conn = (HttpsURLConnection) url.openConnection();	    					
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Cache-Control", "no-cache");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setConnectTimeout(10*1000);
			// Read timeout is 30 seconds, longer than the 10 seconds for text requests.
			conn.setReadTimeout(30*1000);
			int resultCode = HttpURLConnection.HTTP_NOT_FOUND;
			try {
		    	conn.connect();
		    	resultCode = conn.getResponseCode();
			} catch(Exception e) {
				// Setting 203 means a failed connect skips the file fetch, so the method returns
				// false.
				resultCode = 203;					
			}		
	    	if (resultCode == HttpURLConnection.HTTP_OK) {
	    		// The file is fetched through url.openStream, a second request to the same URL
	    		// that uses the default GET method, separate from the POST checked above.
	    		downloadSuccess = downloadFileAndWrite(url, fileName);
	    	}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
    		if (conn != null) {
    			conn.disconnect();
    		}
    	}
		return downloadSuccess;
	}	
	
	/**
	 * Writes to the default download directory plus fileName, replacing any file of that name. Any
	 * exception is swallowed and gives false, and bytes already written stay on disk.
	 */
	private boolean downloadFileAndWrite(URL url, String fileName) {
		boolean writeSuccess = false;
		BufferedInputStream bufferedInputStream = null;
		OutputStream outputStream = null;
		InputStream inputStream = null;
		try {
			inputStream = url.openStream();
			bufferedInputStream = new BufferedInputStream(inputStream, 8 * 1024);
		    outputStream = new FileOutputStream(CmmAndUtil.getDefaultDownDir()+File.separator+fileName);
			int byteData;
			byte[] data = new byte[1024];
		    while ((byteData = bufferedInputStream.read(data)) != -1) {
		    	outputStream.write(data, 0, byteData);
		    }
		    outputStream.flush();
		    // Set only after the whole stream has been copied and flushed.
		    writeSuccess = true;
		} catch(Exception e) {
		} finally {
    		if (outputStream != null) {
	    		try {
		    		outputStream.close(); 
	    		} catch (IOException e) {
	    		}
    		}
    		if (bufferedInputStream != null) {
	    		try {
		    		bufferedInputStream.close(); 
	    		} catch (IOException e) {
	    		}
    		}
    		if (inputStream != null) {
	    		try {
		    		inputStream.close(); 
	    		} catch (IOException e) {
	    		}
    		}
    	}
		return writeSuccess;
	}
	
	/**
	 * Returns the text of the resultcode node from an already parsed response, unchanged and not
	 * mapped to the HTTPRESULT codes.
	 */
	public String getServerResultCode(XmlParser xml) {

		return xml.read(xml.getNode("resultcode"));
	}	
}
