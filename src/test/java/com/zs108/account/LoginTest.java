/*
 * Tests the account flow against the local server's account store: the game's login request,
 * registration, login, quick login and logout. setUp resets the server, clears the "uInfo"
 * preferences and the libgame.last property, and opens GameCommon with one empty server. started
 * idles the main looper, takes the next started intent, checks its class and builds that activity.
 * This lets each test step from one screen to the next.
 */
package com.zs108.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.mozit.gamedotalol.dl.R;
import com.sdk.PayManager;
import com.zs108.GameCommon.GameCommon;
import com.zs108.GameDotaLoL.activity.LoginActivity;
import com.zs108.GameDotaLoL.activity.QuickLoginActivity;
import com.zs108.GameDotaLoL.activity.RegisterActivity;
import com.zs108.GameDotaLoL.service.AccountService;
import com.zs108.Interface.GameAPIConst;
import com.zs108.Interface.GameAPIForCPP;
import com.zs108.bean.Server;
import com.zs108.start.LocalServer;
import com.zs108.util.ServerRegistry;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private GameCommon game;
	private SharedPreferences uInfo;

	@Before
	public void setUp() throws Exception {
		LocalServer.start();
		LocalServer.admin("/admin/reset");
		uInfo = RuntimeEnvironment.getApplication().getSharedPreferences("uInfo", Context.MODE_PRIVATE);
		uInfo.edit().clear().commit();
		System.clearProperty("libgame.last");
		ServerRegistry.servers.clear();
		ServerRegistry.servers.add(new Server());
		game = Robolectric.buildActivity(GameCommon.class).setup().get();
	}

	/** The game's login request; returns the activity it opened, which must be of the given class. */
	private <T extends Activity> T loginRequest(Class<T> expected) {
		// With no saved credentials this opens LoginActivity; with a saved uname and upwd it opens
		// QuickLoginActivity.
		GameAPIForCPP.ProcTask_Imp_Java(GameAPIConst.PROC_USERID_LOGIN_REQUEST, 0, null, 0);
		return started(game, expected);
	}

	private static <T extends Activity> T started(Activity from, Class<T> expected) {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	private static void fill(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void awaitToast(String text) {
		Await.until("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private RegisterActivity register(LoginActivity login, String name, String pwd) {
		login.findViewById(R.id.btn_register).performClick();
		RegisterActivity reg = started(login, RegisterActivity.class);
		fill(reg, R.id.reg_name, name);
		fill(reg, R.id.reg_pwd, pwd);
		// The phone number is fixed; only the name and password differ between calls.
		fill(reg, R.id.reg_phone, "13800000000");
		reg.findViewById(R.id.btn_reg).performClick();
		return reg;
	}

	private static void login(LoginActivity login, String name, String pwd) {
		fill(login, R.id.editText_name, name);
		fill(login, R.id.editText_pwd, pwd);
		login.findViewById(R.id.btn_login).performClick();
	}

	@Test
	public void registerLoginQuickLoginAndLogout() {
		LoginActivity form = loginRequest(LoginActivity.class);
		RegisterActivity reg = register(form, "acc_flow", "secret");
		// A successful registration finishes the register screen.
		Await.until("registered", reg::isFinishing);

		// Registering the same name again toasts that it is taken and leaves the screen open.
		RegisterActivity again = register(form, "acc_flow", "other");
		awaitToast("用户名已被注册");
		assertFalse(again.isFinishing());

		login(form, "acc_flow", "secret");
		Await.until("logged in", form::isFinishing);
		// A successful login saves uname and upwd and reports PROC_USERID_LOGIN_RESULT with
		// RET_USERID_LOGIN_OK and the name to the native side.
		assertEquals("acc_flow", uInfo.getString("uname", null));
		assertEquals("secret", uInfo.getString("upwd", null));
		assertEquals(String.format("ProcCallBackImpCpp 0x%x %d 0 acc_flow 0", GameAPIConst.PROC_USERID_LOGIN_RESULT,
				GameAPIConst.RET_USERID_LOGIN_OK), System.getProperty("libgame.last"));

		// Now that credentials are saved, the login request opens quick login, which finishes
		// without starting another screen.
		QuickLoginActivity quick = loginRequest(QuickLoginActivity.class);
		Await.until("quick login", quick::isFinishing);
		assertNull(shadowOf(quick).getNextStartedActivity());

		// Quit with "2" logs out: the saved password is removed, PayManager is released and the
		// login form opens.
		GameAPIForCPP.ProcTask_Imp_Java(GameAPIConst.PROC_ACTION_QUIT, 0, "2", 0);
		assertFalse(uInfo.contains("upwd"));
		assertTrue(PayManager.getInstance().released);
		started(game, LoginActivity.class);
	}

	@Test
	public void emptyFieldSendsNothingAndWrongPasswordIsRefused() {
		LoginActivity form = loginRequest(LoginActivity.class);
		register(form, "acc_wrong", "secret");
		awaitToast("注册成功,请登录");
		// Clearing dialogs lets the check below show that the empty-password attempt opened none.
		ShadowDialog.reset();

		login(form, "acc_wrong", "");
		shadowOf(Looper.getMainLooper()).idle();
		// An empty password only toasts, without a progress dialog or a request.
		assertEquals("用户名和密码不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		login(form, "acc_wrong", "bad");
		awaitToast("密码错误");
		assertFalse(form.isFinishing());
		// A wrong password keeps the form open and saves no name.
		assertFalse(uInfo.contains("uname"));
	}

	@Test
	public void failedQuickLoginOpensTheForm() {
		// Saved credentials for an account the freshly reset server does not have; quick login
		// toasts, finishes and opens the form.
		uInfo.edit().putString("uname", "acc_gone").putString("upwd", "secret").commit();
		QuickLoginActivity quick = loginRequest(QuickLoginActivity.class);
		awaitToast("用户名不存在");
		assertTrue(quick.isFinishing());
		started(quick, LoginActivity.class);
	}

	@Test
	public void serviceGivesNegativeCodeForUnreachableServer() throws Exception {
		// Same free-then-closed port as in WelcomeActivityTest, so login cannot connect and
		// returns ConnectError.
		ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		GameAPIConst.GAME_SERVER_URL = "http://127.0.0.1:" + free.getLocalPort();
		free.close();
		assertEquals(AccountService.ConnectError, AccountService.login("ann", "pw", ""));
	}
}
