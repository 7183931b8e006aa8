/*
 * Tests the login screen: a good account, refusals from the server and the checks made before any
 * request is sent. It also covers automatic sign-in from stored credentials and the register link.
 * assertRefused bundles one failed attempt with the checks that the button recovers and no screen
 * opens. The shared signIn returns the intent of the screen opened after a good login.
 */
package com.evriza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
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
		// Credentials are kept in the usinfo preferences, with the password stored as the MD5
		// string from MrContext.string2MD5 rather than as typed.
		SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("usinfo", 0);
		assertEquals("zhangsan", sp.getString("username", ""));
		assertEquals(MrContext.string2MD5("123456"), sp.getString("password", ""));
	}

	@Test
	public void failedDictionariesAfterSignInEnableButtonAgain() throws Exception {
		// Only the login answer is served, so lisi's login succeeds but the dictionary load after
		// it is refused; the button must still come back.
		serveOnly("login", "{\"userItem\":{\"loginname\":\"lisi\",\"userRole\":1}}");
		assertRefused("lisi", "123456", "拒绝");
	}

	@Test
	public void wrongPasswordShowsServerMessageAndEnablesButton() throws Exception {
		assertRefused("zhangsan", "wrong", "用户名或密码错误");
	}

	/** Signs in with these words and waits for this toast; the button is enabled again and no screen opens. */
	private void assertRefused(String user, String password, String toast) throws Exception {
		LoginActivity login = start(LoginActivity.class);
		((EditText) login.findViewById(R.id.edt_username)).setText(user);
		((EditText) login.findViewById(R.id.edt_password)).setText(password);
		Button bt = (Button) login.findViewById(R.id.bt_login);
		bt.performClick();
		waitForToast(toast);
		assertTrue(bt.isEnabled());
		// The label returns to 登录, the text the button shows when idle.
		assertEquals("登录", bt.getText().toString());
		assertNull(nextStarted());
	}

	@Test
	public void emptyNameEmptyPasswordAndNoNetworkAreToastedWithoutSigningIn() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		EditText name = (EditText) login.findViewById(R.id.edt_username);
		EditText pass = (EditText) login.findViewById(R.id.edt_password);
		// Each check is tried with only its own condition wrong: first an empty name, then an
		// empty password, then no network.
		pass.setText("123456");
		click(login, R.id.bt_login);
		waitForToast("输入用户名");
		name.setText("zhangsan");
		pass.setText("");
		click(login, R.id.bt_login);
		waitForToast("输入密码");
		pass.setText("123456");
		ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see no connection, so no request is sent.
		shadowOf(cm).setActiveNetworkInfo(null);
		click(login, R.id.bt_login);
		waitForToast("无网络连接");
		assertTrue(login.findViewById(R.id.bt_login).isEnabled());
		assertNull(nextStarted());
	}

	@Test
	public void rememberedAccountWithAutologinSignsInByItself() throws Exception {
		// A stored name, an MD5 password and the remberme flag, together with the autologin extra,
		// make the screen sign in without a click; the next screen may start later, hence
		// waitForNext.
		RuntimeEnvironment.getApplication().getSharedPreferences("usinfo", 0).edit().putString("username", "lisi")
				.putString("password", MrContext.string2MD5("123456")).putBoolean("remberme", true).commit();
		start(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("autologin", true));
		assertEquals(MainActivity.class.getName(), waitForNext().getComponent().getClassName());
		assertEquals("lisi", MrContext.userinfo.getLoginname());
	}

	@Test
	public void registerLinkOpensRegisterPage() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.tv_regedit);
		Intent web = nextStarted();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		// The register link opens a view intent on a fixed register page URL.
		assertEquals(Uri.parse("http://www.register-portal.example/center/register.jsp"), web.getData());
	}
}
