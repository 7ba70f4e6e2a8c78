/*
 * Drives the consultation-chat screens on a Robolectric phone against StubServer. Each test logs
 * in a registered customer, opens the room list from the main screen, and then creates, reads,
 * deletes or sends files in rooms. It checks both what the screens show and what the server
 * recorded. login() fills the fields server, phone and user that every other helper reads, so it
 * has to run first in each test; close() shuts the phone after each test. A custom Activity shadow
 * and a small ContentProvider let managed dialogs and gallery picks run through the app's own
 * code.
 */
package com.zenrovel.csapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Reflector;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.zenrovel.csapp.activity.main.MainAct;
import com.zenrovel.csapp.activity.uimm.UIMM002Act;
import com.zenrovel.csapp.activity.uimm.UIMM004Act;
import com.zenrovel.csapp.activity.uimm.UIMM005Act;
import com.zenrovel.csapp.base.util.CmmAndUtil;
import com.zenrovel.csapp.base.vo.chat.ChatVO;
import com.zenrovel.csapp.stubserver.StubServer;

/** 상담톡: 방 리스트(UIMM002Act), 새 상담(UIMM005Act), 상담방(UIMM004Act)을 고객처럼 쓴다. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChatTest.RealManagedDialogs.class)
public class ChatTest {

	/** 폰처럼 Activity 가 관리하는 창: showDialog 는 onCreateDialog(id, args) 를 부른다 (Robolectric 은 onCreateDialog(id) 만). */
	@Implements(Activity.class)
	public static class RealManagedDialogs extends ShadowActivity {
		/**
		 * The Activity this shadow stands beside; the reflector below calls straight into it.
		 */
		@RealObject Activity real;

		/**
		 * Forwards to the Activity's own showDialog(id, args), so the framework's managed-dialog
		 * code builds the dialog through onCreateDialog(id, args) and the app's Bundle reaches it.
		 */
		@Implementation
		protected boolean showDialog(int id, Bundle args) {
			return Reflector.reflector(Direct.class, real).showDialog(id, args);
		}

		/**
		 * Takes the same direct route, so a dialog created by the real showDialog is removed from
		 * the same managed table that holds it.
		 */
		@Implementation
		protected void removeDialog(int id) {
			Reflector.reflector(Direct.class, real).removeDialog(id);
		}

		@ForType(value = Activity.class, direct = true)
		interface Direct {
			boolean showDialog(int id, Bundle args);

			void removeDialog(int id);
		}
	}

	/** 갤러리 앱의 몫: content://gallery/<경로> 의 MediaStore DATA 는 그 경로. */
	public static class Gallery extends ContentProvider {
		/**
		 * Returning true lets the provider be registered under the gallery authority.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] proj, String sel, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(proj);
			c.addRow(new Object[] { uri.getPath(), uri.getLastPathSegment() });
			return c;
		}
		/**
		 * The tests only read from this provider, so the other operations do nothing and return
		 * null or 0.
		 */
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * Set by login(); the tests read rooms, messages and files from it.
	 */
	private StubServer server;
	/**
	 * Set by login() and closed in close().
	 */
	private Phone phone;
	/**
	 * User id returned by Phone.registered; it keys the server's room and file lookups.
	 */
	private String user;

	/** 가입한 고객이 앱을 켜고 메인 화면에서 상담톡(ibChat)을 연다. serverInfo: 서버 정보 코드와 값을 차례로. */
	private UIMM002Act login(String caNo, String... serverInfo) {
		// Registers the customer with this number on the phone before the app starts.
		user = Phone.registered(caNo);
		server = StubServer.start();
		// Reads serverInfo in code/value pairs, e.g. ("TA010", "1") makes one call; an odd count
		// throws at serverInfo[i + 1].
		for (int i = 0; i < serverInfo.length; i += 2) server.setServerInfo(serverInfo[i], serverInfo[i + 1]);
		// 폰의 저장소: 마운트되어 있고, 공용 폴더(Download 등)가 그 아래에 있다.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Makes the external-storage root the parent of the public Download folder, so Download
		// and Pictures both sit under it.
		ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
		phone = Phone.launch();
		// Waits, within a limit of 60, for MainAct to be current and for getH2ConnectState to read
		// 10 before tapping the chat button.
		assertTrue(phone.runUntil(() -> phone.current() instanceof MainAct && phone.app.getH2ConnectState() == 10, 60));
		phone.current().findViewById(R.id.ibChat).performClick();
		// Returns null if the room list does not open within the limit.
		UIMM002Act list = phone.runUntilScreen(UIMM002Act.class, 30);
		// Gives the newly opened list extra run time before the caller inspects it.
		phone.run(300);
		return list;
	}

	@After
	public void close() {
		// phone stays null when a test fails before login() assigns it.
		if (phone != null) phone.close();
	}

	/**
	 * Opens the new-counsel form, picks the first entry of both counsel-type dialogs, enters the
	 * text, starts and confirms. It returns the room screen, or null if that screen never appears.
	 */
	private UIMM004Act newCounsel(UIMM002Act list, String text) {
		list.findViewById(R.id.btNewChat).performClick();
		UIMM005Act form = phone.runUntilScreen(UIMM005Act.class, 30);
		form.findViewById(R.id.cbCounselType1).performClick();
		// Each type checkbox opens a list dialog; getLatestAlertDialog picks the one just opened,
		// so this must come straight after its click.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		form.findViewById(R.id.cbCounselType2).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		((EditText) form.findViewById(R.id.etDesc)).setText(text);
		form.findViewById(R.id.btStart).performClick();
		// Starting asks for confirmation; the room opens only after the positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return phone.runUntilScreen(UIMM004Act.class, 30);
	}

	/**
	 * findViewById's generic return type is inferred as ListView here.
	 */
	private static ListView list(Activity a, int id) {
		return a.findViewById(id);
	}

	/** 리스트 한 줄의 화면 (어댑터가 그리는 그대로). */
	private static View row(ListView lv, int position) {
		// Builds a fresh row view with no convertView, so it reflects the adapter's data at call
		// time; clicks go to this new view's listeners.
		return lv.getAdapter().getView(position, null, lv);
	}

	/**
	 * Each map holds one message's fields, keyed as in CHATDESC, CHATCMD, READYN, FILEID or
	 * FILENMR.
	 */
	private List<Map<String, String>> messages(String room) {
		return server.messagesOf(room);
	}

	/**
	 * Takes one queued for-result launch and throws the rest away, so a later call sees only newer
	 * launches. If nothing was launched, newest is null and reading its intent throws.
	 */
	private Intent startedForResult(Activity a) {
		ShadowActivity.IntentForResult newest = shadowOf(a).getNextStartedActivityForResult();
		// The loop body is empty because each call itself removes one entry.
		while (shadowOf(a).getNextStartedActivityForResult() != null) { }
		return newest.intent;
	}

	/**
	 * Follows one room from creation to the server limit on open rooms.
	 */
	@Test
	public void newCounselTalksBothWaysAndCountsUnreadWhenClosed() {
		// TA010 is set to 1 here, which the last step relies on: a second new counsel is refused
		// while one room is open.
		UIMM002Act list = login("000100000003", "TA010", "1");
		// The customer has no rooms yet, so the empty-result view shows.
		assertEquals(View.VISIBLE, list.findViewById(R.id.llNoresult).getVisibility());

		UIMM004Act room = newCounsel(list, "이사 정산 문의");
		assertNotNull(room);
		// get(0) works because the new room is the user's only one.
		String id = server.roomsOf(user).get(0);
		assertEquals("이사 정산 문의", messages(id).get(0).get("CHATDESC"));
		ListView chat = list(room, R.id.lvChat);
		assertTrue(phone.runUntil(() -> chat.getCount() == 2, 30)); // 날짜 + 신청 내용
		// Before the counsellor speaks, the send button stays disabled.
		assertFalse(room.findViewById(R.id.btSend).isEnabled()); // 상담사가 받기 전

		server.counsellorSays(id, "상담사입니다. 02-1234-5678 또는 help@cs.example 로도 됩니다.");
		assertTrue(phone.runUntil(() -> chat.getCount() == 3 && room.findViewById(R.id.btSend).isEnabled(), 30));
		assertTrue(((TextView) row(chat, 2).findViewById(R.id.tvChatContent)).getText().toString().startsWith("상담사입니다."));

		EditText et = room.findViewById(R.id.etChat);
		et.setText("네, 바보 같은 질문입니다");
		room.findViewById(R.id.btSend).performClick();
		// The app names the rejected word in lb121 and sends nothing. This is why the server count
		// below reaches 3: request, counsellor line, accepted reply.
		assertEquals(phone.app.getString(R.string.lb121).replace("ABC", "바보"), Phone.lastDialogMessage());
		et.setText("네, 정산일이 궁금합니다");
		room.findViewById(R.id.btSend).performClick();
		assertTrue(phone.runUntil(() -> messages(id).size() == 3, 30));
		// A customer's text message goes up with CHATCMD 2021.
		assertEquals("2021", messages(id).get(2).get("CHATCMD"));
		assertEquals("네, 정산일이 궁금합니다", messages(id).get(2).get("CHATDESC"));

		// 링크가 둘인 말: 링크 창의 전화 버튼이 창을 닫고 전화 앱을 연다.
		row(chat, 2).findViewById(R.id.bbChatL).performClick();
		AlertDialog links = ShadowAlertDialog.getLatestAlertDialog();
		// The counsellor line contains two links, a phone number and a mail address, so the link
		// dialog lists 2 rows.
		assertEquals(2, links.getListView().getAdapter().getCount());
		// Pressing the first row's call button must close the dialog and start a dial intent for
		// that number.
		row(links.getListView(), 0).findViewById(R.id.btCall).performClick();
		assertFalse(links.isShowing());
		assertEquals("tel:02-1234-5678", shadowOf(phone.app).getNextStartedActivity().getDataString());
		server.counsellorSays(id, "031-555-6666 또는 c@d.example");
		// Five rows: date, request, counsellor, customer reply, and this new line at index 4.
		assertTrue(phone.runUntil(() -> chat.getCount() == 5, 30));
		row(chat, 4).findViewById(R.id.bbChatL).performClick(); // 이 말의 링크로 다시 만든 창
		links = ShadowAlertDialog.getLatestAlertDialog();
		// The first link shows the new line's number, so the dialog was rebuilt from this message
		// rather than reused.
		assertEquals("031-555-6666", ((TextView) row(links.getListView(), 0).findViewById(R.id.tvLink)).getText().toString());

		room.findViewById(R.id.btBack).performClick();
		UIMM002Act back = phone.runUntilScreen(UIMM002Act.class, 30);
		// The line arrives while the customer is on the list, so it counts as unread.
		server.counsellorSays(id, "다음 달 요금에서 정산됩니다.");
		ListView rooms = list(back, R.id.lvMain);
		assertTrue(phone.runUntil(() -> phone.app.getChatInfo().getNotReadCount() == 1, 30));
		// Row 0's badge shows the same count as the app's unread total.
		assertEquals("1", ((TextView) row(rooms, 0).findViewById(R.id.tvChatNew)).getText().toString());

		back.findViewById(R.id.btNewChat).performClick(); // 진행 중인 방이 TA010(1)건
		// The dialog is lb147 with ABC replaced by 1, and the server still holds only one room.
		assertEquals(phone.app.getString(R.string.lb147).replace("ABC", "1"), Phone.lastDialogMessage());
		assertEquals(1, server.roomsOf(user).size());
	}

	@Test
	public void finishedRoomIsReadThenDeleted() {
		UIMM002Act list = login("000100000001");
		ListView rooms = list(list, R.id.lvMain);
		assertEquals("1", ((TextView) row(rooms, 0).findViewById(R.id.tvChatNew)).getText().toString());
		rooms.performItemClick(null, 0, 0);
		UIMM004Act room = phone.runUntilScreen(UIMM004Act.class, 30);
		ListView chat = list(room, R.id.lvChat);
		// Six rows: one date header and five messages.
		assertTrue(phone.runUntil(() -> chat.getCount() == 6, 30)); // 2024-01-05 + 다섯 말
		assertEquals(0, phone.app.getChatInfo().getNotReadCount());
		// Opening the room zeroes the app's unread count and marks every server message READYN Y.
		assertTrue(phone.runUntil(() -> messages("CS00000001").stream().allMatch(m -> "Y".equals(m.get("READYN"))), 30));
		room.findViewById(R.id.btBack).performClick();
		list = phone.runUntilScreen(UIMM002Act.class, 30);

		ContextMenuBuilder menu = new ContextMenuBuilder(list);
		// Calls the Activity's context-menu callbacks directly, with an AdapterContextMenuInfo for
		// position 0, as a long press on row 0 would.
		list.onCreateContextMenu(menu, rooms, new AdapterView.AdapterContextMenuInfo(row(rooms, 0), 0, 0));
		// The first menu item is titled bt004, and selecting it asks lb163.
		assertEquals(phone.app.getString(R.string.bt004), menu.getItem(0).getTitle().toString());
		list.onContextItemSelected(menu.getItem(0));
		assertEquals(phone.app.getString(R.string.lb163), Phone.lastDialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// list is reassigned above, so the lambda needs this final copy.
		UIMM002Act shown = list;
		assertTrue(phone.runUntil(() -> shown.findViewById(R.id.llNoresult).getVisibility() == View.VISIBLE, 30));
		assertNull(server.roomState("CS00000001"));
		// The room is gone from the server and from the list's adapter.
		assertEquals(0, rooms.getCount());
	}

	/** 삭제를 확인하고 바로 목록을 떠나도: 방은 서버와 앱에서 지워지고 앱은 멈추지 않는다. */
	@Test
	public void leavingTheListWhileDeletingKeepsRunning() {
		UIMM002Act list = login("000100000001");
		ListView rooms = list(list, R.id.lvMain);
		ContextMenuBuilder menu = new ContextMenuBuilder(list);
		list.onCreateContextMenu(menu, rooms, new AdapterView.AdapterContextMenuInfo(row(rooms, 0), 0, 0));
		list.onContextItemSelected(menu.getItem(0));
		// Inside the lock on server, the confirm is pressed and the main looper drained so its
		// queued work runs; only then is the phone closed.
		synchronized (server) { // 서버가 답하기 전에 목록을 닫는다
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			phone.close();
		}
		// After the block, the app's room list still empties and the server drops the room, though
		// the list screen has been closed.
		assertTrue(phone.runUntil(() -> phone.app.getChatInfo().getChatMstList().isEmpty(), 30));
		assertNull(server.roomState("CS00000001"));
		// Extra run time lets any late callback run and fail the test if the app breaks.
		phone.run(300);
	}

	@Test
	public void filesGoUpAndComeBackDown() throws Exception {
		UIMM002Act list = login("000100000003");
		UIMM004Act room = newCounsel(list, "계량기 사진을 보냅니다");
		String id = server.roomsOf(user).get(0);
		server.counsellorSays(id, "사진을 보내 주세요");
		assertTrue(phone.runUntil(() -> room.findViewById(R.id.btSend).isEnabled(), 30));
		// Camera permission is granted up front, so btchatfile02 launches the camera without
		// asking.
		shadowOf(phone.app).grantPermissions(android.Manifest.permission.CAMERA);

		// 갤러리에서 고른 사진
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		File meter = new File(pictures, "meter.png");
		byte[] picture = "not really a png, but bytes".getBytes();
		Files.write(meter.toPath(), picture);
		Robolectric.setupContentProvider(Gallery.class, "gallery");
		room.findViewById(R.id.btAdd).performClick();
		room.findViewById(R.id.btchatfile01).performClick(); // 처음에는 권한을 묻는다
		// The first tap only requests READ_MEDIA_IMAGES; the tap after the grant opens the picker.
		assertEquals(android.Manifest.permission.READ_MEDIA_IMAGES, shadowOf(room).getLastRequestedPermission().requestedPermissions[0]);
		shadowOf(phone.app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
		room.findViewById(R.id.btchatfile01).performClick();
		// The picker's result URI carries the file's path, which Gallery.query returns as its
		// first column.
		shadowOf(room).receiveResult(startedForResult(room), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery" + meter.getPath())));
		// Three server messages: request, counsellor line, and this file message once its FILEID
		// is filled in.
		assertTrue(phone.runUntil(() -> messages(id).size() == 3 && !messages(id).get(2).get("FILEID").isEmpty(), 30));
		// The server holds exactly the bytes that were picked.
		assertArrayEquals(picture, server.fileContent(messages(id).get(2).get("FILEID")));

		// 카메라로 찍은 사진: 카메라 앱은 EXTRA_OUTPUT 의 파일에 쓴다.
		room.findViewById(R.id.btchatfile02).performClick();
		Intent camera = startedForResult(room);
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		byte[] photo = "photo bytes".getBytes();
		// Acts as the camera app: writes bytes into the download directory under the last segment
		// of the EXTRA_OUTPUT URI.
		Files.write(new File(CmmAndUtil.getDefaultDownDir(), output.getLastPathSegment()).toPath(), photo);
		// The result carries no data because the photo is already in the output file.
		shadowOf(room).receiveResult(camera, Activity.RESULT_OK, null);
		assertTrue(phone.runUntil(() -> messages(id).size() == 4 && !messages(id).get(3).get("FILEID").isEmpty(), 30));
		assertArrayEquals(photo, server.fileContent(messages(id).get(3).get("FILEID")));

		// 상담사가 보낸 파일: 물어보고(lb162) 받아서 Download/kneapp 에 두고, 다시 누르면 FileProvider 로 연다.
		byte[] guide = "%PDF-1.4 안내문".getBytes();
		server.counsellorSendsFile(id, "안내문.pdf", guide);
		ListView chat = list(room, R.id.lvChat);
		// Six rows: date, request, counsellor line, two customer files, and the counsellor's file
		// at index 5.
		assertTrue(phone.runUntil(() -> chat.getCount() == 6, 30));
		row(chat, 5).findViewById(R.id.bbChatL).performClick();
		assertEquals(phone.app.getString(R.string.lb162), Phone.lastDialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Server message 4 is the counsellor's file; FILENMR is the name expected on disk.
		File down = new File(CmmAndUtil.getDefaultDownDir(), server.messagesOf(id).get(4).get("FILENMR"));
		String open161 = phone.app.getString(R.string.lb161);
		// Waits until row 5's open label reads lb161 before checking the saved bytes.
		assertTrue(phone.runUntil(() -> open161.equals(((TextView) row(chat, 5).findViewById(R.id.tvEtcFileOpen)).getText().toString()), 30));
		assertArrayEquals(guide, Files.readAllBytes(down.toPath()));
		row(chat, 5).findViewById(R.id.bbChatL).performClick();
		Intent open = shadowOf(phone.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		// The second tap opens an ACTION_VIEW intent whose content URI uses the app's FileProvider
		// authority, the kneapp path and the downloaded file's name.
		assertEquals("content://com.zenrovel.csapp/kneapp/" + down.getName(), open.getDataString());
	}

	/** 올린 파일의 말(2022)을 서버가 받지 않으면 그 말은 파일 실패(3)와 함께 전송 실패("2")로 남는다. */
	@Test
	public void fileMessageRefusedIsMarkedFailed() throws Exception {
		UIMM004Act room = newCounsel(login("000100000003"), "사진을 보냅니다");
		String id = server.roomsOf(user).get(0);
		server.counsellorSays(id, "보내 주세요");
		assertTrue(phone.runUntil(() -> room.findViewById(R.id.btSend).isEnabled(), 30));
		shadowOf(phone.app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
		File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "meter.png");
		picture.getParentFile().mkdirs();
		Files.write(picture.toPath(), "bytes".getBytes());
		Robolectric.setupContentProvider(Gallery.class, "gallery");
		// From here, sendChat.do answers with code 99.
		server.setFailure("sendChat.do", "99");
		room.findViewById(R.id.btAdd).performClick();
		room.findViewById(R.id.btchatfile01).performClick();
		shadowOf(room).receiveResult(startedForResult(room), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery" + picture.getPath())));
		ListView chat = list(room, R.id.lvChat);
		// Four rows: date, request, counsellor line, and the file message.
		assertTrue(phone.runUntil(() -> chat.getCount() == 4, 30));
		// Reads the app's own record of the file message at list position 3.
		ChatVO sent = phone.app.getChatInfo().searchChatMstWithRoomKey(id).getChatVOByListViewPosition(3);
		assertTrue(phone.runUntil(() -> sent.getFileTransState() == 3, 30));
		assertEquals("2", sent.getSendState());
		// The server still stored one file: the upload went through, and only the message after it
		// was refused.
		assertEquals(1, server.filesOf(user).size());
	}
}
