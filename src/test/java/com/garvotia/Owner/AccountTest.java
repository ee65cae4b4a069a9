/*
 * Drives the splash, login, saved-account auto-login, logout, register and password-reset flows
 * through the real activities against the backend that AppCase starts. Each test registers its own
 * mobile number, because the backend lives for the whole class. The checks read toasts, the
 * intents an activity starts and the preferences file "id" where the login screen keeps the
 * account.
 */
package com.garvotia.Owner;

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
import android.widget.Button;

import com.garvotia.Owner.Activity.LoginActivity;
import com.garvotia.Owner.Activity.MainActivity;
import com.garvotia.Owner.Activity.RegisterActivity;
import com.garvotia.Owner.Activity.SettingActivity;
import com.garvotia.Owner.Activity.SplashActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class AccountTest extends AppCase {

	/**
	 * The preferences file that the login screen writes the saved account to; logging out must
	 * empty its "account" key.
	 */
	private static SharedPreferences saved() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("id", Context.MODE_PRIVATE);
	}

	/** Asks for a code on the register screen and sends it with the password twice. */
	private static RegisterActivity register(RegisterActivity screen, String mobile, String code, String password) throws Exception {
		// The code goes into et_password, and the password goes into et_identifyingcode and its
		// repeat, et_identifyingcodenext, because that is how this screen's fields are used.
		type(screen, R.id.et_account, mobile);
		type(screen, R.id.et_password, code);
		type(screen, R.id.et_identifyingcode, password);
		type(screen, R.id.et_identifyingcodenext, password);
		click(screen, R.id.bt_regist);
		// Waits for either outcome: the screen finishing on success, or a toast on refusal.
		await(() -> screen.isFinishing() || toast() != null);
		return screen;
	}

	private static String askCode(RegisterActivity screen, String mobile) throws Exception {
		type(screen, R.id.et_account, mobile);
		click(screen, R.id.tv_identifyingcode);
		// Polls the backend until it has recorded a code for this mobile, which shows that the tap
		// actually reached the server.
		await(() -> backend.smsCode(mobile) != null);
		return backend.smsCode(mobile);
	}

	private static void assertOpensMain(Activity from, String mobile) throws Exception {
		assertTrue(from.isFinishing());
		Activity main = follow(from);
		assertTrue(main instanceof MainActivity);
		int id = backend.ownerId(mobile);
		// The login screen passes the owner id as a string extra, so it is compared as id + "".
		assertEquals(id + "", main.getIntent().getStringExtra("userid"));
		assertEquals(backend.token(id), main.getIntent().getStringExtra("token"));
	}

	@Test
	public void splashOpensLoginAfterItsDelay() throws Exception {
		SplashActivity splash = start(SplashActivity.class, new Intent());
		// Nothing is started right after creation, so the splash must wait before opening login.
		assertNull(shadowOf(splash).getNextStartedActivity());
		// Advances the main looper's clock by two seconds, which runs the splash's delayed start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertTrue(follow(splash) instanceof LoginActivity);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void logInChecksFieldsAndPassword() throws Exception {
		backend.register("13800000001", "secret1");
		LoginActivity login = start(LoginActivity.class, new Intent());
		click(login, R.id.bt_login);
		assertEquals("请输入手机号~", toast());
		type(login, R.id.et_account_login, "13800000001");
		click(login, R.id.bt_login);
		assertEquals("请输入密码~", toast());

		// Wrong credentials keep the screen open and show a toast instead of opening the main
		// screen.
		Activity wrong = logIn("13800000001", "nope");
		assertFalse(wrong.isFinishing());
		assertEquals("账号或密码错误", toast());

		assertOpensMain(logIn("13800000001", "secret1"), "13800000001");
	}

	@Test
	public void savedAccountLogsInByItselfUntilLogOut() throws Exception {
		backend.register("13800000002", "secret2");
		logIn("13800000002", "secret2");

		// The previous login left the account saved, so a fresh login screen finishes by itself
		// and opens the main screen.
		LoginActivity again = start(LoginActivity.class, new Intent());
		await(again::isFinishing);
		assertOpensMain(again, "13800000002");

		SettingActivity setting = start(SettingActivity.class, new Intent());
		click(setting, R.id.tv_quit);
		assertTrue(setting.isFinishing());
		Activity afterQuit = follow(setting);
		assertTrue(afterQuit instanceof LoginActivity);
		// Gives any delayed auto-login a second to run; after logout the login screen must still
		// be open.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(afterQuit.isFinishing());
		assertEquals("", saved().getString("account", ""));
		LoginActivity later = start(LoginActivity.class, new Intent());
		// A login screen created after logout must not log in by itself either.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(later.isFinishing());
	}

	@Test
	public void registerWithTheSmsCode() throws Exception {
		RegisterActivity screen = start(RegisterActivity.class, new Intent());
		String code = askCode(screen, "13800000003");
		// Picks a code that is sure to differ from the real one, so the refusal does not depend on
		// chance.
		register(screen, "13800000003", code.equals("000000") ? "111111" : "000000", "pass3");
		assertEquals("验证码错误", toast());
		assertFalse(screen.isFinishing());

		register(screen, "13800000003", code, "pass3");
		await(screen::isFinishing);
		assertOpensMain(screen, "13800000003");
	}

	@Test
	public void forgottenPasswordIsReset() throws Exception {
		backend.register("13800000004", "old4");
		LoginActivity login = start(LoginActivity.class, new Intent());
		// This link opens the register screen in reset mode, which the button text "确认修改"
		// confirms.
		click(login, R.id.tv_register2);
		RegisterActivity reset = (RegisterActivity) follow(login);
		assertEquals("确认修改", ((Button) reset.findViewById(R.id.bt_regist)).getText().toString());
		String code = askCode(reset, "13800000004");
		register(reset, "13800000004", code, "new4");
		await(reset::isFinishing);
		assertOpensMain(reset, "13800000004");

		// After the reset, the old password is refused and only the new one logs in.
		assertFalse(logIn("13800000004", "old4").isFinishing());
		assertEquals("账号或密码错误", toast());
		assertTrue(logIn("13800000004", "new4").isFinishing());
	}
}
