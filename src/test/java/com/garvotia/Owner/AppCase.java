/*
 * Is the base class for the app tests: once per test class it starts the backend, then sets the
 * owner.server property so that MyHttpClient.serverUrl sends every app request to it. The helpers
 * build activities with Robolectric, type into and tap their views, follow the intents they start
 * and run the main looper. Network answers arrive on other threads, so tests wait for their
 * effects with await, which runs the looper in short steps.
 */
package com.garvotia.Owner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garvotia.Owner.Activity.LoginActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.Backend;

/** Runs the app's activities under Robolectric against the backend stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

	/**
	 * Shared by every test in a class, so each test uses its own mobile numbers to keep its data
	 * apart.
	 */
	protected static Backend backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = new Backend().start(0);
		// Must be set before any activity sends a request, because serverUrl reads the property
		// each time a request is made.
		System.setProperty("owner.server", backend.url());
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	/** An owner registered and logged in as the login screen leaves it: its id and token saved in preferences "id". */
	protected static int signIn(String mobile) {
		int id = backend.register(mobile, "secret");
		// Writes the id and token straight into the preferences the login screen uses, skipping
		// that screen; commit is synchronous, so the next activity already sees them.
		RuntimeEnvironment.getApplication().getSharedPreferences("id", Context.MODE_PRIVATE).edit()
				.putString("userid", id + "").putString("token", backend.logIn(id)).commit();
		return id;
	}

	/** Logs in on a fresh login screen, with no account saved before. */
	protected static Activity logIn(String mobile, String password) throws Exception {
		// Clears the saved account first, so the new login screen does not log in by itself with
		// an earlier owner.
		RuntimeEnvironment.getApplication().getSharedPreferences("id", Context.MODE_PRIVATE).edit().clear().commit();
		LoginActivity login = start(LoginActivity.class, new Intent());
		type(login, R.id.et_account_login, mobile);
		type(login, R.id.et_password_login, password);
		click(login, R.id.bt_login);
		await(() -> login.isFinishing() || toast() != null);
		return login;
	}

	/** The extras that the login screen hands to the screens it opens. */
	protected static Intent owner(int id) {
		SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("id", Context.MODE_PRIVATE);
		// Reads the token that signIn stored, so call it after signIn, or the token extra is
		// empty.
		return new Intent().putExtra("userid", id + "").putExtra("token", saved.getString("token", ""));
	}

	/** Lets the main looper run until the condition holds, for ten seconds at most. */
	protected static void await(BooleanSupplier condition) throws InterruptedException {
		// Makes up to 500 rounds of a 20 ms frame and a 20 ms sleep, about ten seconds or more. It
		// does not fail when time runs out, so the caller's assertions report a condition that
		// never came true.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			frame();
			// The real sleep gives the HTTP threads time to answer, since idling the looper alone
			// does not wait for them.
			Thread.sleep(20);
		}
		// One more frame after the condition holds lets the work it triggered, such as relayout,
		// finish.
		frame();
	}

	/** Runs what is due on the main looper and lets a frame pass, so that changed lists are laid out again. */
	private static void frame() {
		// Advances the looper's clock by 20 ms, running every task that comes due, including
		// delayed ones.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup takes the activity through create, start, resume and visible, so its views are
		// laid out and its first requests sent.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The activity that the given one started, built from its intent. */
	protected static Activity follow(Activity from) throws Exception {
		// Robolectric removes the intent it returns, so each started activity can be followed only
		// once; with none started, next is null and this throws.
		Intent next = shadowOf(from).getNextStartedActivity();
		return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
	}

	/** Taps the view; the toasts shown before are forgotten. */
	protected static void click(Activity activity, int id) {
		// Resetting first makes toast() return only what this tap showed, or null.
		ShadowToast.reset();
		activity.findViewById(id).performClick();
		// Runs only the tasks the tap posted to the main looper; replies from the network need
		// await.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		// Searches from the decor view, so ids anywhere in the window are found.
		return text(activity.getWindow().getDecorView(), id);
	}

	protected static String toast() {
		// Null when no toast has been shown since the last reset.
		return ShadowToast.getTextOfLatestToast();
	}

	protected static boolean shown(View view) {
		return view.getVisibility() == View.VISIBLE;
	}
}
