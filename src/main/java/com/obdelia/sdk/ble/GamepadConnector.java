/*
 * Finds a Bluetooth LE gamepad, connects to it over GATT and turns its notification packets into
 * button, stick, trigger, motion and key events for the listeners that are registered. connect()
 * first looks among bonded devices through a profile proxy and otherwise starts an LE scan. A
 * matching advertisement stops the scan and, through foundDeviceHandler, calls connectByAddress,
 * which opens the GATT link. The GATT callback marks the link connected and discovers services,
 * then after short delays enables notifications and reads the version characteristic. Each
 * notification goes to handleData, which picks a parser by packet length and compares against
 * stored ButtonState, StickState and pressedKeys state so that only changes are reported. The
 * connected, connectState and notificationsEnabled flags gate the scan, connect and keep-alive
 * paths.
 */
package com.obdelia.sdk.ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Tracks one device at a time: gatt, deviceAddress and the state flags all describe a single link.
 * Each public listener field may be null, and then that kind of event is simply not reported.
 */
public class GamepadConnector {
    private BluetoothGatt gatt;
    public StickRawListener stickRawListener;
    public TriggerListener triggerListener;
    public ButtonListener buttonListener;
    public StickListener stickListener;
    public ConnectionListener connectionListener;
    public ValueListener valueListener;
    public KeyboardMouseListener keyboardListener;
    public MotionListener motionListener;
    /**
     * Created by initButtons from the constructor. dispatchButtons reads and writes their pressed
     * state so that only press and release transitions reach buttonListener.
     */
    public ButtonState btnA;
    public ButtonState btnB;
    public ButtonState btnX;
    public ButtonState btnY;
    public ButtonState btnLT;
    public ButtonState btnRT;
    public ButtonState btnLB;
    public ButtonState btnRB;
    public ButtonState btnThumbL;
    public ButtonState btnThumbR;
    public ButtonState btnSelect;
    public ButtonState btnStart;
    public ButtonState btnBack;
    public ButtonState btnMenu;
    public ButtonState btnHome;
    public ButtonState btnC;
    public ButtonState btnZ;
    public ButtonState btnM1;
    public ButtonState btnM2;
    public ButtonState btnM3;
    public ButtonState btnM4;
    /**
     * The d-pad directions are reported through buttonListener as sub-buttons of dpadCross. The
     * two thumbsticks receive normalized axes from dispatchSticks.
     */
    public StickState dpadCross;
    public StickState thumbstickLeft;
    public StickState thumbstickRight;
    private Activity activity = null;
    /**
     * Set true in the connected callback and cleared by disconnectGatt and closeGatt. The scan
     * callbacks and connect() check it so that a live link is not replaced by a second one.
     */
    private boolean connected = false;
    /**
     * Created without an explicit Looper, so it posts to the thread that constructs this object.
     * enableNotifications, readVersion and disconnectAsync all run on that thread through it.
     */
    private Handler handler = new Handler();
    /**
     * Values written in this class: 0 idle, 1 connect requested, 2 connected. The scan paths skip
     * a device while it is 1, and startScanAsync scans only while it is 0.
     */
    private int connectState = 0;
    /**
     * Set as soon as enableNotifications issues the descriptor write. connect() does nothing while
     * it is set, and the keep-alive writes require it.
     */
    private boolean notificationsEnabled = false;
    private static final int connectRetries = 20;
    /**
     * One buffer reused by onKeepAliveTick; it is refilled before each write.
     */
    private byte[] keepAlivePacket = new byte[3];
    /**
     * Lets showToast be called from any thread while the Toast itself is built on this handler's
     * thread. The duration argument 1 is Toast.LENGTH_LONG.
     */
    private Handler toastHandler = new Handler() {
        public void handleMessage(Message msg) {
            if(msg.obj != null) {
                Toast.makeText(GamepadConnector.this.activity, (String)msg.obj, 1).show();
            }

        }
    };
    /**
     * Set only by shutdown. The keep-alive thread checks it once per loop and exits when it is
     * true.
     */
    private boolean released = false;
    /**
     * Receives one message per second from the keep-alive thread and runs onKeepAliveTick on this
     * handler's thread, so the GATT write is not issued from the sleeping worker thread.
     */
    public Handler keepAliveHandler = new Handler() {
        public void handleMessage(Message msg) {
            GamepadConnector.this.onKeepAliveTick();
        }
    };
    private BluetoothAdapter bluetoothAdapter;
    /**
     * startScan posts stopScanTask here, so the scan timeout runs on this handler's thread. A
     * plain message sent to this handler would start a scan instead.
     */
    private Handler scanHandler = new Handler() {
        public void handleMessage(Message msg) {
            GamepadConnector.this.startScan();
        }
    };
    /**
     * Acts as the scan timeout. It runs 8 seconds after startScan unless stopScan removes it
     * first, and it tells the listener false before stopping the scan.
     */
    private Runnable stopScanTask = new Runnable() {
        public void run() {
            if(GamepadConnector.this.connectionListener != null) {
                GamepadConnector.this.connectionListener.valueChangedHandler(false);
            }

            GamepadConnector.this.stopScan();
        }
    };
    /**
     * Called for each advertisement during the LE scan. A device is accepted only when its name
     * passes isGamepadName, no link is live or pending, and isFlagSet accepts the scan record.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        public void onLeScan(BluetoothDevice device, int rssi, final byte[] scanRecord) {
            if(device != null && GamepadConnector.this.isGamepadName(device.getName())) {
                // Results can keep arriving after a match until the scan stops, so repeats are
                // dropped once a connect is pending or done.
                if(GamepadConnector.this.connected || GamepadConnector.this.connectState == 1) {
                    return;
                }

                if(GamepadConnector.this.isFlagSet(scanRecord)) {
                    // The scan is stopped before connecting. The device is handed to
                    // foundDeviceHandler, so connectByAddress runs on that handler's thread rather
                    // than in the scan callback.
                    GamepadConnector.this.stopScan();
                    Message msg = new Message();
                    msg.obj = device;
                    GamepadConnector.this.foundDeviceHandler.sendMessage(msg);
                }
            }

        }
    };
    /**
     * Checks the state again because several messages from one scan can be queued before the first
     * connect sets connectState to 1.
     */
    private Handler foundDeviceHandler = new Handler() {
        public void handleMessage(Message msg) {
            if(msg.obj != null && msg.obj instanceof BluetoothDevice) {
                // A second queued device is ignored here once the first one has set connectState
                // to 1.
                if(GamepadConnector.this.connected || GamepadConnector.this.connectState == 1) {
                    return;
                }

                BluetoothDevice device = (BluetoothDevice)msg.obj;
                GamepadConnector.this.connectByAddress(device.getAddress());
            }

        }
    };
    /**
     * handleData keeps currentValue and lastValue, and valueListener hears only changes to
     * currentValue. Both start at 0.
     */
    private int lastValue = 0;
    private int currentValue = 0;
    /**
     * packetFlagA comes from bit 7 of byte 9 of 14-byte packets. packetFlagB comes from bit 6 or
     * bit 2 of byte 9 of 20-byte packets that start with 172, 192. Each holds only 0 or 1.
     */
    private int packetFlagA = 0;
    private int packetFlagB = 0;
    /**
     * Key codes that were active in the previous key report. parseKeyReport compares against it
     * and then replaces it.
     */
    private List<Integer> pressedKeys = new ArrayList();
    /**
     * Set when the profile proxy connects. closeProfileProxy resets them to -1 and null.
     */
    public int profileId = -1;
    public BluetoothProfile profileProxy = null;
    /**
     * The number of keep-alive writes left. enableNotifications resets it to 5, so at most five
     * packets are written, about one per second, after each notification setup.
     */
    private int keepAliveCount = 5;
    /**
     * The address last passed to connectGatt. A later connect to the same address, while gatt is
     * still open, reuses gatt.connect() instead of opening a new link.
     */
    private String deviceAddress;
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            // 2 is BluetoothProfile.STATE_CONNECTED; the 0 tested below is STATE_DISCONNECTED.
            if(newState == 2) {
                // connectGatt may not have returned yet; wait briefly for the gatt reference
                for(int timeOut = 20; GamepadConnector.this.gatt == null; ) {
                    try {
                        Thread.sleep(20L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if(--timeOut <= 0) {
                        break;
                    }
                }

                // If gatt is still null after the wait, the connected event is dropped and no flag
                // changes.
                if(GamepadConnector.this.gatt != null) {
                    GamepadConnector.this.connectState = 2;
                    // Service discovery starts before connected is set. The rest of the setup
                    // continues in onServicesDiscovered.
                    GamepadConnector.this.gatt.discoverServices();
                    GamepadConnector.this.connected = true;
                    if(GamepadConnector.this.connectionListener != null) {
                        GamepadConnector.this.connectionListener.valueChangedHandler(true);
                    }
                }
            } else if(newState == 0) {
                // A disconnect closes and clears gatt, so the next connect goes through
                // connectGatt again rather than gatt.connect().
                GamepadConnector.this.connectState = 0;
                GamepadConnector.this.closeGatt();
                if(GamepadConnector.this.connectionListener != null) {
                    GamepadConnector.this.connectionListener.valueChangedHandler(false);
                }
            }

        }

        public void onServicesDiscovered(BluetoothGatt g, int status) {
            // 0 is BluetoothGatt.GATT_SUCCESS. On any other status, neither notifications nor the
            // version read is set up, while connected stays true.
            if(status == 0) {
                // The 100 ms and 1000 ms delays keep the two GATT operations apart. The descriptor
                // write in enableNotifications is issued well before the version read.
                GamepadConnector.this.handler.postDelayed(new Runnable() {
                    public void run() {
                        GamepadConnector.this.enableNotifications();
                    }
                }, 100L);
                GamepadConnector.this.handler.postDelayed(new Runnable() {
                    public void run() {
                        GamepadConnector.this.readVersion();
                    }
                }, 1000L);
            }

        }

        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Only the version characteristic is handled here. Its bytes are decoded as UTF-8 and
            // passed to the listener as they are.
            if(characteristic.getUuid().equals(GattUuids.VERSION_CHARACTERISTIC)) {
                try {
                    String val = new String(characteristic.getValue(), "UTF-8");
                    if(GamepadConnector.this.connectionListener != null) {
                        GamepadConnector.this.connectionListener.value_Gamepad_Version(val);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

        }

        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Every changed characteristic, whichever it is, goes to handleData. Listener calls
            // therefore run on Android's GATT callback thread, not on the handler threads.
            GamepadConnector.this.handleData(characteristic.getValue());
        }
    };
    /**
     * Case-insensitive substring test used by both connect paths. For example, a name of "Pad-Q1"
     * matches, and so does any name with d1 anywhere in it.
     */
    private boolean matchesModel(String deviceName){
        if((deviceName.toLowerCase().contains("q1"))||(deviceName.toLowerCase().contains("d1"))) {
            return true;
        }
        return false;
    }
    /**
     * The Activity is kept for the system service lookup, connectGatt, the profile proxy and
     * toasts. The buttons must exist before any packet arrives, so they are built here first.
     */
    public GamepadConnector(Activity context) {
        this.activity = context;
        this.initButtons();
        this.initAdapter();
    }

    /**
     * Entry point. Each failed precondition reports false to the listener and returns. When
     * already connected or notifying, it does nothing and reports nothing.
     */
    public void connect() {
        // API 18 is the first Android level with the BLE central APIs used here. Below it, a toast
        // is shown before reporting false.
        if(Build.VERSION.SDK_INT < 18) {
            this.showToast("系统不支持");
            if(this.connectionListener != null) {
                this.connectionListener.valueChangedHandler(false);
            }

            return;
        }

        if(this.bluetoothAdapter == null) {
            if(this.connectionListener != null) {
                this.connectionListener.valueChangedHandler(false);
            }

            return;
        }

        if(!this.bluetoothAdapter.isEnabled()) {
            if(this.connectionListener != null) {
                this.connectionListener.valueChangedHandler(false);
            }

            return;
        }

        if(!this.connected && !this.notificationsEnabled) {
            // A bonded device with a gamepad name sends the search through the profile proxy. That
            // callback falls back to the scan when none of the proxy's connected devices
            // qualifies.
            if(this.hasBondedGamepad()) {
                this.connectProfileProxy();
            } else {
                this.startScanAsync();
            }
        }

    }

    /**
     * Posts disconnectGatt to handler instead of running it inline. The state flags change only
     * when the posted task runs.
     */
    public void disconnect() {
        this.disconnectAsync();
    }

    /**
     * Replaces every ButtonState and StickState. Calling it again resets all pressed state, and
     * objects handed to listeners earlier are no longer the ones being updated.
     */
    public void initButtons() {
        this.btnThumbL = new ButtonState(GamepadInput.ButtonCode.BTN_THUMBL);
        this.btnThumbR = new ButtonState(GamepadInput.ButtonCode.BTN_THUMBR);
        this.btnSelect = new ButtonState(GamepadInput.ButtonCode.BTN_SELECT);
        this.btnStart = new ButtonState(GamepadInput.ButtonCode.BTN_START);
        this.btnA = new ButtonState(GamepadInput.ButtonCode.BTN_A);
        this.btnB = new ButtonState(GamepadInput.ButtonCode.BTN_B);
        this.btnX = new ButtonState(GamepadInput.ButtonCode.BTN_X);
        this.btnY = new ButtonState(GamepadInput.ButtonCode.BTN_Y);
        this.btnLT = new ButtonState(GamepadInput.ButtonCode.BTN_LT);
        this.btnRT = new ButtonState(GamepadInput.ButtonCode.BTN_RT);
        this.btnLB = new ButtonState(GamepadInput.ButtonCode.BTN_LB);
        this.btnRB = new ButtonState(GamepadInput.ButtonCode.BTN_RB);
        this.btnBack = new ButtonState(GamepadInput.ButtonCode.BTN_BACK);
        this.btnMenu = new ButtonState(GamepadInput.ButtonCode.BTN_MENU);
        this.btnHome = new ButtonState(GamepadInput.ButtonCode.BTN_HOME);
        this.btnC = new ButtonState(GamepadInput.ButtonCode.BTN_C);
        this.btnZ = new ButtonState(GamepadInput.ButtonCode.BTN_Z);
        this.btnM1 = new ButtonState(GamepadInput.ButtonCode.BTN_M1);
        this.btnM2 = new ButtonState(GamepadInput.ButtonCode.BTN_M2);
        this.btnM3 = new ButtonState(GamepadInput.ButtonCode.BTN_M3);
        this.btnM4 = new ButtonState(GamepadInput.ButtonCode.BTN_M4);
        this.dpadCross = new StickState(GamepadInput.ButtonCode.DPAD_CROSS_KEY);
        this.thumbstickLeft = new StickState(GamepadInput.ButtonCode.DPAD_THUMBSTICK_L);
        this.thumbstickRight = new StickState(GamepadInput.ButtonCode.DPAD_THUMBSTICK_R);
    }

    /**
     * Same as shutdown. gatt itself is closed only by closeGatt, which runs when the disconnected
     * callback arrives.
     */
    public void destroy() {
        this.shutdown();
    }

    /**
     * Safe to call from GATT and worker threads, because only the message is built here.
     */
    private void showToast(String msg) {
        Message message = new Message();
        message.obj = msg;
        message.what = 0;
        this.toastHandler.sendMessage(message);
    }

    /**
     * Leaves bluetoothAdapter null when the service or the adapter is unavailable. In that case
     * connect() reports false and startScanAsync does nothing.
     */
    public void initAdapter() {
        BluetoothManager bluetoothManager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        if(bluetoothManager == null) {
            return;
        } else {
            this.bluetoothAdapter = bluetoothManager.getAdapter();
            if(this.bluetoothAdapter == null) {
                return;
            }
        }
    }

    public void shutdown() {
        this.disconnectGatt();
        // released is not reset anywhere, so once shutdown has run the keep-alive loop stays off
        // for this object.
        this.released = true;
    }

    /**
     * Each call starts a new thread that sends one message a second to keepAliveHandler until
     * keepAliveCount reaches 0 or released is set. Ticks while disconnected change nothing, so the
     * thread keeps running in that case.
     */
    private void startKeepAlive() {
        (new Thread(new Runnable() {
            public void run() {
                while(!GamepadConnector.this.released && GamepadConnector.this.keepAliveCount > 0) {
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    GamepadConnector.this.keepAliveHandler.sendEmptyMessage(0);
                }

            }
        })).start();
    }

    /**
     * Queues disconnectGatt on handler's thread, the same thread that runs the delayed
     * enableNotifications and readVersion, so these never run at the same time.
     */
    public void disconnectAsync() {
        this.handler.post(new Runnable() {
            public void run() {
                GamepadConnector.this.disconnectGatt();
            }
        });
    }

    /**
     * Case-insensitive name test shared by the scan, bonded-device and proxy paths. It accepts
     * either of two fixed prefixes or one fixed suffix, and a null name fails.
     */
    private boolean isGamepadName(String name) {
        return name != null && (name.toLowerCase().startsWith("feizhi")||name.toLowerCase().startsWith("flydigi")||name.toLowerCase().endsWith("fdm"));
    }

    /**
     * The state check and startScan run on a short-lived thread. The 8-second stop timer still
     * runs on scanHandler's thread.
     */
    public void startScanAsync() {
        if(this.bluetoothAdapter != null) {
            (new Thread(new Runnable() {
                public void run() {
                    if(!GamepadConnector.this.connected && GamepadConnector.this.connectState == 0) {
                        GamepadConnector.this.startScan();
                    }

                }
            })).start();
        }
    }

    /**
     * Stopping also cancels the pending timeout, so the listener is not told false in that case.
     */
    public void stopScanning() {
        this.stopScan();
    }

    /**
     * Any exception from the adapter is printed and treated as disabled.
     */
    private boolean isBluetoothEnabled() {
        try {
            return this.bluetoothAdapter != null && this.bluetoothAdapter.isEnabled();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * No new scan starts while the adapter is running classic discovery. Otherwise the LE scan and
     * the 8-second timeout start together.
     */
    private void startScan() {
        if(!this.bluetoothAdapter.isDiscovering()) {
            this.bluetoothAdapter.startLeScan(this.leScanCallback);
            this.scanHandler.postDelayed(this.stopScanTask, 8000L);
        }
    }

    private void stopScan() {
        // With the adapter off, this does nothing, which also leaves any pending stopScanTask in
        // place.
        if(this.isBluetoothEnabled()) {
            this.bluetoothAdapter.stopLeScan(this.leScanCallback);
            this.scanHandler.removeCallbacks(this.stopScanTask);
        }
    }

    // checks the byte following the first 0x01 in the advertisement for bit 0 or bit 1
    private boolean isFlagSet(byte[] scanRecord) {
        // A null record, or one with no byte equal to 1, gives false. For example, bytes 2, 1, 6
        // find the 1 at index 1 and read 6, whose bit 1 is set, so the result is true.
        if(scanRecord != null) {
            for(int i = 0; i < scanRecord.length; ++i) {
                if(scanRecord[i] == 1) {
                    byte flag = scanRecord[i + 1];
                    if((flag & 1) <= 0 && (flag & 2) <= 0) {
                        return false;
                    }

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Packets of 3 bytes or fewer are ignored. A 20-byte packet starting with 172, 192 only
     * updates packetFlagB. A 14-byte packet sets packetFlagA and is parsed. Any other length only
     * reruns the value selection below.
     */
    private void handleData(byte[] data ) {
        if(data.length <= 3)
            return;
        if(data.length == 20 && (data[0] & 255) == 172 && (data[1] & 255) == 192) {
            if((data[9] & 64) == 0 && (data[9] & 4) == 0) {
                this.packetFlagB = 0;

            }
            else this.packetFlagB =1;
        }
        if(data.length == 14) {
            // Bit 7 of byte 9 chooses the layout: set means a key report, clear means the standard
            // gamepad report.
            if((data[9] & 128) == 128) {
                this.packetFlagA = 1;
                parseKeyReport(data);
            } else {
                this.packetFlagA = 0;
                parseStandardReport(data);
            }
        }
        // When the two flags differ, currentValue takes the nonzero one; otherwise it takes their
        // shared value. Examples: A=0 and B=1 gives 1, A=1 and B=0 gives 1, both 0 gives 0.
        if(packetFlagB == packetFlagA) {
            this.currentValue = this.packetFlagA;
        } else if(packetFlagA > 0) {
            this.currentValue = this.packetFlagA;
        } else if(packetFlagB > 0){
            this.currentValue = this.packetFlagB;
        }

        // The listener hears only changes. Since lastValue starts at 0, packets that leave
        // currentValue at 0 never trigger it.
        if(this.lastValue != this.currentValue) {
            this.lastValue = this.currentValue;
            if(this.valueListener != null) {
                this.valueListener.onValueChanged(this.currentValue);
            }
        }
    }
    /**
     * Layout of a standard 14-byte report: bytes 0–3 are stick axes, bytes 4, 5, 8 and 9 are
     * button bits, bytes 6 and 7 are triggers, and bytes 11–13 are motion; byte 10 is not read.
     * The motion bytes reach the listener sign-extended as -128 to 127, while parseKeyReport masks
     * them to 0–255.
     */
    private void parseStandardReport(byte[] data) {
        this.dispatchButtons(data[4], data[5], data[8], data[9]);
        this.dispatchSticks(data[0], data[1], data[2], data[3]);
        this.dispatchTriggers(data[6], data[7]);
        if(this.motionListener != null) {
            this.motionListener.motionEventHandler(data[11], data[12], data[13]);
        }

    }

    // keyboard/mouse report: reports key presses and releases relative to the previous report
    private void parseKeyReport(byte[] data) {
        // Builds the list of key codes active in this report. Each nonzero byte from 1 to 5 is
        // itself a key code, and the bits of bytes 8 and 9 map to fixed codes. Release events are
        // listed first, then press events.
        List<Integer> keyCodes = new ArrayList();
        int leftAxisX = data[1] & 255;
        int leftAxisY = data[2] & 255;
        int rightAxisX = data[3] & 255;
        int rightAxisY = data[4] & 255;
        int triggerL = data[5] & 255;
        int DPAD = data[8];
        int keyByte = data[9];
        int gyroX = data[11] & 255;
        int gyroY = data[12] & 255;
        int gyroZ = data[13] & 255;
        // The order of these additions sets the order of press events: byte 5 first, then bytes 4,
        // 3, 2 and 1.
        if(triggerL != 0) {
            keyCodes.add(Integer.valueOf(triggerL));
        }

        if(rightAxisY != 0) {
            keyCodes.add(Integer.valueOf(rightAxisY));
        }

        if(rightAxisX != 0) {
            keyCodes.add(Integer.valueOf(rightAxisX));
        }

        if(leftAxisY != 0) {
            keyCodes.add(Integer.valueOf(leftAxisY));
        }

        if(leftAxisX != 0) {
            keyCodes.add(Integer.valueOf(leftAxisX));
        }

        // Each bit of byte 8 maps to one fixed code, with each pair of neighbouring bits swapped:
        // bit 0 gives 109, bit 1 gives 108, bit 2 gives 111, and so on up to bit 7, which gives
        // 114.
        if((data[8] & 1) != 0) {
            keyCodes.add(Integer.valueOf(109));
        }

        if((data[8] & 2) != 0) {
            keyCodes.add(Integer.valueOf(108));
        }

        if((data[8] & 4) != 0) {
            keyCodes.add(Integer.valueOf(111));
        }

        if((data[8] & 8) != 0) {
            keyCodes.add(Integer.valueOf(110));
        }

        if((data[8] & 16) != 0) {
            keyCodes.add(Integer.valueOf(113));
        }

        if((data[8] & 32) != 0) {
            keyCodes.add(Integer.valueOf(112));
        }

        if((data[8] & 64) != 0) {
            keyCodes.add(Integer.valueOf(115));
        }

        if((data[8] & 128) != 0) {
            keyCodes.add(Integer.valueOf(114));
        }

        // Bit 7 of byte 9 is always set here, because handleData calls this method only in that
        // case. Bits 0–6 give 100, 101, 102, 104, 103, 105 and 106 in bit order.
        if((data[9] & 128) != 0 && (data[9] & 1) != 0) {
            keyCodes.add(Integer.valueOf(100));
        }

        if((data[9] & 128) != 0 && (data[9] & 4) != 0) {
            keyCodes.add(Integer.valueOf(102));
        }

        if((data[9] & 128) != 0 && (data[9] & 2) != 0) {
            keyCodes.add(Integer.valueOf(101));
        }

        if((data[9] & 128) != 0 && (data[9] & 16) != 0) {
            keyCodes.add(Integer.valueOf(103));
        }

        if((data[9] & 128) != 0 && (data[9] & 8) != 0) {
            keyCodes.add(Integer.valueOf(104));
        }

        if((data[9] & 128) != 0 && (data[9] & 32) != 0) {
            keyCodes.add(Integer.valueOf(105));
        }

        if((data[9] & 128) != 0 && (data[9] & 64) != 0) {
            keyCodes.add(Integer.valueOf(106));
        }

        // Example: if pressedKeys is [30] and keyCodes is [30, 109], the result is one press event
        // for 109 and nothing for 30. A next report of [] then gives releases for 30 and 109. A
        // code that appears in two bytes of one report produces two press events.
        ArrayList<KeyEvent2> keyEvents = new ArrayList<>();
        int i;
        for(i = 0; i < this.pressedKeys.size(); ++i) {
            if(!keyCodes.contains(this.pressedKeys.get(i))) {
                KeyEvent2 releasedEvent = new KeyEvent2();
                releasedEvent.setKeyCode(((Integer)this.pressedKeys.get(i)).intValue());
                releasedEvent.setPressed(false);
                // Codes that come from the bit maps are classed as non-keyboard. Raw byte values
                // are classed as keyboard unless they happen to equal one of those codes.
                releasedEvent.setKeyboardKey(this.isKeyboardKey(((Integer)this.pressedKeys.get(i)).intValue()));
                keyEvents.add(releasedEvent);
            }
        }

        for(i = 0; i < keyCodes.size(); ++i) {
            if(!this.pressedKeys.contains(keyCodes.get(i))) {
                KeyEvent2 pressedEvent = new KeyEvent2();
                pressedEvent.setKeyCode(((Integer)keyCodes.get(i)).intValue());
                pressedEvent.setPressed(true);
                pressedEvent.setKeyboardKey(this.isKeyboardKey(((Integer)keyCodes.get(i)).intValue()));
                keyEvents.add(pressedEvent);
            }
        }

        // The list is passed even when it is empty, so the listener is called for every key
        // report.
        if(this.keyboardListener != null) {
            this.keyboardListener.keyBoardMouseEventHandler(keyEvents);
        }

        // The stored state is updated only after the listener returns. If the listener throws, the
        // old state stays, and the next report produces the same events again.
        this.pressedKeys.clear();
        this.pressedKeys.addAll(keyCodes);
        if(this.motionListener != null) {
            this.motionListener.motionEventHandler(gyroX, gyroY, gyroZ);
        }

    }

    /**
     * Masking maps a signed byte to 0–255, so a raw byte of -1 arrives as 255.
     */
    private void dispatchTriggers(int rawLT, int rawRT) {
        rawLT &= 255;
        rawRT &= 255;
        if(this.triggerListener != null) {
            this.triggerListener.onTrigger(rawLT, rawRT);
        }

    }

    /**
     * Decodes four bitmask bytes and reports only edges. A press is reported when a bit is set and
     * the stored state is up; a release is reported when the bit is clear and the stored state is
     * down. A state that stays the same fires nothing.
     */
    private void dispatchButtons(int rawButton1, int rawButton2, int rawButton3, int rawButton4) {
        rawButton2 &= 255;
        // Byte 5 bits: 0 Y, 1 start, 2 LB, 3 RB, 4 LT, 5 RT, 6 left thumb, 7 right thumb.
        boolean lt = (rawButton2 & 16) != 0;
        boolean lb = (rawButton2 & 4) != 0;
        boolean rt = (rawButton2 & 32) != 0;
        boolean rb = (rawButton2 & 8) != 0;
        rawButton1 &= 255;
        // Byte 4 bits: 0 up, 1 down, 2 left, 3 right, 4 A, 5 B, 6 select, 7 X.
        boolean d_up = (rawButton1 & 1) != 0;
        boolean d_right = (rawButton1 & 8) != 0;
        boolean d_down = (rawButton1 & 2) != 0;
        boolean d_left = (rawButton1 & 4) != 0;
        boolean y = (rawButton2 & 1) != 0;
        boolean x = (rawButton1 & 128) != 0;
        boolean a = (rawButton1 & 16) != 0;
        boolean b = (rawButton1 & 32) != 0;
        boolean select = (rawButton1 & 64) != 0;
        boolean start = (rawButton2 & 2) != 0;
        boolean thumbR = (rawButton2 & 128) != 0;
        boolean thumbL = (rawButton2 & 64) != 0;
        rawButton3 &= 255;
        // Only bits 0 (menu), 3 (home) and 4 (back) of byte 8 are read.
        boolean back = (rawButton3 & 16) != 0;
        boolean home = (rawButton3 & 8) != 0;
        boolean menu = (rawButton3 & 1) != 0;
        rawButton4 &= 255;
        // Byte 9 bits 0–5 are C, Z and M1–M4. Bit 7 is always clear on this path, and bit 6 is not
        // read.
        boolean c = (rawButton4 & 1) != 0;
        boolean z = (rawButton4 & 2) != 0;
        boolean m1 = (rawButton4 & 4) != 0;
        boolean m2 = (rawButton4 & 8) != 0;
        boolean m3 = (rawButton4 & 16) != 0;
        boolean m4 = (rawButton4 & 32) != 0;
        // LT and RT are reported here as digital 1.0 and 0.0 buttons, separately from the analog
        // trigger bytes that dispatchTriggers passes on.
        if(lt) {
            if(!this.btnLT.pressed) {
                this.btnLT.setValue(1.0F, true);
                if(this.buttonListener != null) {
                    this.buttonListener.onButton(this.btnLT, 1.0F, true);
                }
            }
        } else if(this.btnLT.pressed) {
            this.btnLT.setValue(0.0F, false);
            if(this.buttonListener != null) {
                this.buttonListener.onButton(this.btnLT, 0.0F, false);
            }
        }

        if(lb) {
            if(!this.btnLB.pressed) {
                this.btnLB.setValue(1.0F, true);
                if(this.buttonListener != null) {
                    this.buttonListener.onButton(this.btnLB, 1.0F, true);
                }
            }
        } else if(this.btnLB.pressed) {
            this.btnLB.setValue(0.0F, false);
            if(this.buttonListener != null) {
                this.buttonListener.onButton(this.btnLB, 0.0F, false);
            }
        }

        if(rt) {
            if(!this.btnRT.pressed) {
                this.btnRT.setValue(1.0F, true);
                if(this.buttonListener != null) {
                    this.buttonListener.onButton(this.btnRT, 1.0F, true);
                }
            }
        } else if(this.btnRT.pressed) {
            this.btnRT.setValue(0.0F, false);
            if(this.buttonListener != null) {
                this.buttonListener.onButton(this.btnRT, 0.0F, false);
            }
        }

        if(rb) {
            if(!this.btnRB.pressed) {
                this.btnRB.setValue(1.0F, true);
                if(this.buttonListener != null) {
                    this.buttonListener.onButton(this.btnRB, 1.0F, true);
                }
            }
        } else if(this.btnRB.pressed) {
            this.btnRB.setValue(0.0F, false);
            if(this.buttonListener != null) {
                this.buttonListener.onButton(this.btnRB, 0.0F, false);
            }
        }

        // The d-pad directions are stored on dpadCross's sub-buttons and go to buttonListener like
        // any other button; stickListener is not called for them.
        if(d_up) {
            if(!this.dpadCross.up.pressed) {
                this.dpadCross.up.setValue(1.0F, true);
                if(this.buttonListener != null) {
                    this.buttonListener.onButton(this.dpadCross.up, 1.0F, true);
                }
            }
        } else if(this.dpadCross.up.pressed) {
            this.dpadCross.up.setValue(0.0F, false);
            if(this.buttonListener != null) {
                this.buttonListener.onButton(this.dpadCross.up, 0.0F, false);
            }
        }

        if(d_right) {
            if(!this.dpadCross.right.pressed) {
                this.dpadCross.right.setValue(1.0F, true);
                if(this.buttonListener != null) {
                    this.buttonListener.onButton(this.dpadCross.right, 1.0F, true);
                }
            }
        } else if(this.dpadCross.right.pressed) {
            this.dpadCross.right.setValue(0.0F, false);
            if(this.buttonListener != null) {
                this.buttonListener.onButton(this.dpadCross.right, 0.0F, false);
            }
        }

        if(d_down) {
            if(!this.dpadCross.down.pressed) {
                this.dpadCross.down.setValue(1.0F, true);
                if(this.buttonListener != null) {
                    this.buttonListener.onButton(this.dpadCross.down, 1.0F, true);
                }
            }
        } else if(this.dpadCross.down.pressed) {
            this.dpadCross.down.setValue(0.0F, false);
            if(this.buttonListener != null) {
                this.buttonListener.onButton(this.dpadCross.down, 0.0F, false);
            }
        }

        if(d_left) {
            if(!this.dpadCross.left.pressed) {
                this.dpadCross.left.setValue(1.0F, true);
                if(this.buttonListener != null) {
                    this.buttonListener.onButton(this.dpadCross.left, 1.0F, true);
                }
            }
        } else if(this.dpadCross.left.pressed) {
            this.dpadCross.left.setValue(0.0F, false);
            if(this.buttonListener != null) {
                this.buttonListener.onButton(this.dpadCross.left, 0.0F, false);
            }
        }

        // The remaining buttons follow the same edge pattern, so setValue always runs before the
        // listener sees the change.
        if(y) {
            if(!this.btnY.pressed) {
                this.btnY.setValue(1.0F, true);
                if(this.buttonListener != null) {
                    this.buttonListener.onButton(this.btnY, 1.0F, true);
                }
            }
        } else if(this.btnY.pressed) {
            this.btnY.setValue(0.0F, false);
            if(this.buttonListener != null) {
                this.buttonListener.onButton(this.btnY, 0.0F, false);
            }
        }

        if(x) {
            if(!this.btnX.pressed) {
                this.btnX.setValue(1.0F, true);
                if(this.buttonListener != null) {
                    this.buttonListener.onButton(this.btnX, 1.0F, true);
                }
            }
        } else if(this.btnX.pressed) {
            this.btnX.setValue(0.0F, false);
            if(this.buttonListener != null) {
                this.buttonListener.onButton(this.btnX, 0.0F, false);
            }
        }

        if(a) {
            if(!this.btnA.pressed) {
                this.btnA.setValue(1.0F, true);
                if(this.buttonListener != null) {
                    this.buttonListener.onButton(this.btnA, 1.0F, true);
                }
            }
        } else if(this.btnA.pressed) {
            this.btnA.setValue(0.0F, false);
            if(this.buttonListener != null) {
                this.buttonListener.onButton(this.btnA, 0.0F, false);
            }
        }

        if(b) {
            if(!this.btnB.pressed) {
                this.btnB.setValue(1.0F, true);
                if(this.buttonListener != null) {
                    this.buttonListener.onButton(this.btnB, 1.0F, true);
                }
            }
        } else if(this.btnB.pressed) {
            this.btnB.setValue(0.0F, false);
            if(this.buttonListener != null) {
                this.buttonListener.onButton(this.btnB, 0.0F, false);
            }
        }

        if(select) {
            if(!this.btnSelect.pressed) {
                this.btnSelect.setValue(1.0F, true);
                if(this.buttonListener != null) {
                    this.buttonListener.onButton(this.btnSelect, 1.0F, true);
                }
            }
        } else if(this.btnSelect.pressed) {
            this.btnSelect.setValue(0.0F, false);
            if(this.buttonListener != null) {
                this.buttonListener.onButton(this.btnSelect, 0.0F, false);
            }
        }

        if(start) {
            if(!this.btnStart.pressed) {
                this.btnStart.setValue(1.0F, true);
                if(this.buttonListener != null) {
                    this.buttonListener.onButton(this.btnStart, 1.0F, true);
                }
            }
        } else if(this.btnStart.pressed) {
            this.btnStart.setValue(0.0F, false);
            if(this.buttonListener != null) {
                this.buttonListener.onButton(this.btnStart, 0.0F, false);
            }
        }

        if(thumbR) {
            if(!this.btnThumbR.pressed) {
                this.btnThumbR.setValue(1.0F, true);
                if(this.buttonListener != null) {
                    this.buttonListener.onButton(this.btnThumbR, 1.0F, true);
                }
            }
        } else if(this.btnThumbR.pressed) {
            this.btnThumbR.setValue(0.0F, false);
            if(this.buttonListener != null) {
                this.buttonListener.onButton(this.btnThumbR, 0.0F, false);
            }
        }

        if(thumbL) {
            if(!this.btnThumbL.pressed) {
                this.btnThumbL.setValue(1.0F, true);
                if(this.buttonListener != null) {
                    this.buttonListener.onButton(this.btnThumbL, 1.0F, true);
                }
            }
        } else if(this.btnThumbL.pressed) {
            this.btnThumbL.setValue(0.0F, false);
            if(this.buttonListener != null) {
                this.buttonListener.onButton(this.btnThumbL, 0.0F, false);
            }
        }

        if(back) {
            if(!this.btnBack.pressed) {
                this.btnBack.setValue(1.0F, true);
                if(this.buttonListener != null) {
                    this.buttonListener.onButton(this.btnBack, 1.0F, true);
                }
            }
        } else if(this.btnBack.pressed) {
            this.btnBack.setValue(0.0F, false);
            if(this.buttonListener != null) {
                this.buttonListener.onButton(this.btnBack, 0.0F, false);
            }
        }

        if(home) {
            if(!this.btnHome.pressed) {
                this.btnHome.setValue(1.0F, true);
                if(this.buttonListener != null) {
                    this.buttonListener.onButton(this.btnHome, 1.0F, true);
                }
            }
        } else if(this.btnHome.pressed) {
            this.btnHome.setValue(0.0F, false);
            if(this.buttonListener != null) {
                this.buttonListener.onButton(this.btnHome, 0.0F, false);
            }
        }

        if(menu) {
            if(!this.btnMenu.pressed) {
                this.btnMenu.setValue(1.0F, true);
                if(this.buttonListener != null) {
                    this.buttonListener.onButton(this.btnMenu, 1.0F, true);
                }
            }
        } else if(this.btnMenu.pressed) {
            this.btnMenu.setValue(0.0F, false);
            if(this.buttonListener != null) {
                this.buttonListener.onButton(this.btnMenu, 0.0F, false);
            }
        }

        // The extra buttons from byte 9 report the same way as the face buttons.
        if(c) {
            if(!this.btnC.pressed) {
                this.btnC.setValue(1.0F, true);
                if(this.buttonListener != null) {
                    this.buttonListener.onButton(this.btnC, 1.0F, true);
                }
            }
        } else if(this.btnC.pressed) {
            this.btnC.setValue(0.0F, false);
            if(this.buttonListener != null) {
                this.buttonListener.onButton(this.btnC, 0.0F, false);
            }
        }

        if(z) {
            if(!this.btnZ.pressed) {
                this.btnZ.setValue(1.0F, true);
                if(this.buttonListener != null) {
                    this.buttonListener.onButton(this.btnZ, 1.0F, true);
                }
            }
        } else if(this.btnZ.pressed) {
            this.btnZ.setValue(0.0F, false);
            if(this.buttonListener != null) {
                this.buttonListener.onButton(this.btnZ, 0.0F, false);
            }
        }

        if(m1) {
            if(!this.btnM1.pressed) {
                this.btnM1.setValue(1.0F, true);
                if(this.buttonListener != null) {
                    this.buttonListener.onButton(this.btnM1, 1.0F, true);
                }
            }
        } else if(this.btnM1.pressed) {
            this.btnM1.setValue(0.0F, false);
            if(this.buttonListener != null) {
                this.buttonListener.onButton(this.btnM1, 0.0F, false);
            }
        }

        if(m2) {
            if(!this.btnM2.pressed) {
                this.btnM2.setValue(1.0F, true);
                if(this.buttonListener != null) {
                    this.buttonListener.onButton(this.btnM2, 1.0F, true);
                }
            }
        } else if(this.btnM2.pressed) {
            this.btnM2.setValue(0.0F, false);
            if(this.buttonListener != null) {
                this.buttonListener.onButton(this.btnM2, 0.0F, false);
            }
        }

        if(m3) {
            if(!this.btnM3.pressed) {
                this.btnM3.setValue(1.0F, true);
                if(this.buttonListener != null) {
                    this.buttonListener.onButton(this.btnM3, 1.0F, true);
                }
            }
        } else if(this.btnM3.pressed) {
            this.btnM3.setValue(0.0F, false);
            if(this.buttonListener != null) {
                this.buttonListener.onButton(this.btnM3, 0.0F, false);
            }
        }

        // M4 is the last bit handled, so bits 6 and 7 of byte 9 never produce a button event here.
        if(m4) {
            if(!this.btnM4.pressed) {
                this.btnM4.setValue(1.0F, true);
                if(this.buttonListener != null) {
                    this.buttonListener.onButton(this.btnM4, 1.0F, true);
                }
            }
        } else if(this.btnM4.pressed) {
            this.btnM4.setValue(0.0F, false);
            if(this.buttonListener != null) {
                this.buttonListener.onButton(this.btnM4, 0.0F, false);
            }
        }

    }

    /**
     * The raw listener first gets the unmodified 0–255 values. Each stick is then centred at 128,
     * passed through the dead zone, scaled, and divided by 128, so the outputs lie between about
     * -0.99 and 0.99.
     */
    private void dispatchSticks(int rawLeftAxisX, int rawLeftAxisY, int rawRightAxisX, int rawRightAxisY) {
        if(this.stickRawListener != null) {
            this.stickRawListener.onRawStick(this.thumbstickLeft, rawLeftAxisX & 255, rawLeftAxisY & 255);
            this.stickRawListener.onRawStick(this.thumbstickRight, rawRightAxisX & 255, rawRightAxisY & 255);
        }

        // Centring maps raw 0 to -128, raw 128 to 0, and raw 255 to 127.
        int leftAxisX = (rawLeftAxisX & 255) - 128;
        int leftAxisY = (rawLeftAxisY & 255) - 128;
        int rightAxisX = (rawRightAxisX & 255) - 128;
        int rightAxisY = (rawRightAxisY & 255) - 128;
        // dead zone of radius 20 around the centre; the remaining deflection is scaled by 1.4 and clamped
        int distanceL = (int)Math.sqrt((double)(leftAxisX * leftAxisX + leftAxisY * leftAxisY));
        int normalizedRightX = 0;
        int normalizedAxisX;
        int normalizedAxisY;
        // Example: x=100 and y=0 (raw 228 and 128) give a distance of 100 and an offset of 80.
        // Scaling gives 100*80/100 = 80, times 1.4 is 112, and 112/128 = 0.875. At x=120 the
        // scaled value 140 is clamped to 127.
        if(distanceL > 20) {
            int offsetL = distanceL - 20;
            int scaledAxisX = leftAxisX * offsetL / distanceL;
            int scaledAxisY = leftAxisY * offsetL / distanceL;
            normalizedAxisX = this.clampAxis((int)((float)scaledAxisX * 1.4F));
            normalizedAxisY = this.clampAxis((int)((float)scaledAxisY * 1.4F));
        } else {
            normalizedAxisX = 0;
            normalizedAxisY = 0;
        }

        // The right stick goes through the same steps. normalizedRightX starts at 0, so both right
        // axes are 0 inside the dead zone.
        int distanceR = (int)Math.sqrt((double)(rightAxisX * rightAxisX + rightAxisY * rightAxisY));
        int normalizedRightY;
        if(distanceR > 20) {
            int offsetR = distanceR - 20;
            int scaledRightX = rightAxisX * offsetR / distanceR;
            int scaledRightY = rightAxisY * offsetR / distanceR;
            normalizedRightX = this.clampAxis((int)((float)scaledRightX * 1.4F));
            normalizedRightY = this.clampAxis((int)((float)scaledRightY * 1.4F));
        } else {
            normalizedRightY = 0;
        }

        float normalizedLX = (float)normalizedAxisX / 128.0F;
        float normalizedLY = (float)normalizedAxisY / 128.0F;
        // setAxes runs before the listener call, so the stick object already holds the new values
        // when the listener reads it.
        this.thumbstickLeft.setAxes(normalizedLX, normalizedLY);
        if(this.stickListener != null) {
            this.stickListener.onStick(this.thumbstickLeft, normalizedLX, normalizedLY);
        }

        float normalizedRX = (float)normalizedRightX / 128.0F;
        float normalizedRY = (float)normalizedRightY / 128.0F;
        this.thumbstickRight.setAxes(normalizedRX, normalizedRY);
        if(this.stickListener != null) {
            this.stickListener.onStick(this.thumbstickRight, normalizedRX, normalizedRY);
        }

    }

    /**
     * Limits the value to ±127 so the range is symmetric: -128 becomes -127, and values inside the
     * range pass through unchanged.
     */
    private int clampAxis(int value) {
        if(Math.abs(value) > 127) {
            if(value > 0) {
                value = 127;
            } else {
                value = -127;
            }
        }

        return value;
    }

    /**
     * Returns true at the first bonded device whose name passes isGamepadName. A null or empty set
     * gives false, and null entries are skipped. It needs bluetoothAdapter to be set, which
     * connect() checks before calling it.
     */
    public boolean hasBondedGamepad() {
        Set<BluetoothDevice> pairedDevices = this.bluetoothAdapter.getBondedDevices();
        if(pairedDevices != null && pairedDevices.size() > 0) {
            Iterator<BluetoothDevice> iterator = pairedDevices.iterator();

            BluetoothDevice device;
            do {
                if(!iterator.hasNext()) {
                    return false;
                }

                device = iterator.next();
            } while(device == null || !this.isGamepadName(device.getName()));

            return true;
        } else {
            return false;
        }
    }

    /**
     * Does nothing unless a proxy is held. It clears both fields, so a second call does nothing.
     */
    public void closeProfileProxy() {
        if(this.profileId >= 0 && this.profileProxy != null) {
            this.bluetoothAdapter.closeProfileProxy(this.profileId, this.profileProxy);
            this.profileId = -1;
            this.profileProxy = null;
        }

    }

    /**
     * The result arrives later in onServiceConnected, which either connects a device or falls back
     * to startScanAsync. onServiceDisconnected does nothing.
     */
    public void connectProfileProxy() {
        this.bluetoothAdapter.getProfileProxy(this.activity, new BluetoothProfile.ServiceListener() {
            public void onServiceDisconnected(int profileId) {
            }

            public void onServiceConnected(int profileId, BluetoothProfile proxy) {
                GamepadConnector.this.profileId = profileId;
                GamepadConnector.this.profileProxy = proxy;
                // Only the first connected device with a gamepad name is used, then the proxy is
                // closed. With no connected gamepad, the proxy is closed and an LE scan starts.
                if(proxy.getConnectedDevices().size() > 0) {
                    Iterator<BluetoothDevice> iterator = proxy.getConnectedDevices().iterator();

                    while(iterator.hasNext()) {
                        BluetoothDevice device = iterator.next();
                        String name = device.getName();
                        if(GamepadConnector.this.isGamepadName(name)) {
                            // connectDevice can still reject the device by model name. The
                            // listener then hears false, the proxy is closed, and no scan follows.
                            GamepadConnector.this.connectDevice(device, device.getAddress());
                            GamepadConnector.this.closeProfileProxy();
                            return;
                        }
                    }
                    GamepadConnector.this.closeProfileProxy();
                    GamepadConnector.this.startScanAsync();
                } else {
                    GamepadConnector.this.closeProfileProxy();
                    GamepadConnector.this.startScanAsync();
                }

            }
        }, 4);
    }

    /**
     * Writes a fixed three-byte packet only while connected with notifications on. Ticks in any
     * other state do not use up the count.
     */
    private void onKeepAliveTick() {
        if(this.connected && this.notificationsEnabled && this.keepAliveCount > 0) {
            --this.keepAliveCount;
            this.keepAlivePacket[0] = -84;
            this.keepAlivePacket[1] = -17;
            this.keepAlivePacket[2] = 0;
            this.writeRxCharacteristic(this.keepAlivePacket);
        }

    }

    /**
     * A missing service or characteristic shows a toast and drops the link through disconnectGatt.
     * With gatt null or notifications off, the write is skipped without any sign.
     */
    private void writeRxCharacteristic(byte[] value) {
        if(this.gatt != null && this.notificationsEnabled) {
            BluetoothGattService rxService = this.gatt.getService(GattUuids.RX_SERVICE);
            if(rxService == null) {
                this.showToast("Rx service not found!");
                this.disconnectGatt();
                return;
            }

            BluetoothGattCharacteristic rxChar = rxService.getCharacteristic(GattUuids.RX_CHARACTERISTIC);
            if(rxChar == null) {
                this.showToast("Rx charateristic not found!");
                this.disconnectGatt();
                return;
            }

            rxChar.setValue(value);
            this.gatt.writeCharacteristic(rxChar);
        }

    }

    /**
     * Reconnects through the existing gatt when the address matches deviceAddress and gatt is
     * still open; otherwise it looks the device up and opens a new link. A true result means a
     * connect was requested, not that the link is up; the outcome arrives in gattCallback.
     */
    private boolean connectByAddress(String address) {
        if(this.bluetoothAdapter != null && address != null) {
            if(this.deviceAddress != null && address.equals(this.deviceAddress) && this.gatt != null) {
                if(this.gatt.connect()) {
                    this.connectState = 1;
                    return true;
                } else {
                    this.showToast("手柄连接失败");
                    return false;
                }
            } else {
                BluetoothDevice device = this.bluetoothAdapter.getRemoteDevice(address);
                if(device == null) {
                    this.showToast("手柄连接失败");
                    return false;
                } else {
                    // connectGatt runs only when the name contains q1 or d1 in any case. Otherwise
                    // the listener hears false and the method returns false.
                    if(this.matchesModel(device.getName())){
                    // gatt is assigned only after connectGatt returns, which is why the connected
                    // callback waits for it to become non-null.
                    this.gatt = device.connectGatt(this.activity, false, this.gattCallback);
                    this.deviceAddress = address;
                    this.connectState = 1;
                    } else {
                        if(this.connectionListener != null) {
                            this.connectionListener.valueChangedHandler(false);
                        }
                        return false;
                    }
                    return true;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Same steps as connectByAddress, but the caller supplies the device, so no address lookup is
     * done. The profile proxy path uses it.
     */
    public boolean connectDevice(BluetoothDevice device, String address) {
        if(this.bluetoothAdapter != null && address != null) {
            if(this.deviceAddress != null && address.equals(this.deviceAddress) && this.gatt != null) {
                if(this.gatt.connect()) {
                    this.connectState = 1;
                    return true;
                } else {
                    this.showToast("手柄连接失败");
                    return false;
                }
            } else if(device == null) {
                this.showToast("手柄连接失败");
                return false;
            } else {
                if(this.matchesModel(device.getName())){
                    this.gatt = device.connectGatt(this.activity, false, this.gattCallback);
                    this.deviceAddress = address;
                    this.connectState = 1;
                } else {
                    if(this.connectionListener != null) {
                        this.connectionListener.valueChangedHandler(false);
                    }
                    return false;
                }
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Requests a disconnect and clears the flags at once. gatt and deviceAddress stay set until
     * the disconnected callback runs closeGatt, so a connect to the same address in between reuses
     * gatt.
     */
    public void disconnectGatt() {
        if(this.gatt != null) {
            this.gatt.disconnect();
        }

        this.connected = false;
        this.notificationsEnabled = false;
        this.connectState = 0;
    }

    /**
     * Releases the GATT object and forgets the address. When gatt is already null it changes
     * nothing, not even the flags.
     */
    private void closeGatt() {
        if(this.gatt != null) {
            this.deviceAddress = null;
            this.gatt.close();
            this.gatt = null;
            this.connectState = 0;
            this.connected = false;
            this.notificationsEnabled = false;
        }
    }

    /**
     * Turns on local delivery for the transmit characteristic and writes the client configuration
     * descriptor on the device. A missing service or characteristic shows a toast and disconnects.
     * notificationsEnabled is set when the write is issued, not when it completes, and the
     * keep-alive restarts with five ticks.
     */
    private void enableNotifications() {
        if(this.gatt != null) {
            BluetoothGattService service = this.gatt.getService(GattUuids.RX_SERVICE);
            if(service == null) {
                this.showToast("手柄连接出错");
                this.disconnectGatt();
            } else {
                BluetoothGattCharacteristic txChar = service.getCharacteristic(GattUuids.TX_CHARACTERISTIC);
                if(txChar == null) {
                    this.showToast("手柄连接出错");
                    this.disconnectGatt();
                } else {
                    this.gatt.setCharacteristicNotification(txChar, true);
                    BluetoothGattDescriptor descriptor = txChar.getDescriptor(GattUuids.CLIENT_CONFIG_DESCRIPTOR);
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    this.gatt.writeDescriptor(descriptor);
                    this.notificationsEnabled = true;
                    this.keepAliveCount = 5;
                    this.startKeepAlive();
                }
            }
        }
    }

    /**
     * Returns without doing anything when the version service or characteristic is absent.
     * Otherwise the value arrives later in onCharacteristicRead.
     */
    public void readVersion() {
        if(this.gatt != null) {
            BluetoothGattService service = this.gatt.getService(GattUuids.VERSION_SERVICE);
            if(service == null) {
                return;
            }

            BluetoothGattCharacteristic charRead = service.getCharacteristic(GattUuids.VERSION_CHARACTERISTIC);
            if(charRead == null) {
                return;
            }

            this.gatt.readCharacteristic(charRead);
        }
    }

    /**
     * Returns a constant from GattUuids, not the name reported by the connected device.
     */
    public String getDeviceName(){return GattUuids.DEVICE_NAME;}
    /**
     * The fifteen codes that come from the bit maps of bytes 8 and 9 (100–106 and 108–115) count
     * as non-keyboard. Every other code, including raw values from bytes 1–5, counts as keyboard.
     */
    private boolean isKeyboardKey(int keyCode) {
        boolean keyboardKey;
        switch(keyCode)
        {
            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
            case 106:
            case 108:
            case 109:
            case 110:
            case 111:
            case 112:
            case 113:
            case 114:
            case 115:
                keyboardKey = false;
                break;
            default:
                keyboardKey = true;
        }
        return keyboardKey;
    }


}
