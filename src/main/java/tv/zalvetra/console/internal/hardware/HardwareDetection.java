/*
 * Identifies the hardware model by comparing Android system properties against each enum entry's
 * matchers, caches the result, and builds a Bundle describing it for the app. buildDeviceInfo
 * starts from detectCurrent and lets the package metadata request another product type through
 * findModelForProduct. It then copies store-redirect credentials for at most one store, plus any
 * product id list, from the metadata. A separate check looks for system properties or a VM name
 * that mark one specific runtime.
 */
package tv.zalvetra.console.internal.hardware;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Method;

import tv.zalvetra.console.api.ConsoleDetector;
import tv.zalvetra.console.internal.OuyaSystemProperties;

public class HardwareDetection {
	/**
	 * packageMetaData must not be null; each optional value is copied only when its key is
	 * present.
	 */
	public static Bundle buildDeviceInfo(Bundle packageMetaData, boolean isCheckAuthenticityProcess) {
		Bundle deviceInfo = new Bundle();
		
		DeviceModel deviceModel = DeviceModel.detectCurrent();
		
		// Allow packageMetaData to override the device type we look 
		// for device-specific functionality
		if (packageMetaData.containsKey("tv.zalvetra.preferred_device_enum")) {
			String preferredDevice = packageMetaData.getString("tv.zalvetra.preferred_device_enum");
			try {
				// The value must be a ProductType constant name; an unknown name makes valueOf
				// throw IllegalArgumentException, and the detected model is kept.
				deviceModel = findModelForProduct(ConsoleDetector.ProductType.valueOf(preferredDevice));
			}
			catch (IllegalArgumentException e) {
				Log.i("HardwareDetection", "Unable to find requested hardware info.");
			}
		}
		
		deviceInfo.putString("tv.zalvetra.actual_device_enum", deviceModel.getProductType().name());
		deviceInfo.putString("tv.zalvetra.actual_device_name", deviceModel.getDisplayName());
		deviceInfo.putBoolean("tv.zalvetra.actual_device_supported", deviceModel.isSupported());
		// The two redirect branches are exclusive: a device detected as this model never reaches
		// the runtime check below.
		if (deviceModel == DeviceModel.XIAOMI) {
			final String appIdKey = "com.xiaomi.app_id";
			final String appKeyKey = "com.xiaomi.app_key";
			
			String xiaomiAppId = packageMetaData.getString(appIdKey, null);
			String xiaomiAppKey = packageMetaData.getString(appKeyKey, null);
			
			// Only enable the Xiaomi store redirection if we've got both an app ID
			// and an app key
			if (null != xiaomiAppId && null != xiaomiAppKey) {
				deviceInfo.putBoolean("tv.zalvetra.enable_xiaomi_store_redirect", true);
				deviceInfo.putString("tv.zalvetra.xiaomi_app_id", xiaomiAppId);
				deviceInfo.putString("tv.zalvetra.xiaomi_app_key", xiaomiAppKey);
			}
		}
		else if (isYunosDevice()) {
			String alibabaAppId = packageMetaData.getString("com.de.aligame.app_id", null);
			String alibabaAppSecret = packageMetaData.getString("com.de.aligame.app_secret", null);

			// Both id and secret are required; the notification URL is optional and is copied as
			// null when the metadata lacks it.
			if (null != alibabaAppId && null != alibabaAppSecret) {
				deviceInfo.putBoolean("tv.zalvetra.enable_alibaba_store_redirect", true);
				deviceInfo.putString("tv.zalvetra.alibaba_app_id", alibabaAppId);
				deviceInfo.putString("tv.zalvetra.alibaba_app_secret", alibabaAppSecret);
				deviceInfo.putString("tv.zalvetra.alibaba_notification_url", packageMetaData.getString("com.de.aligame.notification_url"));
			}
		}
	    
	    if (packageMetaData.containsKey("tv.zalvetra.product_id_list")) {  				
			String[] productIds = packageMetaData.getStringArray("tv.zalvetra.product_id_list");
			// A null or empty array is dropped, so the key appears in the result only with at
			// least one id.
			if (productIds != null && productIds.length != 0) {
					deviceInfo.putStringArray("tv.zalvetra.product_id_list", productIds);
			}
	    }
		
		return deviceInfo;
	}
	
