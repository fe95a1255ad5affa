package org.oblator.com.money;

import org.junit.Test;
import org.oblator.com.R;
import org.oblator.com.transaction.activity.MyzhanghuActivty;

public class SmokeTest extends MoneyTestBase {
    @Test
    public void opens() {
        signedIn("13911110000", true);
        fromIndex(R.id.zhanghu, MyzhanghuActivty.class);
    }
}
