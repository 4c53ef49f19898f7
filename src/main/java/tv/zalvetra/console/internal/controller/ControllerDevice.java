/*
 * Watches input devices and the Bluetooth HID host profile to give each game controller a player
 * number from 0 to 3. It keeps the assignments in the registry helper and announces each change
 * with a broadcast restricted to this app's own package. start() must run first: it fetches the
 * InputManager that syncDevices and stop use, asks for the profile proxy and registers for device
 * events. When the profile connects, ProfileListener stores it and triggers a full sync. After
 * that, input devices that are added or removed are handled one at a time through addDevice and
 * removeDevice.
 */
package tv.zalvetra.console.internal.controller;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.hardware.input.InputManager;
import android.os.IBinder;
import android.util.Log;
import android.view.InputDevice;

import java.util.ArrayList;
import java.util.List;

public class ControllerDevice implements InputManager.InputDeviceListener {
    protected InputManager inputManager;
    protected ControllerServiceHelper registry;
    private Context context;
    private ProfileListener profileListener = new ProfileListener();
    /**
     * Cleared only at the end of a completed sync, so a non-forced sync does its work only until
     * one sync has finished.
     */
    private boolean needsSync = true;

    public ControllerDevice(Context context) {
        this.context = context.getApplicationContext();
        registry = new ControllerServiceHelper(getContext());
    }

    private int loadPlayerNum(InputDevice dev) {
        return registry.getPlayerNumByDevice(dev.getDescriptor(), -1);
    }

