package app.tables8;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

/**
 * Wraps the phone's Bluetooth adapter, through which the band is reached. "Connected" means the
 * adapter is on: connect turns it on and disconnect turns it off. Scans are the adapter's
 * discovery, whose results BaseService receives as broadcasts.
 */
@SuppressLint("MissingPermission")
public class ConnectionManager {
    public static final ConnectionManager instance = new ConnectionManager();
    public Context context;

    public static ConnectionManager getInstance() {
        return instance;
    }

    public static void initialize(Context context) {
        instance.context = context.getApplicationContext();
    }

    /**
     * Asks the user to turn Bluetooth on. The answer comes back to the activity under requestCode.
     */
    public static void requestConnect(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), requestCode);
    }

    public BluetoothAdapter getAdapter() {
        if (context != null) {
            BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (manager != null) {
                return manager.getAdapter();
            }
        }
        return BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isConnected() {
        BluetoothAdapter adapter = getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public void connect() {
        BluetoothAdapter adapter = getAdapter();
        if (adapter != null && !adapter.isEnabled()) {
            adapter.enable();
        }
    }

    public void disconnect() {
        BluetoothAdapter adapter = getAdapter();
        if (adapter != null && adapter.isEnabled()) {
            adapter.disable();
        }
    }

    public Set<BluetoothDevice> getBondedDevices() {
        BluetoothAdapter adapter = getAdapter();
        Set<BluetoothDevice> devices = adapter == null ? null : adapter.getBondedDevices();
        return devices == null ? new HashSet<BluetoothDevice>() : devices;
    }

    public void startScan() {
        BluetoothAdapter adapter = getAdapter();
        if (adapter != null && adapter.isEnabled()) {
            adapter.startDiscovery();
        }
    }

    public void cancelDiscovery() {
        BluetoothAdapter adapter = getAdapter();
        if (adapter != null) {
            adapter.cancelDiscovery();
        }
    }

    public void restartScan() {
        cancelDiscovery();
        startScan();
    }
}
