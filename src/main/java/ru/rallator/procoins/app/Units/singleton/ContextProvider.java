/*
 * The first call to getInstance(Context) stores its argument; every later call returns that stored
 * Context.
 */
package ru.rallator.procoins.app.Units.singleton;

import android.annotation.SuppressLint;
import android.content.Context;

public class ContextProvider {
	@SuppressLint("StaticFieldLeak")
	private static Context context;

	public static synchronized Context getInstance(Context c) {
		if (context == null) context = c;
		return context;
	}

	public static Context getInstance() {
		return context;
	}
}
