/*
 * Checks, on the Robolectric test application's database, that saving an account twice keeps one
 * row for it. It also checks that an update by MID changes that row in place.
 */
package com.dorrevik.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.dorrevik.to.AccountItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseUtilTest {

	private static AccountItem account(long mid, String name, long lastLogin) {
		AccountItem account = new AccountItem();
		account.mid = mid;
		account.userName = name;
		account.token = "token" + mid;
		account.lastLoginTime = lastLogin;
		return account;
	}

	/** A login of an account already saved updates its row: the saved list keeps one row each, newest first. */
	@Test
	public void aSavedAccountIsUpdatedNotSavedTwice() {
		DatabaseUtil db = DatabaseUtil.getInstance(RuntimeEnvironment.getApplication());
		assertTrue(db.insertAccount(account(7001, "hero", 100)));
		assertTrue(db.insertAccount(account(7002, "mage", 200)));
		// A second insert of MID 7001 returns false, so no second row is added.
		assertFalse(db.insertAccount(account(7001, "hero", 300)));

		ContentValues values = new ContentValues();
		values.put("TOKEN", "fresh");
		values.put("LAST_LOGIN_TIME", 300L);
		db.updateUser(values, "MID=?", new String[]{"7001"});
		// Two rows remain, and 7001 comes first because its LAST_LOGIN_TIME of 300 is newer than
		// the 200 of 7002.
		List<AccountItem> accounts = DatabaseUtil.getAccounts();
		assertEquals(2, accounts.size());
		assertEquals(7001, accounts.get(0).mid);
		assertEquals("fresh", accounts.get(0).token);
		DatabaseUtil.closeDataBase();
	}
}
