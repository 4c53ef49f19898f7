package tv.zalvetra.console.internal;

import android.content.Context;
import android.provider.Settings;

/**
 * Reads the console's installer settings, which the console keeps in the secure system settings.
 * A setting that was never made reads as null.
 */
public class SettingsReader {
	public static String getSetting(Context context, String key) {
		// Null for a key that was never set, so callers supply their own default.
		return Settings.Secure.getString(context.getContentResolver(), key);
	}
}
