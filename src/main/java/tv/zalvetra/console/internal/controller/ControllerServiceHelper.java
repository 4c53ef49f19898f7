/*
 * Stores and looks up which player number and input device each controller row is bound to,
 * reading and writing either through the console's content provider or through a local
 * ControllerDatabase. The constructor picks the backend once, and the four private helpers
 * (update, delete, query, insert) send every public call to it, so the public methods only build
 * column values, where clauses and selection arguments. An input_device_id of -1 marks a row that
 * is not bound to a device; unbindDevice writes it, and registerDevice, findByAddress and
 * unbindPlayer match on it.
 */
package tv.zalvetra.console.internal.controller;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import tv.zalvetra.console.api.ConsoleDetector;

public class ControllerServiceHelper {	
	// Content provider holding the controller data on the console:
    private static final Uri contentUri = Uri.parse("content://tv.zalvetra.controllerdata/");

    /**
     * Used only when useProvider is true; the provider calls all target contentUri.
     */
    ContentResolver resolver;
	/**
	 * Null when the provider is used; otherwise opened in the constructor before any query runs.
	 */
	private ControllerDatabase dataStore;
    private boolean useProvider;
    
    public ControllerServiceHelper(Context context) {    	
        resolver = context.getContentResolver();
        // The backend is fixed here for the helper's lifetime, so every later call goes to the
        // same store.
        if (ConsoleDetector.isOuyaConsole(context)) {
        	useProvider = true;
        	dataStore = null;
        }
        else {
        	useProvider = false;
	        this.dataStore = new ControllerDatabase(context);
	        // Opened at once because the helpers call dataStore without checking whether it is
	        // open.
	        dataStore.open();
        }
    }
    
    /**
     * Returns the number of rows changed from whichever backend is active; 0 means no row matched
     * the where clause.
     */
    private int update(ContentValues values, String where, String [] selectionArgs) {
        if (useProvider) {
        	return resolver.update(contentUri, values, where, selectionArgs);
        }
        else {
        	return dataStore.updateRows(values, where, selectionArgs);
        }
    }
    
    /**
     * A null where clause deletes every row, which is how clearAll empties the table.
     */
    private int delete(String where, String [] selectionArgs) {
        if (useProvider) {
        	return resolver.delete(contentUri, where, selectionArgs);
        }
        else {
        	return dataStore.deleteRows(where, selectionArgs);
        }
    }
    
    /**
     * The caller owns the returned cursor and must close it; the provider path may return null, so
     * callers check for that.
     */
    private Cursor query(String [] projection, String where, String [] selectionArgs, String sortOrder) {
        if (useProvider) {
        	return resolver.query(contentUri, projection, where, selectionArgs, sortOrder);
        }
        else {
        	return dataStore.queryRows(projection, where, selectionArgs, sortOrder);
        }
    }

    /**
     * Both backends hand back a row URI, or null on failure, so callers need not know which store
     * was used.
     */
    private Uri insert(ContentValues values) {
        if (useProvider) {
        	return resolver.insert(contentUri, values);
        }
        else {
        	long newId = dataStore.insertRow(values);
        	// insertRow returns -1 on failure, so the error is logged and null returned in place
        	// of a URI.
        	if (newId == -1) {
        		Log.e("ControllerServiceHelper", "Failed to insert row!");
        		return null;
        	}
        	else {
        		// For example, a new row id of 7 gives contentUri with "7" appended as its last
        		// path segment.
        		return Uri.withAppendedPath(contentUri, Long.toString(newId));
        	}
        }
    }
    
    /**
     * Returns -1 when no row has this device id; if several match, only the first row's player
     * number is used.
     */
    public int getPlayerNum(int inputDeviceId) {
    	int playerNum = -1;
    	
        String[] projection = {"player_num"};
        String where = "input_device_id = ?";
        String [] selectionArgs = {String.valueOf(inputDeviceId)};
        Cursor cursor = query(projection, where, selectionArgs, null);
        try {
        	if (cursor != null && cursor.moveToFirst()) {
        		playerNum = cursor.getInt(0);
        	}
	    } finally {
	    	if (cursor != null) {
	    		cursor.close();
	    	}	    	
        }

        return playerNum;
    }

