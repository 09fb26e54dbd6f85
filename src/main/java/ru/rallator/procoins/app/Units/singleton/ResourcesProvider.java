/*
 * Caches the Resources of the first Context given to getInstance(Context). The no-argument getter
 * returns it, or null before that first call.
 */
package ru.rallator.procoins.app.Units.singleton;

import android.content.Context;
import android.content.res.Resources;

public class ResourcesProvider {
	private static Resources resources;

	public static synchronized Resources getInstance(Context context) {
		if (resources == null) resources = context.getResources();
		return resources;
	}

	public static Resources getInstance() {
		return resources;
	}
}
