/*
 * Tests the app's core helpers under Robolectric with the real PCApplication. They cover record
 * encryption, XML parsing and escaping, data rows, SQLite batch inserts and file copying. They
 * also cover stored registration, chat and bill unread counts, forbidden words and the record
 * lock. Tests that check notifications first register observers with observe() and then drain the
 * notification center queue with posted().
 */
package com.zenrovel.csapp.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.NodeList;

import android.content.ContentValues;

import com.zenrovel.csapp.base.app.PCApplication;
import com.zenrovel.csapp.base.data.sqllite.PCDatabaseHelper;
import com.zenrovel.csapp.base.data.sqllite.SqlRunner;
import com.zenrovel.csapp.base.data.table.TChatMst;
import com.zenrovel.csapp.base.data.util.Data;
import com.zenrovel.csapp.base.data.util.DataList;
import com.zenrovel.csapp.base.network.record.BaseRecord;
import com.zenrovel.csapp.base.util.CmmStringUtil;
import com.zenrovel.csapp.base.util.FileUtil;
import com.zenrovel.csapp.base.util.PCCryptlib;
import com.zenrovel.csapp.base.util.XmlParser;
import com.zenrovel.csapp.base.vo.bill.Bills;
import com.zenrovel.csapp.base.vo.chat.ChatMstVO;
import com.zenrovel.csapp.base.vo.chat.ChatVO;
import com.zenrovel.csapp.base.vo.chat.Chats;
import com.zenrovel.csapp.base.vo.citizen.CitizenVO;
import com.zenrovel.csapp.base.vo.noti.NotiObserverVO;
import com.zenrovel.csapp.base.vo.noti.UINotiCenter;

