package com.evriza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.evriza.activity.LoginActivity;
import com.evriza.activity.MainActivity;
import com.evriza.util.MrContext;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginActivityTest extends AppTestSupport {

	@Test
	public void goodAccountOpensMainScreenWithUserAndDictionaries() throws Exception {
		Intent main = signIn("zhangsan");
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("zhangsan", MrContext.userinfo.getLoginname());
		assertEquals("ZY0001", MrContext.userinfo.getZyzh());
		assertTrue(MrContext.dicts.size() > 0);
		assertEquals("zhangsan", RuntimeEnvironment.getApplication().getSharedPreferences("usinfo", 0).getString("username", ""));
	}

	@Test
	public void wrongPasswordShowsServerMessageAndEnablesButton() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		((EditText) login.findViewById(R.id.edt_username)).setText("zhangsan");
		((EditText) login.findViewById(R.id.edt_password)).setText("wrong");
		Button bt = (Button) login.findViewById(R.id.bt_login);
		bt.performClick();
		waitForToast("用户名或密码错误");
		assertTrue(bt.isEnabled());
		assertNull(nextStarted());
	}
}
