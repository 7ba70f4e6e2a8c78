/*
 * Stand-in for the operator's server, which is not here: its in-memory state (customers, registered
 * users, counsel rooms and their messages, files, bills, certificate numbers), seeded from the plain
 * data files in stubs/server/data. StubServer reads and changes it while holding its own lock.
 */
package com.zenrovel.csapp.stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class StubState {

	static final String COUNSELLOR_ID = "S2SERVER";
	static final String COUNSELLOR_NAME = "상담사";
	static final String REQUESTED = "PR010", ONGOING = "PR020", FINISHED = "PR040";

	static class Customer {
		String kind, name, key, mobile, caNo, vkont, addr, mobYn, sendControl, deviceCount, state;
	}

	static class User {
		String userId, caNo, pushId = "", osKind = "";
		boolean loggedIn = true;
	}

	static class Room {
		String id, caNo, state, subject, classA, classB, reqDt, endDt = "", lastDt;
		final List<Msg> msgs = new ArrayList<>();

		/** counsellor's messages the customer has not read */
		int notRead() {
			int n = 0;
			for (Msg m : msgs) if (!m.read) n++;
			return n;
		}
	}

	static class Msg {
		int ser, cmd;
		String chatId, senderId, senderName, recverId, text, date;
		FileRec file;
		/** read by the customer; handed to the app (list or poll). The customer's own are both from the start. */
		boolean read, delivered;
	}

	static class FileRec {
		String id, uploaderId, name, serverName, ext, path;
		byte[] bytes;
	}

	static class Bill {
		String caNo, key, msg;
		boolean handedOut;
	}

	final List<String[]> serverInfo, sliderMenu, counselTypes, board;
	final List<Customer> customers = new ArrayList<>();
	final Map<String, User> users = new LinkedHashMap<>();      // by user id
	final Map<String, Room> rooms = new LinkedHashMap<>();      // by counsel id, oldest first
	final Map<String, FileRec> files = new LinkedHashMap<>();   // by file id
	final List<Bill> bills = new ArrayList<>();
	final Map<String, String> certNos = new HashMap<>();        // mobile -> last number sent
	int userSeq, roomSeq, fileSeq, billSeq, chatSeq;

	StubState(Path dir) throws IOException {
		serverInfo = read(dir, "server-info.tsv");
		sliderMenu = read(dir, "slider-menu.tsv");
		counselTypes = read(dir, "counsel-types.tsv");
		board = read(dir, "board.tsv");
		for (String[] r : read(dir, "customers.tsv")) {
			Customer c = new Customer();
			c.kind = r[0]; c.name = r[1]; c.key = r[2]; c.mobile = r[3]; c.caNo = r[4]; c.vkont = r[5]; c.addr = r[6];
			c.mobYn = r[7]; c.sendControl = r[8]; c.deviceCount = r[9]; c.state = r[10];
			customers.add(c);
		}
		for (String[] r : read(dir, "bills.tsv")) {
			Bill b = new Bill();
			b.caNo = r[0]; b.key = r[1]; b.msg = r[2];
			bills.add(b);
		}
		for (String[] r : read(dir, "chat.tsv")) {
			if (r[0].equals("ROOM")) {
				Room room = new Room();
				room.id = r[1]; room.caNo = r[2]; room.state = r[3]; room.subject = r[4];
				room.classA = r[5]; room.classB = r[6]; room.reqDt = r[7]; room.endDt = r[8]; room.lastDt = r[7];
				rooms.put(room.id, room);
				roomSeq = Math.max(roomSeq, Integer.parseInt(room.id.substring(2)));
			} else if (r[0].equals("MSG")) {
				Room room = rooms.get(r[1]);
				boolean fromCustomer = r[2].equals("C");
				Msg m = addMsg(room, Integer.parseInt(r[3]), fromCustomer ? null : COUNSELLOR_ID,
						fromCustomer ? customer(room.caNo).name : COUNSELLOR_NAME,
						fromCustomer ? COUNSELLOR_ID : null, r[6], null, newChatId());
				m.date = r[4];
				room.lastDt = r[4];
				m.read = fromCustomer || r[5].equals("Y");
				m.delivered = true;
			}
		}
	}

	/** The tab-separated records of a data file; "#" lines are comments, "-" is an empty field. */
	private static List<String[]> read(Path dir, String name) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(dir.resolve(name), StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) continue;
			String[] r = line.split("\t", -1);
			for (int i = 0; i < r.length; i++) r[i] = r[i].trim().equals("-") ? "" : r[i].trim();
			rows.add(r);
		}
		return rows;
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
	}

	String newChatId() {
		return String.format("SV%s%06d", now(), ++chatSeq);
	}

	/**
	 * Adds a message at the room's next serial. A null sender (or receiver) id stands for the room's
	 * customer, whose user id is the one the CA has when the message is read out.
	 */
	Msg addMsg(Room room, int cmd, String senderId, String senderName, String recverId, String text, FileRec file, String chatId) {
		Msg m = new Msg();
		m.ser = room.msgs.isEmpty() ? 1 : room.msgs.get(room.msgs.size() - 1).ser + 1;
		m.cmd = cmd;
		m.chatId = chatId;
		m.senderId = senderId;
		m.senderName = senderName;
		m.recverId = recverId;
		m.text = text;
		m.file = file;
		m.date = now();
		boolean fromCustomer = senderId == null;
		m.read = fromCustomer;
		m.delivered = fromCustomer;
		room.msgs.add(m);
		room.lastDt = m.date;
		return m;
	}

	Customer customer(String caNo) {
		for (Customer c : customers) if (c.caNo.equals(caNo)) return c;
		return null;
	}

	/** Every CA of the same person or business as the given one. */
	List<Customer> sameCustomer(Customer c) {
		List<Customer> list = new ArrayList<>();
		for (Customer o : customers)
			if (o.kind.equals(c.kind) && o.name.equals(c.name) && o.key.equals(c.key) && o.mobile.equals(c.mobile)) list.add(o);
		return list;
	}

	String userIdOfCa(String caNo) {
		for (User u : users.values()) if (u.caNo.equals(caNo)) return u.userId;
		return "";
	}

	/** The user id of a CA, given on its first registration and kept after. */
	User register(String caNo) {
		String id = userIdOfCa(caNo);
		User u = users.get(id);
		if (u == null) {
			u = new User();
			u.userId = String.format("U%07d", ++userSeq);
			u.caNo = caNo;
			users.put(u.userId, u);
		}
		u.loggedIn = true;
		return u;
	}

	/** The customer's rooms, oldest first. */
	List<Room> roomsOfCa(String caNo) {
		List<Room> list = new ArrayList<>();
		for (Room r : rooms.values()) if (r.caNo.equals(caNo)) list.add(r);
		return list;
	}

	/** The room if it belongs to this user, else null. */
	Room roomOf(User u, String counselId) {
		Room r = rooms.get(counselId);
		return r != null && u != null && r.caNo.equals(u.caNo) ? r : null;
	}

	/** Keeps a file under the given id (a new one when null). */
	FileRec addFile(String id, String uploaderId, String name, byte[] bytes, String path) {
		FileRec f = new FileRec();
		f.id = id != null ? id : String.format("F%08d", ++fileSeq);
		f.uploaderId = uploaderId;
		f.name = name;
		int dot = name.lastIndexOf('.');
		f.ext = dot >= 0 ? name.substring(dot + 1).toLowerCase() : "";
		f.serverName = f.ext.isEmpty() ? f.id : f.id + "." + f.ext;
		f.path = path;
		f.bytes = bytes;
		files.put(f.id, f);
		return f;
	}

	long maxAttach() {
		for (String[] r : serverInfo) if (r[0].equals("EC021")) return Long.parseLong(r[1]);
		return Long.MAX_VALUE;
	}

	int roomLimit() {
		for (String[] r : serverInfo) if (r[0].equals("TA010")) return Integer.parseInt(r[1]);
		return Integer.MAX_VALUE;
	}
}
