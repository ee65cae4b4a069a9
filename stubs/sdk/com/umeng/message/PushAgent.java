// Stand-in for the Umeng push SDK class, with only the members the app calls.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
	private static PushAgent instance;

	private PushAgent() {
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	/** No push service here: nothing to register with. */
	public void enable() {
	}
}
