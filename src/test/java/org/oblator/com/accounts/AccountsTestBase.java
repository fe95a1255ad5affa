package org.oblator.com.accounts;

import static org.junit.Assert.assertEquals;

import org.oblator.com.AppTestBase;
import org.oblator.com.util.Constant;

import backend.Store;

/** The start and account screens: the SMS codes the replacement sent, the user the app signed in. */
abstract class AccountsTestBase extends AppTestBase {

    /** The SMS code the replacement last sent to the phone. */
    protected String code(String phone) {
        synchronized (store()) {
            return store().lastCode(phone);
        }
    }

    protected Store.User user(String phone) {
        synchronized (store()) {
            return store().byPhone(phone);
        }
    }

    protected void assertSignedIn(Store.User u) {
        assertEquals(String.valueOf(u.sid), Constant.SharedPreferences(app(), "user_id"));
        assertEquals(String.valueOf(u.sid), Constant.getUserId(app()));
    }
}