    /**
     * Both the descriptor and the device id must match, so a reused device id under a different
     * descriptor gives -1.
     */
    public int getPlayerNumByDevice(String inputDeviceDescriptor, int inputDeviceId) {
    	int playerNum = -1;
    	
        String[] projection = {"player_num"};
        String where = "input_device_descriptor = ? and input_device_id = ?";
        String[] selectionArgs = {inputDeviceDescriptor, String.valueOf(inputDeviceId)};
        Cursor cursor = query(projection, where, selectionArgs, null);
        try {
        	if (cursor != null && cursor.moveToFirst()) {
        		playerNum = cursor.getInt(0);
        	}
	    } finally {
	    	if (cursor != null) {
	    		cursor.close();
	    	}	    	
        }

        return playerNum;
    }

    /**
     * Only updates rows already holding this Bluetooth address and never inserts, so an unknown
     * address returns 0.
     */
    public int savePairing(String btAddress, int playerNum, String inputDeviceDescriptor, int inputDeviceId) {
		ContentValues values = new ContentValues();
		values.put("player_num", playerNum);
		values.put("input_device_descriptor", inputDeviceDescriptor);
		values.put("input_device_id", inputDeviceId);
        return update(values, "bt_address = ?", new String[] {btAddress});
    }
    
    public PlayerBinding findByAddress(String bluetoothAddress) {
    	PlayerBinding playerBinding = null;
    	
        String[] projection = {"bt_address","player_num"};
        String where = "bt_address is not null and bt_address != '' and (input_device_descriptor is null or input_device_descriptor = '' or input_device_descriptor = ?) and input_device_id = ?";
        // The first argument binds to the descriptor placeholder, and -1 restricts the match to
        // rows not bound to any device.
        String[] selectionArgs = {bluetoothAddress, String.valueOf(-1)};
	    Cursor cursor = query(projection, where, selectionArgs, null);
	    try {
		    if (cursor != null && cursor.moveToFirst()) {
		    	playerBinding = new PlayerBinding();
		    	playerBinding.btAddress = cursor.getString(0);
		    	playerBinding.playerNum = cursor.getInt(1);
		    }
	    } finally {
	    	if (cursor != null) {
	    		cursor.close();
	    	}
	    }
	    
	    // Null means no matching row, so callers must check before reading the binding.
	    return playerBinding;
    }
 
    public void clearAll() {
        delete(null, null);        
    }

    /**
     * Binds a device to a player: an unbound row for the same player and descriptor gets the
     * device id, or else a new row is added.
     */
    public void registerDevice(int playerNum, String inputDeviceDescriptor, int inputDeviceId) {
		ContentValues values = new ContentValues();
		values.put("player_num", playerNum);
		values.put("input_device_descriptor", inputDeviceDescriptor);
		values.put("input_device_id", inputDeviceId);
        // Write to DB, inserting a new row if no unbound one matches:
	    String where = "player_num = ? and input_device_descriptor = ? and input_device_id = ?";
	    String[] selectionArgs = {String.valueOf(playerNum), inputDeviceDescriptor, String.valueOf(-1)};
	    // For example, player 2 with descriptor "abc" and an unbound row updates that row's
	    // input_device_id from -1 to the new id.
	    int rowsUpdated = update(values, where, selectionArgs);
        
        if (rowsUpdated == 0) {   
            // The insert result is not checked, so a failed insert is only logged by the local
            // backend.
            insert(values);
        }
    }

    /**
     * Always inserts and never updates, leaving player_num and input device columns unset in the
     * new row.
     */
    public void putBluetoothDevice(String serialNumber, String productName) {
		ContentValues values = new ContentValues();
		values.put("bt_address", serialNumber);
		values.put("bt_name", productName);
		insert(values);
    }

    /**
     * Package-private holder filled by findByAddress.
     */
    static class PlayerBinding {
    	String btAddress;
    	int playerNum;
    }

    public static class DeviceAssignment {
    	public int playerNum;
    	public int inputDeviceId;
    }

	public static class DeviceRecord {
		public int playerNum;
		public int inputDeviceId;
		public String btName;
	}

