/*
 * Stand-in for the operator's server, which is not here. It answers the app's calls to
 * https://www.server.example/<name>.do?dn=<record> (and the multipart uploads) the way the app's job
 * classes build and parse them: each dn record is read with the key literal its calling job class
 * encrypts it with (through the app's own PCCryptlib), and the answer is a <resultcode> plus
 * <resultdata> records of CDATA fields, encrypted the same way. Its state lives in memory (StubState),
 * seeded from the data files in stubs/server/data (system property stub.data). The counsellor's desk
 * and the bill office, which are not part of the app, are plain Java methods here and commands on
 * stdin when run through main.
 */
package com.zenrovel.csapp.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.zenrovel.csapp.base.util.PCCryptlib;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import com.zenrovel.csapp.stubserver.StubState.Bill;
import com.zenrovel.csapp.stubserver.StubState.Customer;
import com.zenrovel.csapp.stubserver.StubState.FileRec;
import com.zenrovel.csapp.stubserver.StubState.Msg;
import com.zenrovel.csapp.stubserver.StubState.Room;
import com.zenrovel.csapp.stubserver.StubState.User;

public class StubServer {

	// The key literal each calling job class passes to recordEncrypt/recordDecrypt.
	static final String LOGIN_KEY = "RECORD_KEY_PLACEHOLDER"; // H1LoginJob
	static final String POLL_KEY = "REPLACE_WITH_KEY";        // H2PoolingJob
	static final String LINK_KEY = "LINK_KEY_PLACEHOLDER";    // H2SendJob, H3ChatAttachJob
	static final String ATTACH_KEY = "RECORD_KEY_HERE_";      // H2ChatAttachJob

	/**
	 * Where the running server is kept for the whole JVM: Robolectric loads test classes once per
	 * sandbox class loader, so a static field alone would not stop a second server on port 443.
	 */
	private static final String SLOT = "stub.server.running";
	private static final String EXTERNAL = "another process";

	private interface Handler {
		Object handle(Map<String, String> f, Map<String, Part> parts) throws Exception;
	}

	private record Endpoint(String inKey, String outKey, Handler handler) {
	}

	private record Part(String fileName, byte[] bytes) {
	}

	private final Object remote; // the running server of another class loader, which this one forwards to
	private final Map<String, Endpoint> endpoints = new HashMap<>();
	private final Map<String, String> failures = new ConcurrentHashMap<>(); // set by tests: setFailure
	private final SecureRandom random = new SecureRandom();
	private HttpsServer http;
	private ExecutorService pool;
	private StubState st;
	private volatile boolean verbose;

	private StubServer(Object remote) {
		this.remote = remote;
	}

	/**
	 * Starts the server, or returns the one already running in this JVM. With -Dstub.external=true a
	 * port already taken is taken to be the stand-in a person runs through main in another process:
	 * the app then talks to that one, and this object's methods are not available.
	 */
	public static synchronized StubServer start() {
		synchronized (SLOT) {
			Object running = System.getProperties().get(SLOT);
			if (running instanceof StubServer) return (StubServer) running;
			if (running != null) return new StubServer(running);
			StubServer s = new StubServer(null);
			try {
				s.open();
			} catch (java.net.BindException e) {
				if (Boolean.getBoolean("stub.external")) return new StubServer(EXTERNAL);
				throw new IllegalStateException("stand-in server cannot start: port 443 of " + System.getProperty("stub.ip", "127.0.0.1")
						+ " is taken (another stand-in running? -Dstub.external=true uses it)", e);
			} catch (Exception e) {
				throw new IllegalStateException("stand-in server cannot start: " + e, e);
			}
			System.getProperties().put(SLOT, s);
			return s;
		}
	}

	/** Stops the server; start() then starts a new one. */
	public void stop() {
		if (remote != null) {
			call("stop");
			return;
		}
		synchronized (SLOT) {
			http.stop(0);
			pool.shutdownNow();
			System.getProperties().remove(SLOT);
		}
	}

	/** Back to the seeded data, for tests. */
	public synchronized void reset() {
		if (remote != null) {
			call("reset");
			return;
		}
		st = load();
		failures.clear();
	}

	private StubState load() {
		try {
			return new StubState(Paths.get(System.getProperty("stub.data", "stubs/server/data")));
		} catch (Exception e) {
			throw new IllegalStateException("stand-in server data cannot be read: " + e, e);
		}
	}

