/*
 * Checks, with plain inputs, the rules the account screens rely on: phone numbers, resident ID
 * numbers, and the saved-accounts file that setGlobalAccount writes and readAccounts reads back.
 */
package com.lorretra.xysdk.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.lorretra.xysdk.bean.AccountInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** The rules the account screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    @Test
    public void phoneNumbersAreElevenDigitsFromOne() {
        // A valid number has eleven digits and starts with 1. Each false case breaks one rule: a
        // leading 2, ten digits, or spaces between the groups.
        assertTrue(FunctionHelper.isPhoneNumber("13800138000"));
        assertFalse(FunctionHelper.isPhoneNumber("23800138000"));
        assertFalse(FunctionHelper.isPhoneNumber("1380013800"));
        assertFalse(FunctionHelper.isPhoneNumber("138 0013 8000"));
    }

    @Test
    public void idCardsNeedABirthDateAndTheirCheckCode() {
        // The eighteenth character is the check code, accepted in either case. A wrong check
        // character (1), month 13 in the birth date, or a sixteen-character number each fails.
        assertTrue(IDCardUtil.isIDCard("11010519491231002X"));
        assertTrue(IDCardUtil.isIDCard("11010519491231002x"));
        assertFalse(IDCardUtil.isIDCard("110105194912310021"));
        assertFalse(IDCardUtil.isIDCard("110105194913310028"));
        assertFalse(IDCardUtil.isIDCard("1101051949123100"));
    }

    @Test
    public void savedAccountsFileSitsAtTheRootOfExternalStorage() throws Exception {
        // After the list is set, back.xml exists and reads back with both entries in order, and
        // the in-memory list keeps the passwords.
        List<AccountInfo> saved = Arrays.asList(new AccountInfo("alice", "a1"), new AccountInfo("13800138000", "b2"));
        AccountManage.setGlobalAccount(saved);

        File file = new File(Environment.getExternalStorageDirectory(), "back.xml");
        assertTrue(file.isFile());
        List<AccountInfo> read = FunctionHelper.readAccounts(file.getPath());
        assertEquals(2, read.size());
        assertEquals("13800138000", read.get(1).getName());
        assertEquals("b2", AccountManage.getGlobalAccount().get(1).getPassword());
    }
}
