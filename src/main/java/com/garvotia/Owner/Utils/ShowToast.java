/*
 * Shows a short toast, and returns without showing anything when the context or the text is null.
 */
package com.garvotia.Owner.Utils;

import android.content.Context;
import android.widget.Toast;

public class ShowToast {

	public static void show(Context context, String text) {
		if (context == null || text == null) {
			return;
		}
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