    /**
     * A name match short-circuits every other test. Otherwise the device needs the full gamepad
     * source bits, must not be an alphabetic keyboard, and needs at least two motion ranges from a
     * joystick-class source; a pad reporting only X and Y on its joystick source counts 2 and
     * passes.
     */
    private boolean isGameController(InputDevice dev) {
        if (dev.getName().contains("OUYA Game Controller") || dev.getName().contains("alitv-Vgamepad"))
            return true;
        if (InputDevice.SOURCE_GAMEPAD != (dev.getSources() & InputDevice.SOURCE_GAMEPAD))
            return false;
        if (isKeyboardDevice(dev)) {
            return false;
        }
        int axis_count = 0;
        for (final InputDevice.MotionRange range : dev.getMotionRanges()) {
            if ((range.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0) {
                axis_count++;
            }
        }
        return axis_count >= 2;
    }

    /**
     * Returns the lowest slot in 0..3 that no assignment holds; with slots 0 and 2 taken it
     * returns 1. If all four are held, it unbinds and returns the lowest slot whose assignments
     * all have inputDeviceId -1, and it returns -1 only when every slot has a live device.
     */
    private int allocatePlayerNum() {
        List<ControllerServiceHelper.DeviceAssignment> assignments = registry.getAssignments();

        for (int i = 0; i < 4; i++) {
            boolean found = false;
            for (ControllerServiceHelper.DeviceAssignment assignment : assignments) {
                if (assignment.playerNum == i) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return i;
            }
        }

        // as fall back, see if we can steal a player number from a disconnected controller
        for (int i = 0; i < 4; i++) {
            boolean found = false;
            for (ControllerServiceHelper.DeviceAssignment assignment : assignments) {
                if (assignment.playerNum == i) {
                    if (assignment.inputDeviceId != -1) {
                        found = true;
                        break;
                    }
                }
            }
            if (!found) {
                registry.unbindPlayer(i);
                return i;
            }
        }

        return -1;
    }

    private boolean isKeyboardDevice(InputDevice dev) {
        return (dev.getSources() & InputDevice.SOURCE_KEYBOARD) == InputDevice.SOURCE_KEYBOARD && dev.getKeyboardType() == InputDevice.KEYBOARD_TYPE_ALPHABETIC;
    }

    public void start() {
        inputManager = (InputManager) getContext().getSystemService(Context.INPUT_SERVICE);
        inputManager.getInputDevice(0);
        connectBluetoothProfile();
        inputManager.registerInputDeviceListener(this, null);
    }

    // hook called before a removed device is unbound
    protected void onDeviceRemoved(int inputDeviceId) {
    }

    protected void sendAddedBroadcast(int inputDeviceId, int playerNum) {
        Intent intent = createAddedIntent(inputDeviceId, playerNum);
        getContext().sendBroadcast(intent);
    }

    public void syncDevices(BluetoothDevice justConnectedDevice, boolean force) {
        if (!force && !needsSync)
            return;

        // Returning here leaves needsSync set, so the sync that the profile connection triggers
        // later still runs.
        if (null == profileListener.profile) {
            return;
        }

        // Every currently bound device is removed first, which broadcasts a removal for each,
        // before the registry is wiped and rebuilt.
        for (int i = 0; i < 4; i++) {
            int inputDeviceId = registry.getDeviceIdForPlayer(i);
            if (inputDeviceId == -1)
                continue;
            removeDevice(inputDeviceId);
        }
        registry.clearAll();

        // Connected Bluetooth devices are registered by address before any input device is bound.
        for (BluetoothDevice dev : profileListener.profile.getConnectedDevices()) {
            ControllerUtils.registerBluetoothDevice(registry, dev);
        }

        if (justConnectedDevice != null) {
            ControllerUtils.registerBluetoothDevice(registry, justConnectedDevice);
        }

        // Claim OUYA controllers first, then any other game controllers.
        for (int id : inputManager.getInputDeviceIds()) {
            InputDevice inputDevice = inputManager.getInputDevice(id);
            if (inputDevice != null && inputDevice.getName().contains("OUYA Game Controller")) {
                addDevice(inputDevice);
            }
        }

        for (int id : inputManager.getInputDeviceIds()) {
            InputDevice inputDevice = inputManager.getInputDevice(id);
            if (inputDevice != null && !inputDevice.getName().contains("OUYA Game Controller")) {
                addDevice(inputDevice);
            }
        }

        needsSync = false;
    }

    /**
     * The player number comes from the first source that has one: the binding the registry returns
     * for this descriptor, then the number stored for the descriptor, then a fresh allocation,
     * which can still yield -1 when all four slots are live. A binding with a Bluetooth address
     * updates that pairing; otherwise the device is registered by descriptor alone, and the added
     * broadcast goes out either way.
     */
    protected void addDevice(InputDevice inputDevice) {
        if (!isGameController(inputDevice))
            return;

        String btAddress = null;
        int playerNum = -1;
        ControllerServiceHelper.PlayerBinding binding = registry.findByAddress(inputDevice.getDescriptor());
        if (null != binding) {
            btAddress = binding.btAddress;
            if (binding.playerNum != -1) {
                playerNum = binding.playerNum;
            }
        }

        if (playerNum == -1) {
            int resultNum = loadPlayerNum(inputDevice);
            if (resultNum != -1) {
                playerNum = resultNum;
            }
        }

        if (playerNum == -1) {
            playerNum = allocatePlayerNum();
        }

        int inputDeviceId = inputDevice.getId();

        // save the pairing
        if (null != btAddress) {
            registry.savePairing(btAddress, playerNum, inputDevice.getDescriptor(), inputDeviceId);
        } else {
            registry.registerDevice(playerNum, inputDevice.getDescriptor(), inputDeviceId);
        }

        onDeviceAdded(btAddress, inputDeviceId, playerNum);
    }

    protected void onDeviceAdded(String btAddress, int inputDeviceId, int playerNum) {
        sendAddedBroadcast(inputDeviceId, playerNum);
    }

    protected Intent createAddedIntent(int inputDeviceId, int playerNum) {
        // setPackage limits delivery to receivers in this app's package; the extras carry the
        // input device id and the player number, which may be -1.
        Intent intent = new Intent("tv.zalvetra.controller.added");
        intent.putExtra("DEVICE_ID", inputDeviceId);
        intent.putExtra("PLAYER_NUM", playerNum);
        intent.setPackage(getContext().getPackageName());
        return intent;
    }

    public void stop() {
        // Needs start() to have run first, since inputManager is only set there.
        registry.clearAll();
        inputManager.unregisterInputDeviceListener(this);
    }

    @Override
    public void onInputDeviceAdded(int inputDeviceId) {
        // getInputDevice can return null if the device has already gone away. Such a device is
        // skipped.
        InputDevice inputDevice = inputManager.getInputDevice(inputDeviceId);
        if (inputDevice == null)
            return;
        addDevice(inputDevice);
    }

    protected void notifyRemoved(int inputDeviceId) {
        sendRemovedBroadcast(inputDeviceId);
    }

    protected Context getContext() {
        return context;
    }

    protected void sendRemovedBroadcast(int inputDeviceId) {
        Intent intent = createRemovedIntent(inputDeviceId);
        getContext().sendBroadcast(intent);
    }

    /**
     * Carries only the device id, restricted to this package like the added intent.
     */
    protected Intent createRemovedIntent(int inputDeviceId) {
        Intent intent = new Intent("tv.zalvetra.controller.removed");
        intent.putExtra("DEVICE_ID", inputDeviceId);
        intent.setPackage(getContext().getPackageName());
        return intent;
    }

    /**
     * Subclasses rely on this order: the hook runs before the registry unbinds the device, and the
     * removed broadcast is sent last.
     */
    protected void removeDevice(int inputDeviceId) {
        onDeviceRemoved(inputDeviceId);
        registry.unbindDevice(inputDeviceId);
        notifyRemoved(inputDeviceId);
    }

    @Override
    public void onInputDeviceRemoved(int inputDeviceId) {
        removeDevice(inputDeviceId);
    }

    @Override
    public void onInputDeviceChanged(int inputDeviceId) {

    }

    private void connectBluetoothProfile() {
        // With no adapter the profile is never set, so every later syncDevices returns at its
        // profile check.
        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (null == bluetoothAdapter) {
            Log.w("SDKControllerDevice", "No BluetoothAdapter found!");
            return;
        }

        // 4 is the Bluetooth input device (HID host) profile
        bluetoothAdapter.getProfileProxy(getContext(), profileListener, 4);
        int state = bluetoothAdapter.getState();
        // with Bluetooth off the proxy never connects, so sync against an empty profile
        if ((state == BluetoothAdapter.STATE_OFF) || (state == BluetoothAdapter.STATE_TURNING_OFF)) {
            // Delivers an empty profile synchronously, so the sync runs now, registers no
            // Bluetooth devices and binds only the input devices already present.
            profileListener.onServiceConnected(4, new BluetoothProfile() {
                @Override
                public List<BluetoothDevice> getConnectedDevices() {
                    return new ArrayList<BluetoothDevice>();
                }

                @Override
                public List<BluetoothDevice> getDevicesMatchingConnectionStates(int[] states) {
                    return new ArrayList<BluetoothDevice>();
                }

                @Override
                public int getConnectionState(BluetoothDevice bluetoothDevice) {
                    // 0 is the disconnected connection state.
                    return 0;
                }

                // The three below are hidden in the SDK, but abstract in the platform classes the
                // build compiles against.
                public void onServiceConnected(IBinder service) {
                }

                public void onServiceDisconnected() {
                }

                public BluetoothAdapter getAdapter() {
                    return bluetoothAdapter;
                }
            });
        }
    }

    /**
     * Holds the profile that syncDevices reads. Connecting stores it and starts a non-forced sync;
     * disconnecting nulls it so that later syncs return early.
     */
    public class ProfileListener implements BluetoothProfile.ServiceListener {
        protected BluetoothProfile profile;

        @Override
        public void onServiceConnected(int i, BluetoothProfile bluetoothProfile) {
            profile = bluetoothProfile;
            // A later connection callback still replaces the profile, but its sync is skipped once
            // an earlier sync has cleared needsSync.
            syncDevices(null, false);
        }

        @Override
        public void onServiceDisconnected(int i) {
            profile = null;
        }
    }
}
