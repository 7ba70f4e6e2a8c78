/*
 * Holds an in-memory list of BuddyVO entries that can be looked up by equality or by user id, and
 * is emptied on logout or on a full reset. Adds and removes lock on the list and skip entries
 * already present; buddyWithIdAndCreate looks a buddy up by id and creates and stores one when
 * none is found.
 */
package com.zenrovel.csapp.base.vo.buddy;

import com.zenrovel.csapp.R;
import com.zenrovel.csapp.base.app.PCApplication;
import com.zenrovel.csapp.base.vo.base.BaseInfos;

import java.util.ArrayList;

public class Buddys extends BaseInfos {

	private final String TAG = "Buddys";
	private ArrayList<BuddyVO> buddyList;

	public Buddys(PCApplication pcApplication) {
		super(pcApplication);
		buddyList = new ArrayList<BuddyVO>();
	}

	public void doClearForLogout() {
		buddyList.clear();
	}

	@Override
	public void doClear() {
		super.doClear();
		buddyList.clear();
	}

	public int getBuddySize() {
		return buddyList.size();
	}

	public int getIndexOfBuddy(BuddyVO buddyVO) {
		return buddyList.indexOf(buddyVO);
	}

	/**
	 * Scans in order and returns the position of the first buddy whose user id equals buddyUserId,
	 * or -1; buddyUserId must be non-null.
	 */
	public int getIndexOfBuddy(String buddyUserId) {
		int buddySize = buddyList.size();
		BuddyVO dataBuddyVO = null;

		for (int i = 0; i < buddySize; i++) {
			dataBuddyVO = buddyList.get(i);
			if (buddyUserId.equals(dataBuddyVO.getUserId())) return i;
		}
		return -1;
	}

	public BuddyVO getBuddy(String buddyUserId) {
		return getBuddy(getIndexOfBuddy(buddyUserId));
	}

	/**
	 * Maps the -1 from a failed lookup to null; any other out-of-range index throws from
	 * ArrayList.get.
	 */
	public BuddyVO getBuddy(int index) {
		return index > -1 ? buddyList.get(index) : null;
	}

	public void addBuddy(BuddyVO buddyVO) {
		synchronized (buddyList) {
			// indexOf relies on BuddyVO.equals, so an entry counts as a duplicate only when equal
			// by that method.
			if (buddyList.indexOf(buddyVO) < 0) {
				buddyList.add(buddyVO);
			}
		}
	}

	public void addBuddys(ArrayList<BuddyVO> buddyVOs) {
		synchronized (buddyList) {
			for (BuddyVO buddyVO : buddyVOs) {
				if (buddyList.indexOf(buddyVO) < 0) {
					buddyList.add(buddyVO);
				}
			}
		}
	}

	public void removeBuddy(BuddyVO buddyVO) {
		synchronized (buddyList) {
			if (buddyList.indexOf(buddyVO) > -1) {
				buddyList.remove(buddyVO);
			}
		}
	}

	public BuddyVO buddyWithIdAndCreate(String userId) {
		BuddyVO buddyVO = getBuddy(userId);

		// On a miss, a buddy named with the lb027 string is created and stored, so this method
		// never returns null.
		if (buddyVO == null) {
			String userName = pcApplication.getString(R.string.lb027);
			buddyVO = new BuddyVO(userId, userName);
			addBuddy(buddyVO);
		}

		return buddyVO;
	}
}