    public static DeviceModel findModelForProduct(ConsoleDetector.ProductType product) {
    	// if a specific model of "product" is requested and the current device is that
    	// model, return the current model
    	// otherwise return the first supported model of the requested product, or the
    	// first unsupported one if none is supported
    	
    	DeviceModel current = DeviceModel.detectCurrent();
    	
    	if (current.getProductType() == product) {
    		return current;
    	}
    	
    	// Starting from UNKNOWN means a product that no entry declares returns UNKNOWN. A request
    	// for ProductType.UNKNOWN on a device of another type starts out matched by UNKNOWN
    	// itself, which is unsupported, so the first supported entry with that type replaces it.
    	DeviceModel matchedModel = DeviceModel.UNKNOWN;
    	for (DeviceModel model : DeviceModel.values()) {
    		if (model.getProductType() == product) {
    			// The first entry of the product replaces the placeholder; later entries replace
    			// it only to move from unsupported to supported, so among equals declaration order
    			// wins.
    			if (matchedModel.getProductType() != product) {
    				matchedModel = model;
    			} else if (!matchedModel.isSupported() && model.isSupported()) {
    				matchedModel = model;
    			}
    		}
    	}
    	return matchedModel;
    }
        
    public static boolean isYunosDevice() {
        return (hasYunosHardwareProps() || isYunosRuntime());
    }
    
    /**
     * Calls the hidden SystemProperties.get(String) by reflection; any failure, including a
     * missing class or method, returns false.
     */
    private static boolean hasYunosHardwareProps() {
        try {
            Class<?> mSystemProperties = Class.forName(
                    "android.os.SystemProperties");
            Method mMethodGet = mSystemProperties.getDeclaredMethod("get",
                            new Class[] { String.class });
            Object ob1 = mMethodGet.invoke(mSystemProperties, new Object[] { "ro.yunos.product.chip" });

            return (ob1 != null) || (mMethodGet.invoke(mSystemProperties, new Object[] { "ro.yunos.hardware" }) != null);
        }
        catch (Exception ex) {
            return false;
        }
    }

