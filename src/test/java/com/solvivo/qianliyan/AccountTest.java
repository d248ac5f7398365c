package com.solvivo.qianliyan;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs (J3-J8, J14) against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Test
    public void logInWithGoodAndWrongPassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.password)).setText("Wrong9999");
        login.findViewById(R.id.btnlogin).performClick();
        StandIn.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        ((EditText) login.findViewById(R.id.password)).setText("Demo1234");
        login.findViewById(R.id.btnlogin).performClick();
        StandIn.waitUntil(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(QianLiYanActivity.class.getName(), next.getComponent().getClassName());
        SharedPreferences prefs = login.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        assertFalse(prefs.getString("token", "").isEmpty());
        assertEquals("13800000001", prefs.getString("phone", ""));
    }
}
