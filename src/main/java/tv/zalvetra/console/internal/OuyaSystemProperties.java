package tv.zalvetra.console.internal;

import java.lang.reflect.Method;

/**
 * Reads Android system properties. SystemProperties is hidden API, so it is reached by reflection;
 * any failure yields the default.
 */
public class OuyaSystemProperties {
	public static String getProperty(String key, String def) {
		try {
			Class<?> systemProperties = Class.forName("android.os.SystemProperties");
			Method get = systemProperties.getDeclaredMethod("get", String.class, String.class);
			// get is static, so the receiver is null.
			return (String) get.invoke(null, key, def);
		} catch (Exception e) {
			return def;
		}
	}
}