    /**
     * Case-insensitive substring test on the java.vm.name system property; a null property counts
     * as no match.
     */
    private static boolean isLemurVm() {
        if ((System.getProperty("java.vm.name") == null) ||
            (!System.getProperty("java.vm.name").toLowerCase().contains("lemur"))) {
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Reads Java system properties through System.getProperty, not the Android properties queried
     * by reflection above.
     */
    private static boolean isYunosRuntime() {
        return (isLemurVm() || (System.getProperty("ro.yunos.version") != null));
    }
	
	/**
	 * Matches when one named system property equals any of the expected values exactly; null
	 * arguments are rejected at construction, and an empty value list never matches.
	 */
	private static class PropertyMatcher {
		public PropertyMatcher(String propertyName, String[] values) {
			if (null == propertyName) {
				throw new NullPointerException();
			}
			if (null == values) {
				throw new NullPointerException();
			}
			
			this.propertyName = propertyName;
			this.expectedValues = values;
		}
		
		public boolean matches() {
			boolean match = false;
			for (String expectedValue : expectedValues) {
				String actualValue = OuyaSystemProperties.getProperty(propertyName, "");
				if (actualValue.equals(expectedValue)) {
					match = true;
					break;
				}
			}
			return match;
		}
		
		private String propertyName;
		private String[] expectedValues;
	}
	
	private static class DeviceNameMatcher extends PropertyMatcher {
		public DeviceNameMatcher(String[] names) {
			super("ro.product.device", names);
		}
	}
	
	/**
	 * Each entry gives a display name, its matchers, an availability flag, a supported flag and
	 * the product type reported for it; several distinct models share ProductType.UNKNOWN.
	 */
	public enum DeviceModel {
		UNKNOWN(
			"Unknown", 
			new DeviceNameMatcher(new String[] {}), 
			true,
			false,
			ConsoleDetector.ProductType.UNKNOWN
			),
		OUYA(
			"OUYA", 
			new DeviceNameMatcher(new String[] {"cardhu", "ouya_1_1"}), 
			true,
			true, 
			ConsoleDetector.ProductType.OUYA
			),
		MOJO(
			"M.O.J.O.", 
			new DeviceNameMatcher(new String[] {"mojo"}), 
			true,
			true, 
			ConsoleDetector.ProductType.MOJO
			),
		VIDAA(
			"VIDAA", 
			new DeviceNameMatcher(new String[] {"g18ref"}), 
			true,
			false, 
			ConsoleDetector.ProductType.UNKNOWN
			),
		ENJOY_TV(
			"Enjoy TV", 
			new DeviceNameMatcher(new String[] {"stvmx"}), 
			true,
			true, 
			ConsoleDetector.ProductType.UNKNOWN
			),
		NUVOLA(
			"Nuvola NP-1", 
			new DeviceNameMatcher(new String[] {"nuvola", "adf"}), 
			true,
			true, 
			ConsoleDetector.ProductType.UNKNOWN
			),
		XIAOMI(
			"Xiaomi", 
			new DeviceNameMatcher(new String[] {"braveheart", "entrapment", "dredd"}), 
			false,
			true, 
			ConsoleDetector.ProductType.XIAOMI
			),
		BAIDU(
			"Baidu", 
			new PropertyMatcher("ro.product.model", new String[] {"B-300", "B-303"}),
			true,
			true, 
			ConsoleDetector.ProductType.UNKNOWN
			),
		TMALL_MAGICBOX(
			"MagicBox",
			new DeviceNameMatcher(new String[] {"MagicBox1s_Pro", "MagicBox2"}),
			true,
			true,
			ConsoleDetector.ProductType.ALIBABA
			),		
	    FUN_BOX(
	            "FunBox", 
	            new DeviceNameMatcher(new String[] {"macallan"}), 
	            true,
	            true, 
	            ConsoleDetector.ProductType.UNKNOWN
	            ),
	    /**
	     * Uses two matchers, so a device named adf with the required brand scores 2 and beats the
	     * earlier entry with a single adf matcher. With any other brand, both score 1 and the
	     * earlier entry wins.
	     */
	    RELIANCE(
	    		"Reliance",
	    		new PropertyMatcher[] { new DeviceNameMatcher(new String[] {"adf"}), new PropertyMatcher("ro.product.brand", new String[] {"Reliance"}) },
	    		true,
	    		true,
	    		ConsoleDetector.ProductType.UNKNOWN
	    		),
	    EMTEC(
	    		"Play Cube GEM Box ",
	    		new DeviceNameMatcher(new String[] {"m201"}),
	    		true,
	    		true, 
	            ConsoleDetector.ProductType.UNKNOWN
	    		),
	    RAZER_FORGE(
	    		"Razer Forge", 
                new DeviceNameMatcher(new String[] {"pearlyn"}),
                true, 
                true, 
                ConsoleDetector.ProductType.RAZER_FORGE
	    	    );
	    
		/**
		 * Wraps a single matcher in a one-element array so that both constructors fill the same
		 * fields.
		 */
		DeviceModel(String name, PropertyMatcher matcher, boolean isAvailable, boolean isSupported, ConsoleDetector.ProductType product) {
			this(name, new PropertyMatcher[] { matcher }, isAvailable, isSupported, product);
		}
		
		DeviceModel(String name, PropertyMatcher[] matchers, boolean isAvailable, boolean isSupported, ConsoleDetector.ProductType product) {
			displayName = name;
			available = isAvailable;
			this.matchers = matchers;
			productType = product;
            supported = isSupported;
		}
		
		/**
		 * Scores each entry by how many of its matchers hit and keeps the highest. A later entry
		 * must score strictly more to win, so ties go to the earlier one, and with no hits at all
		 * the result is UNKNOWN. The result is cached in a static field, so property changes after
		 * the first call are not seen.
		 */
		public static DeviceModel detectCurrent() {
			if (null == cachedModel) {
				cachedModel = DeviceModel.UNKNOWN;
				int bestMatchCount = 0;
				for (DeviceModel model : values()) {
					int matchCount = 0;
					for (PropertyMatcher matcher : model.matchers) {
						if (true == matcher.matches()) {
							matchCount += 1;
						}
					}
					
					if (matchCount > bestMatchCount) {
						cachedModel = model;
						bestMatchCount = matchCount;
					}
				}
			}
			return cachedModel;
		}
		
		/**
		 * For UNKNOWN the device's Build.MODEL is returned instead of the stored name. One entry
		 * appends a hardware revision read from ro.boot.hardware_version: "0" adds " 1.0", "1"
		 * adds " 1.1", and any other value adds nothing.
		 */
		public String getDisplayName() {
			String hardwareVersion;
			String result = displayName;
			if (this == OUYA) {
				hardwareVersion = OuyaSystemProperties.getProperty("ro.boot.hardware_version", "");
				if (hardwareVersion.equals("0")) {
					result += " 1.0";
				} else if (hardwareVersion.equals("1")) {
					result += " 1.1";
				}
			} else if (this == UNKNOWN) {
				return Build.MODEL;
			}
			return result;
		}
		
        public boolean isSupported() {
            return supported;
        }

		public ConsoleDetector.ProductType getProductType() {
			return productType;
		}
		
		private final String displayName;
		private final PropertyMatcher[] matchers;
		private final boolean available;
		private final boolean supported;
		private final ConsoleDetector.ProductType productType;
		
		/**
		 * Null until detectCurrent first runs, then shared by every caller.
		 */
		private static DeviceModel cachedModel = null;
	}
}