	private void open() throws Exception {
		st = load();
		on("serverInfo.do", null, LOGIN_KEY, (f, p) -> rows(st.serverInfo, "ENVCODE", "VAL1", "VAL2", "VAL4"));
		on("requetValidCaInfo.do", LOGIN_KEY, LOGIN_KEY, (f, p) -> validCaInfo(f));
		on("requetCertSms.do", LOGIN_KEY, LOGIN_KEY, (f, p) -> certSms(f));
		on("doRegiterUserIdByCaNo.do", LOGIN_KEY, LOGIN_KEY, (f, p) -> registerByCaNo(f));
		on("requetCaNoIsCanLogin.do", LOGIN_KEY, LOGIN_KEY, (f, p) -> caNoIsCanLogin(f));
		on("doPushId.do", LOGIN_KEY, LOGIN_KEY, (f, p) -> pushId(f));
		on("doLogout.do", LOGIN_KEY, LOGIN_KEY, (f, p) -> logout(f));
		on("requestSliderMenuList.do", null, LOGIN_KEY,
				(f, p) -> rows(st.sliderMenu, "MENUID", "MENUNM", "MENULEVEL", "PARENTMENUID", "ACTIONID", "ACTIONNM"));
		on("requestCounselTypeList.do", null, LOGIN_KEY, (f, p) -> rows(st.counselTypes, "CODE", "CODENM", "PARENTCODE"));
		on("requestBoardList.do", null, LOGIN_KEY, (f, p) -> rows(st.board, "BIZGB", "BOARDGB", "IDX", "TITLE"));
		on("requestChatMstList.do", POLL_KEY, POLL_KEY, (f, p) -> chatMstList(f));
		on("requestChatListOfMst.do", POLL_KEY, POLL_KEY, (f, p) -> chatListOfMst(f));
		on("requestReadAllofMst.do", POLL_KEY, POLL_KEY, (f, p) -> readAllOfMst(f));
		on("requestNewChat.do", POLL_KEY, POLL_KEY, (f, p) -> newChat(f));
		on("requestDeleteChatMst.do", POLL_KEY, POLL_KEY, (f, p) -> deleteChatMst(f));
		on("requestNewBillList.do", POLL_KEY, POLL_KEY, (f, p) -> bills(f, false));
		on("requestNewBill.do", POLL_KEY, POLL_KEY, (f, p) -> bills(f, true));
		on("requestChatRoom.do", LINK_KEY, LINK_KEY, (f, p) -> chatRoom(f));
		on("sendChat.do", LINK_KEY, LINK_KEY, (f, p) -> sendChat(f));
		on("uploadkcc030afile.do", null, LINK_KEY, (f, p) -> upload(p, "/kcc030a"));
		on("uploadChatFile.do", null, ATTACH_KEY, (f, p) -> upload(p, "/chat"));
		on("downloadChatFile.do", ATTACH_KEY, null, (f, p) -> download(f));

		char[] password = "changeit".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub.p12"))) {
			keys.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		InetAddress ip = InetAddress.getByName(System.getProperty("stub.ip", "127.0.0.1"));
		http = HttpsServer.create(new InetSocketAddress(ip, 443), 50);
		http.setHttpsConfigurator(new HttpsConfigurator(ssl));
		http.createContext("/", this::exchange);
		pool = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.start();
	}

	private void on(String name, String inKey, String outKey, Handler handler) {
		endpoints.put(name, new Endpoint(inKey, outKey, handler));
	}

	// ---------------------------------------------------------------- HTTP