	/**
	 * Reads every row, unbound ones included (device id -1); returns an empty list when the cursor
	 * is null or empty.
	 */
	public List<DeviceAssignment> getAssignments() {
		List<DeviceAssignment> assignments = new ArrayList<DeviceAssignment>();

        String[] projection = {"player_num","input_device_id"};
	    Cursor cursor = query(projection,  null,  null, null);
	    try {
		    if (cursor != null) {
		    	while (cursor.moveToNext()) {
		    		DeviceAssignment assignment = new DeviceAssignment();
		    		assignment.playerNum = cursor.getInt(0);
		    		assignment.inputDeviceId = cursor.getInt(1);
		    		assignments.add(assignment);
		    	}
		    }
	    } finally {
	    	if (cursor != null) {
	    		cursor.close();
	    	}
	    }

	    return assignments;
	}

	/**
	 * moveToNext on a fresh cursor moves to the first row; returns null when no row has this
	 * device id.
	 */
	public DeviceRecord getRecordByDeviceId(int deviceId) {
		DeviceRecord result = null;
        String[] projection = {"player_num","input_device_id","bt_name"};
        String where = "input_device_id = ?";
        String[] selectionArgs = {String.valueOf(deviceId)};
	    Cursor cursor = query(projection,  where,  selectionArgs, null);
	    try {
		    if (cursor != null) {
		    	if (cursor.moveToNext()) {
		    		result = new DeviceRecord();
		    		result.playerNum = cursor.getInt(0);
		    		result.inputDeviceId = cursor.getInt(1);
		    		result.btName = cursor.getString(2);
		    	}
		    }
	    } finally {
	    	if (cursor != null) {
	    		cursor.close();
	    	}
	    }
	    return result;
	}

	/**
	 * Same as getRecordByDeviceId but keyed on bt_address.
	 */
	public DeviceRecord getRecordByAddress(String address) {
		DeviceRecord result = null;
        String[] projection = {"player_num","input_device_id","bt_name"};
        String where = "bt_address = ?";
        String[] selectionArgs = {address};
	    Cursor cursor = query(projection,  where,  selectionArgs, null);
	    try {
		    if (cursor != null) {
		    	if (cursor.moveToNext()) {
		    		result = new DeviceRecord();
		    		result.playerNum = cursor.getInt(0);
		    		result.inputDeviceId = cursor.getInt(1);
		    		result.btName = cursor.getString(2);
		    	}
		    }
	    } finally {
	    	if (cursor != null) {
	    		cursor.close();
	    	}
	    }
	    return result;
	}

	/**
	 * Marks every row bound to this device as unbound and returns how many rows changed.
	 */
	public int unbindDevice(int deviceId) {
		int rowsUpdated = 0;
		ContentValues values = new ContentValues();
		values.put("input_device_id", -1);
		// Write to DB:
	    String where = "input_device_id = ?";
	    String[] selectionArgs = {String.valueOf(deviceId)};
	    rowsUpdated = update(values, where, selectionArgs);
		return rowsUpdated;
	}

	/**
	 * Returns -1 both when the player has no row and when its row is unbound, so callers cannot
	 * tell those cases apart.
	 */
	public int getDeviceIdForPlayer(int playerNum) {
    	int inputDeviceId = -1;
    	
        String[] projection = {"input_device_id"};
        String where = "player_num = ?";
        String [] selectionArgs = {Integer.toString(playerNum)};
        Cursor cursor = query(projection, where, selectionArgs, null);
        try {
        	if (cursor != null && cursor.moveToNext()) {
        		inputDeviceId = cursor.getInt(0);
        	}
	    } finally {
	    	if (cursor != null) {
	    		cursor.close();
	    	}	    	
        }

        return inputDeviceId;
	}

	public int unbindPlayer(int playerNum) {
		int rowsUpdated = 0;
		ContentValues values = new ContentValues();
		values.put("player_num", -1);
		// Write to DB:
	    String where = "player_num = ? and input_device_id = ?";
	    String[] selectionArgs = {String.valueOf(playerNum),String.valueOf(-1)};
	    rowsUpdated = update(values, where, selectionArgs);
		return rowsUpdated;
	}
}
