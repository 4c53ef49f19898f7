/*
 * Helpers for describing a Bluetooth device in logs and for recording a newly connected one in the
 * registry.
 */
package tv.zalvetra.console.internal.controller;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

public class ControllerUtils {
	public static String describeDevice(BluetoothDevice device) {
		return device.getName() + " (addr: " + device.getAddress() + ")";
	}
	
	/**
	 * An address already on record keeps its entry, but any input device id other than -1 on it is
	 * unbound, since a device that just connected should have none. An unknown address is stored
	 * with its name.
	 */
	public static void registerBluetoothDevice(ControllerServiceHelper serviceHelper, BluetoothDevice device) {
		ControllerServiceHelper.DeviceRecord deviceRecord = serviceHelper.getRecordByAddress(device.getAddress());
		if (null != deviceRecord) {
			if (deviceRecord.inputDeviceId != -1) {
				Log.e("ControllerConstants", "Incorrect connected state for device " + ControllerUtils.describeDevice(device) + ", device just added but already has an input device id (" + deviceRecord.inputDeviceId + ")!  Unassigning...");
				serviceHelper.unbindDevice(deviceRecord.inputDeviceId);
			}
		} else {
			serviceHelper.putBluetoothDevice(device.getAddress(), device.getName());
		}
	}
}