/** 앱의 바탕 규칙: 레코드 암호화, 응답 XML, 가입 정보 보관, 상담방과 청구서의 읽지 않은 수, 금칙어. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {

	private final PCApplication app = (PCApplication) RuntimeEnvironment.getApplication();

	@Test
	public void recordComesBackAndIsUrlSafe() {
		String record = "<REQUESTID><![CDATA[홍길동 & 010?=/]]></REQUESTID>";
		String cipher = PCCryptlib.recordEncrypt(record, "RECORD_KEY_PLACEHOLDER");
		// Hex-only output can go into a URL as it is; the input mixes CDATA, Hangul and
		// URL-reserved characters to show that they survive the round trip.
		assertTrue(cipher, cipher.matches("[0-9A-Fa-f]+"));
		assertNotEquals(record, cipher);
		assertEquals(record, PCCryptlib.recordDecrypt(cipher, "RECORD_KEY_PLACEHOLDER"));
	}

	@Test
	public void md5KeepsLeadingZeros() {
		// The well-known MD5 of "a" begins with a zero digit, which must stay in the 32-character
		// hex string.
		assertEquals("0cc175b9c0f1b6a831c399e269772661", PCCryptlib.getMD5String("a"));
	}

	@Test
	public void parserReadsRecordsAndGivesNullForMissingTags() throws Exception {
		String xml = "<result><resultcode>01</resultcode>"
				+ "<resultdata><ENVCODE><![CDATA[TA030]]></ENVCODE><VAL1><![CDATA[0900]]></VAL1></resultdata>"
				+ "<resultdata><ENVCODE><![CDATA[TA070]]></ENVCODE></resultdata></result>";
		XmlParser parser = new XmlParser();
		parser.domLoad(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		assertEquals("01", parser.read(parser.getNode("resultcode")));
		NodeList records = parser.getNodeList("resultdata");
		assertEquals(2, records.getLength());
		assertEquals("0900", parser.readCDATA(records.item(0), "VAL1"));
		// The second record has no VAL1. A missing top-level tag yields a null node, which
		// readCDATA also accepts and answers with null instead of throwing.
		assertNull(parser.readCDATA(records.item(1), "VAL1"));
		assertNull(parser.getNode("S1LoginRecord"));
		assertNull(parser.readCDATA(parser.getNode("S1LoginRecord"), "USERID"));
	}

	@Test
	public void entitiesAndAttributeValuesAreKept() {
		// <br> becomes a newline and &nbsp; a space; the escape helper turns the bare & inside an
		// attribute into &amp; but keeps the quotes and the $.
		assertEquals("a\nb c", CmmStringUtil.decodeHTML("a<br>b&nbsp;c"));
		assertEquals("<item value=\"5$ &amp; up\" />", CmmStringUtil.changeReserveXmlTag("<item value=\"5$ & up\" />"));
	}

	@Test
	public void rowsAreReadByColumnIndexAsText() {
		DataList rows = new DataList();
		rows.add(new Data("CNT", 3));
		// An int column value comes back as the string "3" when read at row 0, column 0.
		assertEquals("3", rows.get(0, 0));
	}

	@Test
	public void batchInsertKeepsNothingWhenOneRowFails() throws Exception {
		PCDatabaseHelper db = new PCDatabaseHelper(app);
		ArrayList<ContentValues> rows = new ArrayList<>();
		// The third row repeats room C1 for the same owner, so the insert is expected to fail. The
		// empty table afterwards shows that the first two rows were not kept either.
		for (String room : new String[] { "C1", "C2", "C1" }) {
			ContentValues row = new ContentValues();
			row.put(TChatMst.COWNER_ID, "U0001");
			row.put(TChatMst.ACHAT_ROOM_ID, room);
			rows.add(row);
		}
		try {
			SqlRunner.executeInsert(db, TChatMst.TABLENAME, rows);
			fail("a duplicate room was inserted");
		} catch (Exception expected) {
		}
		assertEquals(0, SqlRunner.executeQueryToDataList(db, "select * from " + TChatMst.TABLENAME, null).size());
	}

	@Test
	public void fileWithoutExtensionIsCopiedForChat() throws Exception {
		// The default directories are created first; the source has no extension, and the 3-byte
		// length shows the content was copied.
		FileUtil.doMakeDefaultDir();
		File movie = new File(app.getCacheDir(), "movie");
		Files.write(movie.toPath(), new byte[] { 1, 2, 3 });
		File copy = new FileUtil().fileCopyForChat(movie);
		assertTrue(copy.getPath(), copy.isFile());
		assertEquals(3, copy.length());
	}

	@Test
	public void registrationIsKeptUntilLogout() {
		app.getCitizenInfo().setAndWritePropertiesUserId("U0001", "", "CA0001");
		// A fresh CitizenVO reads what the first one wrote; after logout another fresh instance
		// shows the stored copy was cleared too.
		CitizenVO again = new CitizenVO(app);
		assertTrue(again.hasValidCitizenInfo());
		assertEquals("U0001", again.getUserId());
		assertEquals("CA0001", again.getCaNo());

		again.doClearForLogout();
		assertFalse(again.hasValidCitizenInfo());
		assertFalse(new CitizenVO(app).hasValidCitizenInfo());
	}

	@Test
	public void chatsKeepOneRoomPerCounselAndCountUnread() throws Exception {
		observe(UINotiCenter.NOTI_CHAT_MST_CHANGE, UINotiCenter.NOTI_SHOTCUT_BADGE_CHANGE);
		Chats chats = app.getChatInfo();
		CitizenVO citizen = app.getCitizenInfo();
		citizen.setAndWritePropertiesUserId("U0001", "", "CA0001");
		ChatMstVO room1 = new ChatMstVO("C1", citizen, citizen.getBuddyVo(), "요금 문의");
		ChatMstVO room2 = new ChatMstVO("C2", citizen, citizen.getBuddyVo(), "이사 신청");
		chats.addChatMst(room1);
		chats.addChatMst(room2);
		// Adding a second ChatMstVO with id C1 still leaves two rooms in the list.
		chats.addChatMst(new ChatMstVO("C1", citizen, citizen.getBuddyVo(), "요금 문의"));
		assertEquals(2, chats.getChatMstList().size());
		assertTrue(posted().contains(UINotiCenter.NOTI_CHAT_MST_CHANGE));

		// changeNotReadCount adds a delta per room and the total sums the rooms: 3 + 1 = 4, then
		// subtracting room1's 3 leaves 1.
		chats.changeNotReadCount(3, room1);
		chats.changeNotReadCount(1, room2);
		assertEquals(3, room1.getNotReadCount());
		assertEquals(4, chats.getNotReadCount());
		assertTrue(posted().contains(UINotiCenter.NOTI_SHOTCUT_BADGE_CHANGE));

		chats.changeNotReadCount(-room1.getNotReadCount(), room1);
		assertEquals(1, chats.getNotReadCount());
	}

	@Test
	public void chatTextIsShownAsSent() throws Exception {
		String text = "x<y>z & 02-123-4567";
		XmlParser parser = new XmlParser();
		parser.domParse("<resultdata><CHATSER>1</CHATSER><CHATCMD>2021</CHATCMD><CHATDESC><![CDATA[" + text
				+ "]]></CHATDESC><SENDDT>20240105100000</SENDDT></resultdata>");
		ChatVO chat = new ChatVO(parser, parser.getNode("resultdata"), app);
		assertEquals(text, chat.getChatContentDis().toString());
		assertEquals("02-123-4567", chat.getLinkList().get(0).getLinkText());
	}

	@Test
	public void billCountIsSetFromTheListAndRaisedByNewBills() throws Exception {
		observe(UINotiCenter.NOTI_BILL_STATE_CHANGE, UINotiCenter.NOTI_SHOTCUT_BADGE_CHANGE);
		Bills bills = app.getBillInfo();
		// Unlike the chat counter, changeNotReadCount on bills sets the count, so two calls with 2
		// leave 2. updateNotReadCount adds, giving 2 + 1 = 3.
		bills.changeNotReadCount(2);
		bills.changeNotReadCount(2);
		assertEquals(2, bills.getNotReadCount());
		bills.updateNotReadCount(1);
		assertEquals(3, bills.getNotReadCount());
		List<String> posted = posted();
		assertTrue(posted.contains(UINotiCenter.NOTI_BILL_STATE_CHANGE));
		assertTrue(posted.contains(UINotiCenter.NOTI_SHOTCUT_BADGE_CHANGE));
	}

	@Test
	public void forbiddenWordIsFound() throws Exception {
		Chats chats = app.getChatInfo();
		// The word list is comma-separated with spaces; the check returns the word found or null.
		chats.setChatForbidWord("바보, 멍청이");
		assertEquals("멍청이", chats.checkForbidWord("이 멍청이야"));
		assertNull(chats.checkForbidWord("요금이 궁금합니다"));
	}

	/** 소비자의 signal() 이 lock() 보다 먼저 와도 lock() 은 기다리지 않는다. */
	@Test
	public void signalBeforeLockIsKept() throws Exception {
		BaseRecord.RecordLockVO lock = new BaseRecord.RecordLockVO();
		lock.signal();
		Thread waiter = new Thread(lock::lock);
		// A daemon thread cannot keep the JVM alive if lock() blocks; the 5-second join then fails
		// the test instead of hanging it.
		waiter.setDaemon(true);
		waiter.start();
		waiter.join(5000);
		assertFalse(waiter.isAlive());
	}

	/** 통지 센터에 관찰자를 둔다 (관찰자가 있는 id 만 통지 큐에 쌓인다). */
	private void observe(String... ids) {
		for (String id : ids) {
			app.getNotiCenter().addObserver(new NotiObserverVO("CoreTest", id, () -> { }));
		}
	}

	/** 그 뒤 통지된 id 들. */
	private List<String> posted() throws InterruptedException {
		List<String> ids = new ArrayList<>();
		// Draining the whole queue means each call returns only the ids posted since the previous
		// drain.
		while (!app.getNotiCenter().getNotiQueue().isEmpty()) {
			ids.add(((NotiObserverVO) app.getNotiCenter().getNotiQueue().dequeue(0)).getNotificationId());
		}
		return ids;
	}
}
