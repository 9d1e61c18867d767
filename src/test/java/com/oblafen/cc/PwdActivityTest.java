/*
 * Tests the password change screen. change opens PwdActivity with a token, fills in the old
 * password and the new one twice, taps send, and returns the first toast that follows. The success
 * test then logs in with both passwords to show the change took effect. It changes the password
 * back in a finally block, so other tests can still log in with the seeded password.
 */
package com.oblafen.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PwdActivityTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	/** Opens PwdActivity as the menu's button7 does, fills it in and sends it. */
	static String change(String token, String oldPwd, String newPwd, String again)
			throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PwdActivity.class)
				.putExtra("str1", token);
		PwdActivity activity = Robolectric.buildActivity(PwdActivity.class, intent).setup().get();
		((EditText) activity.findViewById(R.id.pwd1)).setText(oldPwd);
		((EditText) activity.findViewById(R.id.pwd2)).setText(newPwd);
		((EditText) activity.findViewById(R.id.pwd3)).setText(again);
		// Counting before the tap lets the wait tell this toast apart from earlier ones.
		int shown = ShadowToast.shownToastCount();
		activity.findViewById(R.id.send).performClick();
		StubServer.waitFor(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void anEmptyFieldOrTwoDifferentNewPasswordsChangeNothing() throws Exception {
		String token = StubServer.token();
		assertEquals("请填写完整内容", change(token, "123456", "abcdef", ""));
		assertEquals("两次输入的新密码不一致", change(token, "123456", "abcdef", "abcdeg"));
		// A token can still be fetched with the seeded password, so neither refusal changed it.
		assertNotNull(StubServer.token());
	}

	@Test
	public void aWrongOldPasswordIsRefusedAndARightOneChangesIt() throws Exception {
		String token = StubServer.token();
		assertEquals("原密码错误", change(token, "wrong", "abcdef", "abcdef"));
		assertEquals("密码修改成功", change(token, "123456", "abcdef", "abcdef"));
		try {
			// A null started intent means login refused the old password.
			assertNull(shadowOf(LoginActivityTest.login("demo", "123456")).getNextStartedActivity());
			assertNotNull(shadowOf(LoginActivityTest.login("demo", "abcdef")).getNextStartedActivity());
		} finally {
			change(token, "abcdef", "123456", "123456");
		}
	}
}
