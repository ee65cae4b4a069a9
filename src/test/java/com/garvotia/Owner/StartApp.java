/*
 * Advances the main looper two seconds of virtual time for the splash's delayed work, idles again
 * so the activity follow() yields can finish its queued setup, then writes that activity's class
 * name and texts to standard output.
 */
package com.garvotia.Owner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvotia.Owner.Activity.SplashActivity;

import org.junit.Test;

import java.time.Duration;

/** The start: launches the manifest's launcher, lets the splash delay pass and prints the screen that comes up. */
public class StartApp extends AppCase {

	@Test
	public void start() throws Exception {
		Activity splash = start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		Activity screen = follow(splash);
		shadowOf(Looper.getMainLooper()).idle();
		StringBuilder out = new StringBuilder("Screen: " + screen.getClass().getName() + "\n");
		texts(screen.getWindow().getDecorView(), out);
		System.out.print(out);
	}

	/**
	 * Walks the tree depth first in child order, and a view that is not VISIBLE is skipped with
	 * its whole subtree. Every nonempty TextView adds one line with its simple class name,
	 * including buttons and edit fields.
	 */
	private static void texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append("  ").append(view.getClass().getSimpleName()).append(": ").append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
