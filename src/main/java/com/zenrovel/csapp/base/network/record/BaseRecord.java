/*
 * Holds the 8-byte record header, a command code and a total size sent as little-endian ints, plus
 * helpers that read and write fixed-width fields in that byte order. recvHeaderRecord reads the
 * header first, and recvRecordTrash can then skip the body it describes. The RecordLockVO lets a
 * queue producer wait until a consumer has handled the record; the retry count and send-error flag
 * are plain per-record state.
 */
package com.zenrovel.csapp.base.network.record;

import com.zenrovel.csapp.base.util.CmmStringUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class BaseRecord {
	protected int cmd;
	/**
	 * Total length including the 8-byte header; recvRecordTrash reads size - 8 more bytes and
	 * writelist uses it as the buffer length.
	 */
	protected int size;
	private boolean sendError;

	public static final int MAX_TRY_COUNT = 3; // 최대 3회까지 재전송을 시도한다.
	private int tryCount = 0;

	private RecordLockVO lockVo;

	protected byte[] tailData = null;

	// 전문의 첫 8byte를 인스턴스 변수에 set하고 boolead로 결과 리턴(8byte 미만이면 false리턴 intstream에 error발생하면..)
	public boolean recvHeaderRecord(DataInputStream i)
	{
		boolean bResult = false;
		try {
			// readInt is big-endian, so the swap yields the little-endian wire value. If the
			// second read fails, cmd is already changed even though false is returned.
			cmd = RecordUtil.convertIntEndian(i.readInt());
			size = RecordUtil.convertIntEndian(i.readInt());
			bResult = true;
		} catch (Exception e) {
		}

		return bResult;
	}

	public boolean recvRecord(DataInputStream i) {
		return true;
	}

	public boolean recvRecord(DataInputStream i, BaseRecord bRecord) {
		return true;
	}

	public boolean sendRecord(DataOutputStream o) {
		return true;
	}

	public void sendTailRecord(DataOutputStream o) {
		try {
			o.flush();
		} catch (Exception e) {
		}
	}

	// 헤더(8byte)를 제외한 나머지 데이터를 읽어서 버린다.
	public boolean recvRecordTrash(DataInputStream i, BaseRecord bRecord) {
		boolean bResult = false;
		try {
			cmd = bRecord.getCmd();
			size = bRecord.getSize();

			// Below 8 nothing is read and false is returned; size 20 reads 12 body bytes.
			if (size >= 8) {
				tailData = readBytes(i, size - 8);

				bResult = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bResult;
	}

	/**
	 * Reads exactly len bytes in chunks of up to 8192; an early end of stream throws EOFException,
	 * which recvRecordTrash turns into false.
	 */
	private byte[] readBytes(DataInputStream i, int len) throws IOException {
		byte[] buff = new byte[8192];
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, buff.length));
		int remaining = len;
		while (remaining > 0) {
			int n = Math.min(remaining, buff.length);
			i.readFully(buff, 0, n);
			out.write(buff, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	public int getBaseSize() {
		return 0;
	}

	public String readString(DataInputStream i, int len) throws Exception {
		String value = "";
		if (len > 0) {
			byte[] buff = new byte[len];
			i.readFully(buff, 0, buff.length);
			value = new String(buff, "UTF-8");
			// trim also drops the zero bytes that stringTobyteArray pads with, so 'ab' written in
			// 4 bytes reads back as 'ab'.
			value = value.trim();
		}
		return value;
	}

	public int readInt(DataInputStream i) throws Exception {
		return RecordUtil.convertIntEndian(i.readInt());
	}

	public void writeString(DataOutputStream o, String value, int len) throws Exception {
		byte[] arr = RecordUtil.stringTobyteArray(CmmStringUtil.nullCheck(value, ""), len, len);
		o.write(arr);
	}

	public void writeInt(DataOutputStream o, int value) throws Exception {
		o.write(RecordUtil.getLittleEndian(value));
	}

	public void writeByte(DataOutputStream o, byte[] byteData) throws Exception {
		o.write(byteData);
	}

	public void writelist(DataOutputStream o, ArrayList<byte[]> plist) throws Exception {
		// The pieces must fit in size bytes or arraycopy throws; bytes after the last piece stay
		// zero.
		byte[] arr = new byte[size];
		int offset = 0;

		for (byte[] data : plist) {
			if (data.length > 0) {
				System.arraycopy(data, 0, arr, offset, data.length);
				offset += data.length;
			}
		}

		writeByte(o, arr);
	}

	public int getCmd() {
		return cmd;
	}

	public void setCmd(int cmd) {
		this.cmd = cmd;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	// -------------- for block queue and poll
	public void setLockVo(RecordLockVO vo) {
		lockVo = vo;
	}

	public RecordLockVO getLockVo() {
		return lockVo;
	}

	public void addTryCount() {
		tryCount++;
	}

	public int getTryCount() {
		return tryCount;
	}

	public void setSendError(boolean error) {
		sendError = error;
	}

	public boolean getSendError() {
		return sendError;
	}

	/**
	 * Lets an enqueuing thread block in lock() until the consumer calls signal(). A signal() that
	 * comes first is remembered, so lock() then returns at once.
	 */
	public static class RecordLockVO {
		private boolean stateisWait = false;
		private boolean signalled = false;

		public boolean getWaitState() {
			return stateisWait;
		}

		/**
		 * The loop guards against spurious wakeups, and an interrupt ends the wait without a
		 * signal. signalled is never reset, so after one signal every lock() returns at once.
		 */
		public void lock() {
			synchronized (this) {
				stateisWait = !signalled;
				try {
					while (!signalled) {
						wait(); // Lock을 유발하는 Thread는 wait()를 호출할것
					}
				} catch (InterruptedException e) {
					stateisWait = false;
					e.printStackTrace();
				}
			}
		}

		public void signal() {
			synchronized (this) {
				stateisWait = false;
				signalled = true;
				notify(); // Lock될 잠재성을 가지고 있는 Thread는 notify()를 호출할것...
			}
		}
	}
}