	private void exchange(HttpExchange ex) throws IOException {
		String fail = failures.get(ex.getRequestURI().getPath().substring(1));
		if ("cut".equals(fail)) {
			// A 200 whose chunked body breaks off: the server drops the connection on the exception.
			ex.getRequestBody().readAllBytes();
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write("<?xml version=".getBytes(StandardCharsets.UTF_8));
			ex.getResponseBody().flush();
			throw new IOException("body cut");
		}
		try {
			String name = ex.getRequestURI().getPath().substring(1);
			byte[] body = ex.getRequestBody().readAllBytes();
			Endpoint e = endpoints.get(name);
			Object out = null;
			if (e != null) {
				String type = ex.getRequestHeaders().getFirst("Content-Type");
				Map<String, Part> parts = type != null && type.startsWith("multipart/") ? multipart(body, type) : Map.of();
				Map<String, String> f = e.inKey == null ? Map.of() : record(query(ex.getRequestURI().getRawQuery()), e.inKey);
				synchronized (this) {
					out = f == null || fail != null ? reply(fail == null ? "99" : fail) : e.handler.handle(f, parts);
				}
				log(name + " " + (f == null ? "(unreadable dn)" : f.isEmpty() ? "" : f));
			}
			if (fail != null && fail.length() == 3) {
				send(ex, Integer.parseInt(fail), new byte[0]);
			} else if (out == null) {
				send(ex, 404, new byte[0]);
			} else if (out instanceof byte[]) {
				send(ex, 200, (byte[]) out);
			} else {
				String text = e.outKey == null ? (String) out : PCCryptlib.recordEncrypt((String) out, e.outKey);
				send(ex, 200, text.getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception x) {
			x.printStackTrace();
			try {
				send(ex, 500, new byte[0]);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}

	private static String query(String raw) {
		if (raw != null) {
			for (String kv : raw.split("&")) {
				if (kv.startsWith("dn=")) return URLDecoder.decode(kv.substring(3), StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	/** The fields of one flat request record, or null when dn is missing or not a record under this key. */
	private static Map<String, String> record(String dn, String key) {
		if (dn == null) return null;
		try {
			String xml = PCCryptlib.recordDecrypt(dn, key);
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder db = dbf.newDocumentBuilder();
			db.setErrorHandler(new DefaultHandler()); // quiet: a bad record is answered "99"
			Node root = db.parse(new InputSource(new StringReader(xml))).getDocumentElement();
			Map<String, String> f = new LinkedHashMap<>();
			for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n.getNodeType() == Node.ELEMENT_NODE) f.put(n.getNodeName(), n.getTextContent().trim());
			}
			return f;
		} catch (Exception e) {
			return null;
		}
	}

	/** The parts of a multipart/form-data body by name (OkHttp's MultipartBody). */
	private static Map<String, Part> multipart(byte[] body, String type) {
		Map<String, Part> parts = new HashMap<>();
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (!bm.find()) return parts;
		byte[] delim = ("\r\n--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, Arrays.copyOfRange(delim, 2, delim.length), 0) - 2; // the first has no CRLF before it
		while (pos >= -2) {
			int start = pos + delim.length;
			if (start + 2 > body.length || body[start] == '-') break;
			int headEnd = indexOf(body, crlf2, start);
			int next = indexOf(body, delim, headEnd);
			if (headEnd < 0 || next < 0) break;
			String head = new String(body, start + 2, headEnd - start - 2, StandardCharsets.UTF_8);
			Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head);
			Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			if (name.find()) {
				String fileName = file.find() ? file.group(1).replace("%22", "\"").replace("%0A", "\n").replace("%0D", "\r") : null;
				parts.put(name.group(1), new Part(fileName, Arrays.copyOfRange(body, headEnd + 4, next)));
			}
			pos = next;
		}
		return parts;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		if (from < 0) return -1;
		outer:
		for (int i = from; i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
			return i;
		}
		return -1;
	}

	// ---------------------------------------------------------------- replies

	/** A reply: the result code and the records (already written). */
	private static String reply(String code, String... records) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><resultcode>");
		sb.append(code).append("</resultcode>");
		for (String r : records) sb.append(r);
		return sb.append("</result>").toString();
	}

	private static String reply(String code, List<String> records) {
		return reply(code, records.toArray(new String[0]));
	}

	/** A record of CDATA fields: tag, then field names and values in turn. */
	private static String rec(String tag, String... nameValues) {
		StringBuilder sb = new StringBuilder("<").append(tag).append(">");
		for (int i = 0; i < nameValues.length; i += 2) {
			String v = nameValues[i + 1] == null ? "" : nameValues[i + 1];
			// "]]>" cannot stand in CDATA, and a CR in it would reach the app as LF: both leave it.
			v = v.replace("]]>", "]]]]><![CDATA[>").replace("\r", "]]>&#13;<![CDATA[");
			sb.append('<').append(nameValues[i]).append("><![CDATA[").append(v).append("]]></").append(nameValues[i]).append('>');
		}
		return sb.append("</").append(tag).append(">").toString();
	}

	/** One resultdata record per data row, the fields named in order. */
	private static String rows(List<String[]> data, String... names) {
		List<String> recs = new ArrayList<>();
		for (String[] row : data) {
			String[] nv = new String[names.length * 2];
			for (int i = 0; i < names.length; i++) {
				nv[2 * i] = names[i];
				nv[2 * i + 1] = i < row.length ? row[i] : "";
			}
			recs.add(rec("resultdata", nv));
		}
		return reply("01", recs);
	}

	private static String dec(String s) {
		return s == null ? "" : URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	// ---------------------------------------------------------------- registration and login (H1LoginJob)

	private String validCaInfo(Map<String, String> f) {
		String name = dec(f.get("NAME")).trim(), birth = nz(f.get("BIRTH")), tel = nz(f.get("TELNO")).replace("-", "");
		String bizName = dec(f.get("BIZNAME")).trim(), bizNo = nz(f.get("BIZNO")).replace("-", "");
		for (Customer c : st.customers) {
			boolean person = c.kind.equals("P") && c.name.equals(name) && c.key.equals(birth);
			boolean business = c.kind.equals("B") && c.name.equals(bizName) && c.key.equals(bizNo);
			if ((person || business) && c.mobile.equals(tel)) {
				return reply("01", rec("S1CustomInfoRecord", "RFCRESULT", "S", "CANO", c.caNo, "ADDR", c.addr,
						"SENDCONTROL_GP", c.sendControl, "MOBYN", c.mobYn, "DEVICECOUNT", c.deviceCount));
			}
		}
		return reply("01", rec("S1CustomInfoRecord", "RFCRESULT", "N"));
	}

	private String certSms(Map<String, String> f) {
		String tel = nz(f.get("TELNO")).replace("-", "");
		for (Customer c : st.customers) {
			if (c.mobile.equals(tel)) {
				String certNo = String.format("%06d", random.nextInt(1_000_000));
				st.certNos.put(tel, certNo);
				log("SMS to " + tel + ": " + certNo);
				return reply("01", rec("S1CertSmsRecord", "RFCRESULT", "S", "CERTNO", certNo));
			}
		}
		return reply("01", rec("S1CertSmsRecord", "RFCRESULT", "N"));
	}

	private String registerByCaNo(Map<String, String> f) {
		if (st.customer(nz(f.get("CANO"))) == null) return reply("99");
		User u = st.register(f.get("CANO"));
		u.osKind = nz(f.get("OSKIND"));
		if (!nz(f.get("PUSHID")).isEmpty()) u.pushId = f.get("PUSHID");
		return reply("01", rec("S1LoginRecord", "USERID", u.userId));
	}

	private String caNoIsCanLogin(Map<String, String> f) {
		Customer c = st.customer(nz(f.get("CANO")));
		if (c == null) return reply("99");
		String msg = switch (c.state) {
			case "L" -> "약관 동의가 필요한 고객번호입니다.";
			case "E" -> "사용이 해지된 고객번호입니다.";
			default -> "정상";
		};
		List<String> recs = new ArrayList<>();
		recs.add(rec("S1CustomInfoRecord", "RFCRESULT", c.state, "RFCRESULTMG", msg));
		for (Customer o : st.sameCustomer(c)) recs.add(rec("resultdata", "CANO", o.caNo, "VKONT", o.vkont, "ADDR", o.addr));
		return reply("01", recs);
	}

	private String pushId(Map<String, String> f) {
		User u = st.users.get(nz(f.get("REQUESTID")));
		if (u == null) return reply("99");
		u.osKind = nz(f.get("OSKIND"));
		u.pushId = nz(f.get("PUSHID"));
		return reply("01", rec("S1LoginRecord", "USERID", u.userId));
	}

	private String logout(Map<String, String> f) {
		User u = st.users.get(nz(f.get("REQUESTID")));
		if (u == null) return reply("99");
		u.loggedIn = false;
		u.pushId = "";
		return reply("01", rec("S1LoginRecord", "USERID", u.userId));
	}

	// ---------------------------------------------------------------- rooms and messages (H2PoolingJob, H2SendJob)

	private String roomRecord(Room r) {
		return rec("resultdata", "CHATCOUNSELID", r.id, "TACUSTID", st.userIdOfCa(r.caNo), "CHATSUBJECT", r.subject,
				"REQDT", r.reqDt, "ENDDT", r.endDt, "LASTCHATDT", r.lastDt, "ROOMSTATECD", r.state,
				"NOTREADCOUNT", String.valueOf(r.notRead()), "COUNSELUSERID", StubState.COUNSELLOR_ID,
				"CHATCLASSACD", r.classA, "CHATCLASSBCD", r.classB);
	}

	private String msgRecord(Room r, Msg m) {
		String customer = st.userIdOfCa(r.caNo);
		FileRec file = m.file;
		return rec("resultdata", "CHATCOUNSELID", r.id, "CHATID", m.chatId, "CHATSER", String.valueOf(m.ser),
				"CHATCMD", String.valueOf(m.cmd), "SENDERID", m.senderId != null ? m.senderId : customer,
				"SENDERNM", m.senderName, "RECVERID", m.recverId != null ? m.recverId : customer, "CHATDESC", m.text,
				"SENDDT", m.date, "READYN", m.read ? "Y" : "N",
				"FILEID", file == null ? "" : file.id, "FILENMD", file == null ? "" : file.name,
				"FILENMR", file == null ? "" : file.serverName, "FILESIZE", file == null ? "" : String.valueOf(file.bytes.length),
				"FILEEXT", file == null ? "" : file.ext, "FILEPATH", file == null ? "" : file.path);
	}

	private String chatMstList(Map<String, String> f) {
		User u = st.users.get(nz(f.get("REQUESTID")));
		if (u == null) return reply("99");
		List<Room> rooms = st.roomsOfCa(u.caNo);
		rooms.sort((a, b) -> b.lastDt.compareTo(a.lastDt));
		List<String> recs = new ArrayList<>();
		for (Room r : rooms) {
			recs.add(roomRecord(r));
			for (Msg m : r.msgs) m.delivered = true; // counted in NOTREADCOUNT: requestNewChat need not bring them
		}
		return reply("01", recs);
	}

	private String chatListOfMst(Map<String, String> f) {
		User u = st.users.get(nz(f.get("REQUESTID")));
		Room r = st.roomOf(u, nz(f.get("CHATCOUNSELID")));
		if (r == null) return reply("99");
		int below;
		try {
			below = Integer.parseInt(nz(f.get("MINREADSER")));
		} catch (NumberFormatException e) {
			below = -1;
		}
		boolean clear = "YES".equals(f.get("NEEDCLEARNOTREAD"));
		List<String> recs = new ArrayList<>();
		for (Msg m : r.msgs) {
			if (clear) m.read = true;
			if (below > 0 && m.ser >= below) continue; // the app already holds these
			m.delivered = true;
			recs.add(msgRecord(r, m));
		}
		return reply("01", recs);
	}

	private String readAllOfMst(Map<String, String> f) {
		Room r = st.roomOf(st.users.get(nz(f.get("REQUESTID"))), nz(f.get("CHATCOUNSELID")));
		if (r == null) return reply("99");
		for (Msg m : r.msgs) m.read = true;
		return reply("01");
	}

	private String newChat(Map<String, String> f) {
		User u = st.users.get(nz(f.get("REQUESTID")));
		if (u == null) return reply("99");
		List<String> recs = new ArrayList<>();
		for (Room r : st.roomsOfCa(u.caNo)) {
			for (Msg m : r.msgs) {
				if (!m.delivered) {
					m.delivered = true;
					recs.add(msgRecord(r, m));
				}
			}
		}
		return reply("01", recs);
	}

	private String deleteChatMst(Map<String, String> f) {
		Room r = st.roomOf(st.users.get(nz(f.get("REQUESTID"))), nz(f.get("CHATCOUNSELID")));
		if (r == null || !r.state.equals(StubState.FINISHED)) return reply("99");
		st.rooms.remove(r.id);
		return reply("01");
	}

	/**
	 * CHATROOMRESULT, as UIMM005Act tells them: 2011 opened (with CHATCOUNSELID), 2018 the requester
	 * is not a registered customer (lb113), 2012 outside the chat hours of server info TA030 (lb114);
	 * com008 shows the others: 2016 the counselling types are not a type 1 and one of its type 2s,
	 * 2019 the customer already has the most ongoing rooms server info allows (TA010).
	 */
	private String chatRoom(Map<String, String> f) {
		User u = st.users.get(nz(f.get("REQUESTID")));
		String a = nz(f.get("CHATCLASSACD")), b = nz(f.get("CHATCLASSBCD")), subject = dec(f.get("CHATSUBJECT"));
		String result = "2011", hhmm = StubState.now().substring(8, 12);
		boolean open = true;
		for (String[] r : st.serverInfo) if (r[0].equals("TA030")) open = hhmm.compareTo(r[1]) >= 0 && hhmm.compareTo(r[2]) <= 0;
		if (u == null) {
			result = "2018";
		} else if (!open) {
			result = "2012";
		} else if (!counselTypes(a, b)) {
			result = "2016";
		} else {
			int ongoing = 0;
			for (Room r : st.roomsOfCa(u.caNo)) if (!r.state.equals(StubState.FINISHED)) ongoing++;
			if (ongoing >= st.roomLimit()) result = "2019";
		}
		if (!result.equals("2011")) return reply("01", rec("resultdata", "CHATROOMRESULT", result));
		Room r = new Room();
		r.id = String.format("CS%08d", ++st.roomSeq);
		r.caNo = u.caNo;
		r.state = StubState.REQUESTED;
		r.subject = subject;
		r.classA = a;
		r.classB = b;
		r.reqDt = StubState.now();
		r.lastDt = r.reqDt;
		st.rooms.put(r.id, r);
		// The request is the room's first message: the app's first load of a room needs one.
		st.addMsg(r, 2011, null, st.customer(u.caNo).name, StubState.COUNSELLOR_ID, subject, null, st.newChatId());
		log("new room " + r.id + " of " + u.userId + ": " + subject);
		return reply("01", rec("resultdata", "CHATROOMRESULT", "2011", "CHATCOUNSELID", r.id));
	}

	private boolean counselTypes(String a, String b) {
		boolean top = false, child = false;
		for (String[] t : st.counselTypes) {
			if (t[0].equals(a) && t[2].isEmpty()) top = true;
			if (t[0].equals(b) && t[2].equals(a)) child = true;
		}
		return top && child;
	}

	/** A message of the customer: 2021 text, 2022 a file uploaded before (FILEID), 2014 the customer ends the counsel. */
	private String sendChat(Map<String, String> f) {
		User u = st.users.get(nz(f.get("SENDERID")));
		Room r = st.roomOf(u, nz(f.get("CHATCOUNSELID")));
		int cmd;
		try {
			cmd = Integer.parseInt(nz(f.get("CHATCMD")));
		} catch (NumberFormatException e) {
			return reply("99");
		}
		if (r == null) return reply("99");
		String chatId = nz(f.get("CHATID"));
		for (Msg m : r.msgs) {
			if (m.chatId.equals(chatId)) return reply("01", rec("resultdata", "CHATRESULTCODE", "00")); // sent again
		}
		if (r.state.equals(StubState.FINISHED)) {
			return cmd == 2014 ? reply("01", rec("resultdata", "CHATRESULTCODE", "00")) : reply("99");
		}
		FileRec file = null;
		if (cmd == 2022) {
			file = st.files.get(nz(f.get("FILEID")));
			if (file == null || !file.uploaderId.equals(u.userId)) return reply("99");
		}
		String text = dec(f.get("CHATDESC"));
		st.addMsg(r, cmd, null, dec(f.get("SENDERNM")), nz(f.get("RECVERID")), text, file, chatId);
		if (cmd == 2014) {
			r.state = StubState.FINISHED;
			r.endDt = r.lastDt;
		}
		log(r.id + " customer " + u.userId + " [" + cmd + "]: " + text);
		return reply("01", rec("resultdata", "CHATRESULTCODE", "00"));
	}

	// ---------------------------------------------------------------- files (H2ChatAttachJob, H3ChatAttachJob)

	/**
	 * Multipart: "a" the file, "b" the user id, "c" (kcc030a page only) the file id it replaces.
	 * FILERESULT: 01 kept, 02 larger than server info's EC021.
	 */
	private String upload(Map<String, Part> parts, String path) {
		Part a = parts.get("a"), b = parts.get("b"), c = parts.get("c");
		User u = b == null ? null : st.users.get(new String(b.bytes, StandardCharsets.UTF_8));
		if (a == null || a.fileName == null || u == null) return reply("99");
		if (a.bytes.length > st.maxAttach()) return reply("01", rec("resultdata", "FILERESULT", "02"));
		String name = Paths.get(a.fileName.replace('\\', '/')).getFileName().toString();
		FileRec old = c == null ? null : st.files.get(new String(c.bytes, StandardCharsets.UTF_8));
		// The page's file sent again keeps its id and gets the new content.
		boolean again = old != null && old.uploaderId.equals(u.userId) && old.path.equals(path);
		FileRec file = st.addFile(again ? old.id : null, u.userId, name, a.bytes, path);
		log("upload " + file.id + " " + name + " (" + a.bytes.length + " bytes) from " + u.userId);
		return reply("01", rec("resultdata", "FILEID", file.id, "FILENMD", file.name, "FILENMR", file.serverName,
				"FILERESULT", "01", "FILEPATH", file.path));
	}

	/** The file's bytes, for its uploader or the customer of a room it was sent in; else 404. */
	private Object download(Map<String, String> f) {
		FileRec file = st.files.get(nz(f.get("FILEID")));
		User u = st.users.get(nz(f.get("REQUESTERID")));
		if (file == null || u == null) return null;
		if (file.uploaderId.equals(u.userId)) return file.bytes;
		for (Room r : st.roomsOfCa(u.caNo)) {
			for (Msg m : r.msgs) if (m.file == file) return file.bytes;
		}
		return null;
	}

	// ---------------------------------------------------------------- bills (H2PoolingJob)

	/** requestNewBillList.do: the bills already handed out; requestNewBill.do: the others, each once. */
	private String bills(Map<String, String> f, boolean hand) {
		User u = st.users.get(nz(f.get("REQUESTID")));
		if (u == null) return reply("99");
		List<String> recs = new ArrayList<>();
		for (Bill b : st.bills) {
			if (!b.caNo.equals(u.caNo) || (hand ? b.handedOut : !b.handedOut)) continue;
			b.handedOut = true;
			recs.add(rec("resultdata", "BILLKEY", b.key, "PUSHMSG", b.msg));
		}
		return reply("01", recs);
	}

	// ---------------------------------------------------------------- the counsellor's desk and the bill office

	/**
	 * The counsellor writes in a room. In a room still requested (PR010) this is the counsellor
	 * taking it: the message goes as 2013 and the room becomes ongoing (PR020).
	 */
	public synchronized void counsellorSays(String counselId, String text) {
		if (remote != null) {
			call("counsellorSays", counselId, text);
			return;
		}
		Room r = openRoom(counselId);
		int cmd = r.state.equals(StubState.REQUESTED) ? 2013 : 2021;
		r.state = StubState.ONGOING;
		st.addMsg(r, cmd, StubState.COUNSELLOR_ID, StubState.COUNSELLOR_NAME, null, text, null, st.newChatId());
	}

	/** The counsellor sends a file in an ongoing room; returns its file id. */
	public synchronized String counsellorSendsFile(String counselId, String fileName, byte[] content) {
		if (remote != null) return (String) call("counsellorSendsFile", counselId, fileName, content);
		Room r = openRoom(counselId);
		if (!r.state.equals(StubState.ONGOING)) throw new IllegalStateException(counselId + " is not ongoing: say something first");
		FileRec file = st.addFile(null, StubState.COUNSELLOR_ID, fileName, content, "/chat");
		st.addMsg(r, 2022, StubState.COUNSELLOR_ID, StubState.COUNSELLOR_NAME, null, fileName, file, st.newChatId());
		return file.id;
	}

	/** The counsellor ends the counsel: a closing message (2014) and the room finished (PR040). */
	public synchronized void endRoom(String counselId) {
		if (remote != null) {
			call("endRoom", counselId);
			return;
		}
		Room r = openRoom(counselId);
		st.addMsg(r, 2014, StubState.COUNSELLOR_ID, StubState.COUNSELLOR_NAME, null, "상담이 종료되었습니다. 이용해 주셔서 감사합니다.", null,
				st.newChatId());
		r.state = StubState.FINISHED;
		r.endDt = r.lastDt;
	}

	private Room openRoom(String counselId) {
		Room r = st.rooms.get(counselId);
		if (r == null) throw new IllegalArgumentException("no room " + counselId);
		if (r.state.equals(StubState.FINISHED)) throw new IllegalStateException(counselId + " is finished");
		return r;
	}

	/** A new bill for the customer of this user id, which requestNewBill.do hands out once; returns its key. */
	public synchronized String issueBill(String userId, String message) {
		if (remote != null) return (String) call("issueBill", userId, message);
		User u = st.users.get(userId);
		if (u == null) throw new IllegalArgumentException("no user " + userId);
		Bill b = new Bill();
		b.caNo = u.caNo;
		b.key = String.format("B%s%s%03d", u.caNo, StubState.now().substring(0, 6), ++st.billSeq);
		b.msg = message;
		st.bills.add(b);
		return b.key;
	}

	// ---------------------------------------------------------------- for tests: set-up and state

	/** Registers the CA as doRegiterUserIdByCaNo.do does (for a test that starts registered); returns the user id. */
	public synchronized String registerCustomer(String caNo, String pushId) {
		if (remote != null) return (String) call("registerCustomer", caNo, pushId);
		if (st.customer(caNo) == null) throw new IllegalArgumentException("no customer " + caNo);
		User u = st.register(caNo);
		u.pushId = nz(pushId);
		return u.userId;
	}

	/** Sets a CA's state for the login check: "S" normal, "L" terms pending, "E" expired. */
	public synchronized void setCustomerState(String caNo, String state) {
		if (remote != null) {
			call("setCustomerState", caNo, state);
			return;
		}
		st.customer(caNo).state = state;
	}

	/** Sets the VAL1 of an environment record that serverInfo.do answers (for a test: TA022 "N" turns mobile bills off). */
	public synchronized void setServerInfo(String envCode, String val1) {
		if (remote != null) {
			call("setServerInfo", envCode, val1);
			return;
		}
		for (String[] r : st.serverInfo) if (r[0].equals(envCode)) r[1] = val1;
	}

	/**
	 * Makes an endpoint fail until reset() or a null failure: a result code ("99") answers that code
	 * alone, an HTTP status ("401") that status with no body, "cut" a 200 whose body breaks off.
	 */
	public void setFailure(String endpoint, String failure) {
		if (remote != null) {
			call("setFailure", endpoint, failure);
		} else if (failure == null) {
			failures.remove(endpoint);
		} else {
			failures.put(endpoint, failure);
		}
	}

	/** The user id registered for a CA no, or null. */
	public synchronized String userIdOfCaNo(String caNo) {
		if (remote != null) return (String) call("userIdOfCaNo", caNo);
		String id = st.userIdOfCa(caNo);
		return id.isEmpty() ? null : id;
	}

	/** USERID, CANO, PUSHID, OSKIND and LOGGEDIN ("Y"/"N", "N" after doLogout.do) of a user, or null. */
	public synchronized Map<String, String> user(String userId) {
		if (remote != null) return cast(call("user", userId));
		User u = st.users.get(userId);
		return u == null ? null
				: Map.of("USERID", u.userId, "CANO", u.caNo, "PUSHID", u.pushId, "OSKIND", u.osKind, "LOGGEDIN", u.loggedIn ? "Y" : "N");
	}

	/** The push id kept for a user ("" when none), or null for an unknown user. */
	public String pushIdOf(String userId) {
		Map<String, String> u = user(userId);
		return u == null ? null : u.get("PUSHID");
	}

	/** The certificate number last sent by SMS to this mobile number, or null. */
	public synchronized String certNoOf(String mobile) {
		if (remote != null) return (String) call("certNoOf", mobile);
		return st.certNos.get(mobile);
	}

	/** The counsel ids of the user's rooms, oldest first. */
	public synchronized List<String> roomsOf(String userId) {
		if (remote != null) return cast(call("roomsOf", userId));
		List<String> ids = new ArrayList<>();
		User u = st.users.get(userId);
		if (u != null) for (Room r : st.roomsOfCa(u.caNo)) ids.add(r.id);
		return ids;
	}

	/** A room's state code (PR010, PR020, PR040), or null when there is no such room (or it was deleted). */
	public synchronized String roomState(String counselId) {
		if (remote != null) return (String) call("roomState", counselId);
		Room r = st.rooms.get(counselId);
		return r == null ? null : r.state;
	}

	/** The messages of a room in order, each as its wire record's fields (CHATSER, CHATCMD, SENDERID, CHATDESC, SENDDT, READYN, FILEID...). */
	public synchronized List<Map<String, String>> messagesOf(String counselId) {
		if (remote != null) return cast(call("messagesOf", counselId));
		List<Map<String, String>> list = new ArrayList<>();
		Room r = st.rooms.get(counselId);
		if (r != null) {
			for (Msg m : r.msgs) list.add(fields(msgRecord(r, m)));
		}
		return list;
	}

	/** The files uploaded by a user (FILEID, FILENMD, FILENMR, FILESIZE, FILEPATH), oldest first. */
	public synchronized List<Map<String, String>> filesOf(String userId) {
		if (remote != null) return cast(call("filesOf", userId));
		List<Map<String, String>> list = new ArrayList<>();
		for (FileRec f : st.files.values()) {
			if (f.uploaderId.equals(userId)) {
				list.add(Map.of("FILEID", f.id, "FILENMD", f.name, "FILENMR", f.serverName, "FILESIZE",
						String.valueOf(f.bytes.length), "FILEPATH", f.path));
			}
		}
		return list;
	}

	/** The bytes of a stored file, or null. */
	public synchronized byte[] fileContent(String fileId) {
		if (remote != null) return (byte[]) call("fileContent", fileId);
		FileRec f = st.files.get(fileId);
		return f == null ? null : f.bytes.clone();
	}

	/** The bills of a user's customer (BILLKEY, PUSHMSG, HANDEDOUT "Y"/"N"). */
	public synchronized List<Map<String, String>> billsOf(String userId) {
		if (remote != null) return cast(call("billsOf", userId));
		List<Map<String, String>> list = new ArrayList<>();
		User u = st.users.get(userId);
		for (Bill b : st.bills) {
			if (u != null && b.caNo.equals(u.caNo)) list.add(Map.of("BILLKEY", b.key, "PUSHMSG", b.msg, "HANDEDOUT", b.handedOut ? "Y" : "N"));
		}
		return list;
	}

	private static Map<String, String> fields(String record) {
		Map<String, String> m = new LinkedHashMap<>();
		Matcher x = Pattern.compile("<(\\w+)><!\\[CDATA\\[(.*?)]]></\\1>", Pattern.DOTALL).matcher(record.replace("]]>&#13;<![CDATA[", "\r"));
		while (x.find()) m.put(x.group(1), x.group(2).replace("]]]]><![CDATA[>", "]]>"));
		return m;
	}

	// ---------------------------------------------------------------- across class loaders

	@SuppressWarnings("unchecked")
	private static <T> T cast(Object o) {
		return (T) o;
	}

	/** Calls the same public method of the running server that another class loader started. */
	private Object call(String name, Object... args) {
		if (remote == EXTERNAL) throw new IllegalStateException("the stand-in runs in another process: use its commands on stdin");
		for (Method m : remote.getClass().getMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				try {
					return m.invoke(remote, args);
				} catch (InvocationTargetException e) {
					throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		throw new IllegalStateException("no method " + name);
	}

	// ---------------------------------------------------------------- by hand

	private void log(String line) {
		if (verbose) System.out.println("[stub] " + line);
	}

	/**
	 * Runs the server for a person trying the app, who plays the counsellor and the bill office on
	 * stdin: "say <counselId> <text>", "end <counselId>", "file <counselId> <path>",
	 * "bill <userId> <text>", "rooms" (every room with its customer and state).
	 */
	public static void main(String[] args) throws Exception {
		StubServer s = start();
		s.verbose = true;
		System.out.println("[stub] serving https://www.server.example/ on " + System.getProperty("stub.ip", "127.0.0.1") + ":443;"
				+ " commands: say <counselId> <text> | end <counselId> | file <counselId> <path> | bill <userId> <text> | rooms");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null; ) {
			String[] w = line.trim().split("\\s+", 3);
			try {
				switch (w[0]) {
					case "say" -> {
						s.counsellorSays(w[1], w[2]);
						System.out.println("[stub] said in " + w[1]);
					}
					case "end" -> {
						s.endRoom(w[1]);
						System.out.println("[stub] ended " + w[1]);
					}
					case "file" -> System.out.println("[stub] file " + s.counsellorSendsFile(w[1], Paths.get(w[2]).getFileName().toString(),
							Files.readAllBytes(Path.of(w[2]))));
					case "bill" -> System.out.println("[stub] bill " + s.issueBill(w[1], w[2]));
					case "rooms" -> {
						synchronized (s) {
							for (Room r : s.st.rooms.values()) {
								String user = s.st.userIdOfCa(r.caNo);
								System.out.println("[stub] " + r.id + " " + r.state + " user " + (user.isEmpty() ? "(not registered)" : user) + " (CA " + r.caNo
										+ "), " + r.notRead() + " unread: " + r.subject);
							}
						}
					}
					case "" -> {
					}
					default -> System.out.println("[stub] unknown command");
				}
			} catch (RuntimeException e) {
				System.out.println("[stub] " + (e instanceof ArrayIndexOutOfBoundsException ? "missing argument" : e.getMessage()));
			}
		}
		s.stop();
		System.exit(0);
	}
}
