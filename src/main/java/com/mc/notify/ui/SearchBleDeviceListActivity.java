/*
 * Lists nearby and already connected Bluetooth devices, and returns the one the user picks to the
 * caller as deviceName and deviceAddress extras with RESULT_OK. onCreate wires foundDevices into a
 * DeviceListAdapter and loads connected devices on a background thread. It also registers
 * bluetoothReceiver for discovery and adapter-state broadcasts, requests location permissions
 * (plus Bluetooth ones on API 31 and up) and starts a scan through the ConnectionManager
 * singleton. Devices from broadcasts are inserted at the top and tinted as highlighted, while
 * connected devices are appended plainly, and addDevice drops repeated addresses. An int extra
 * from the launch intent can turn on green tinting of rows, and a GPS warning dialog is scheduled
 * when the GPS provider is off.
 */
package com.mc.notify.ui;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.tables8.ConnectionManager;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.mc.notify.R;
import compat.ColorCompat;
import tint.ImageTintCompat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SearchBleDeviceListActivity extends AppCompatActivity {

    /**
     * Backing list shared by reference with deviceAdapter. In this class it changes only inside
     * addDevice, which calls notifyDataSetChanged after each insertion.
     */
    public final List<BluetoothDevice> foundDevices = new ArrayList<>();
    public DeviceListAdapter deviceAdapter;
    /**
     * Held so onPause can dismiss the delayed GPS warning if it is showing.
     */
    public AlertDialog gpsDialog;
    /**
     * Read from the launch intent. A value of 1 tints rows whose name matches a scale pattern
     * green; any other value leaves every row on the default background.
     */
    public int filterMode = 0;

    /**
     * Binds each device to a row showing its name and address, a tint that depends on whether it
     * is highlighted, and a listener that returns it as the selection.
     */
    public class DeviceListAdapter extends ArrayAdapter<BluetoothDevice> {

        public final int layoutResId;

        /**
         * Holds addresses lowercased, so the getView lookup matches no matter how the address was
         * cased.
         */
        public final List<String> highlightedAddresses;

        /**
         * Same list instance as foundDevices, so getView sees insertions made by addDevice without
         * a copy.
         */
        public final List<BluetoothDevice> devices;

        public DeviceListAdapter(Context context, int resource, List<BluetoothDevice> objects) {
            super(context, resource, objects);
            this.layoutResId = resource;
            this.devices = objects;
            this.highlightedAddresses = new ArrayList<>();
        }

        public void addHighlightedAddress(String address) {
            // Lowercased before the containment check, so mixed-case copies of one address are
            // stored only once.
            address = address.toLowerCase();
            if (!this.highlightedAddresses.contains(address))
                this.highlightedAddresses.add(address);
        }

        /**
         * Reuses convertView when one is given, so the tint, background and listeners are set
         * again on every call to replace those of the previously bound device.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            if (view == null) {
                LayoutInflater inflater = LayoutInflater.
                        from(getContext());
                view = inflater.inflate(this.layoutResId, parent, false);
            }

            try {

                final BluetoothDevice device = this.devices.get(position);
                String name = device.getName();

                ImageView iconView = view.findViewById(R.id.imageViewIcon);
                // Addresses recorded as highlighted (devices reported by a broadcast) get the blue
                // tint; all others get the low-contrast tint.
                if (highlightedAddresses.contains(device.getAddress().toLowerCase())) {
                    ImageTintCompat.setImageTintList(iconView, ColorStateList.valueOf(ColorCompat.getColor(getContext(), R.color.appBlue)));
                } else {
                    ImageTintCompat.setImageTintList(iconView, ColorStateList.valueOf(ColorCompat.getColor(getContext(), R.color.drawableTintColorLowContrast)));
                }


                ((TextView) view.findViewById(R.id.textViewDeviceName)).setText(name);
                ((TextView) view.findViewById(R.id.textViewDeviceMAC)).setText(device.getAddress());

                View container = view.findViewById(R.id.container);
                // Reset to the default background first, because a recycled row may still carry
                // the green filter color.
                container.setBackgroundColor(ColorCompat.getColor(getContext(), R.color.background));

                // In filter mode 1, a name containing mibfs, mibf or scale in any letter case is
                // tinted green; a null name never matches.
                if (filterMode == 1 && name != null && (name.toLowerCase().contains("mibfs") || name.toLowerCase().contains("mibf") || name.toLowerCase().contains("scale"))) {
                    container.setBackgroundColor(ColorCompat.getColor(getContext(), R.color.greenLight));
                }

                // Tapping the row or its button returns the device's name and address to the
                // caller and closes the list.
                View.OnClickListener listener = new View.OnClickListener() {
                    public void onClick(View v) {
                        // device selected
                        Intent data = new Intent();
                        data.putExtra("deviceName", device.getName());
                        data.putExtra("deviceAddress", device.getAddress());
                        SearchBleDeviceListActivity.this.setResult(RESULT_OK, data);

                        SearchBleDeviceListActivity.this.finish();
                    }
                };

                view.setOnClickListener(listener);
                view.findViewById(R.id.buttonSelect).setOnClickListener(listener);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return view;
        }
    }

    /**
     * Broadcast receiver reacting to bluetooth events
     */
    public final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Three actions are handled: system discovery results, a custom broadcast carrying a
            // device under a custom extra key, and adapter state changes. Anything else is
            // ignored.
            final String action = intent.getAction();

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {

                BluetoothDevice d = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // guard
                if(d == null || d.getName() == null)
                    return;

                // Discovered devices with a name are highlighted and placed at the top of the
                // list.
                addDevice(d, true);

            } else if ("ad5622d5-3262-4327-84ec-1fc4a9ecfba0".equals(action)) {

                BluetoothDevice d = intent.getParcelableExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544");
                // guard
                if(d == null || d.getName() == null)
                    return;

                // Handled the same way as system discovery: nameless devices are dropped and the
                // rest are highlighted and put first.
                addDevice(d, true);

            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {

                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);

                if (state == BluetoothAdapter.STATE_ON) {

                    // Waits 500 ms after the adapter reports STATE_ON before scanning, and skips
                    // the scan if the screen is closing by then.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (isFinishing() || isDestroyed()) {
                                return; // activity is not visible
                            }

                            ConnectionManager.getInstance().startScan();

                        }
                    }, 500);


                }

            }


        }
    };

    /**
     * Adds multiple devices
     * @param devices devices
     */
    public final void addDevices(List<BluetoothDevice> devices) {
        // Devices added this way are not highlighted. They are appended in list order after
        // existing entries, and addDevice skips duplicates.
        for(BluetoothDevice device : devices)
            addDevice(device, false);
    }

    /**
     * Adds a device
     *
     * @param device new device
     */
    public final boolean addDevice(BluetoothDevice device, boolean highlight) {
        // Returns true only when the device is newly inserted; null input and addresses already
        // listed return false.
        if (device == null)
            return false;

        // The highlight is recorded before the duplicate check, so a device already listed from
        // the connected set is still marked. The list is only redrawn below when a new device is
        // inserted.
        if (highlight) {
            this.deviceAdapter.addHighlightedAddress(device.getAddress());
        }

        // check for duplicates
        for (BluetoothDevice searched : this.foundDevices) {
            // Addresses are compared here with case-sensitive equals, unlike the lowercased
            // highlight list.
            if (device.getAddress().equals(searched.getAddress())) {
                // device already known
                return false;
            }
        }

        if (highlight){
            // Highlighted devices go to index 0, so the latest broadcast result shows first; plain
            // ones are appended at the end.
            this.foundDevices.add(0, device);
        } else {
            this.foundDevices.add(device);
        }

        // Touches the adapter, so callers reach this on the main thread: the receiver runs there
        // and loadConnectedDevices posts to it.
        this.deviceAdapter.notifyDataSetChanged();

        return true;
    }

    public final void requestBluetoothPermissions() {

        Collection<String> permissionList = new ArrayList<>();
        // Both location permissions are always requested. BLUETOOTH_SCAN and BLUETOOTH_CONNECT are
        // added only on API 31 and above, where those permissions exist.
        permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);

        permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);

        if (Build.VERSION.SDK_INT >= 31) {
            permissionList.add(Manifest.permission.BLUETOOTH_SCAN);
            permissionList.add(Manifest.permission.BLUETOOTH_CONNECT);
        }



        Dexter.withContext(this)
                .withPermissions(
                        permissionList
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // If any permission is permanently denied, a warning is shown and the scan starts
                // only after OK; otherwise scanning starts right away.
                if (report.isAnyPermissionPermanentlyDenied()) {
                    new AlertDialog.Builder(SearchBleDeviceListActivity.this, R.style.MyAlertDialogStyle)
                            .setTitle(getString(R.string.notice_alert_title))
                            .setMessage(R.string.gps_permission_warning)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    ConnectionManager.getInstance().startScan();
                                }
                            })
                            .show();
                } else {
                    ConnectionManager.getInstance().startScan();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Continues the request without showing a rationale of its own.
                token.continuePermissionRequest();
            }
        }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {
                // On a Dexter error the same warning is shown, and OK still starts the scan.
                new AlertDialog.Builder(SearchBleDeviceListActivity.this, R.style.MyAlertDialogStyle)
                        .setTitle(getString(R.string.notice_alert_title))
                        .setMessage(R.string.gps_permission_warning)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ConnectionManager.getInstance().startScan();
                            }
                        })
                        .show();
            }
        }).onSameThread().check();
    }


    /**
     * Called from the background thread started in onCreate. Collects GATT client and GATT server
     * connections from the system plus the ConnectionManager's own list, then hands them to the
     * main thread.
     */
    public final void loadConnectedDevices() {

        // load all currently connected devices

        BluetoothManager bm = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);

        ConnectionManager manager = ConnectionManager.getInstance();

        // Does nothing when the system service or the manager is missing or Bluetooth is off.
        if (bm != null && manager != null && manager.isBluetoothEnabled()) {
            final List<BluetoothDevice> connected = new ArrayList<>();
            // An exception part way through keeps whatever was collected so far. The same device
            // can appear in more than one source, and addDevice filters the repeats.
            try {
                connected.addAll(bm.getConnectedDevices(BluetoothGatt.GATT));
                connected.addAll(bm.getConnectedDevices(BluetoothGatt.GATT_SERVER));

                List<BluetoothDevice> devices = manager.getConnectedDevices();

                connected.addAll(devices);

            } catch (Exception ex) {

            }

            // Posted to the main looper because addDevices ends in adapter updates.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {

                    addDevices(connected); // add the devices to the listview

                }
            });
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applied before setContentView, so the layout inflated below uses this theme.
        setTheme(R.style.AppThemeNotify);

        util.AppUtils.applyLanguage(this);

        setContentView(R.layout.activity_ble_found_devices);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.ble_search_title));

        int color = ColorCompat.getColor(this, R.color.toolbarTab);
        util2.AppUtils.applyStatusBarColor(getWindow(), color);
        toolbar.setBackgroundColor(color);

        // setup the ListView and its deviceAdapter
        ListView listView = findViewById(R.id.listViewDevices);

        // Must exist before the loader thread starts and the receiver is registered, since both
        // lead to addDevice, which dereferences the adapter.
        this.deviceAdapter =
                new DeviceListAdapter(this,
                        R.layout.list_row_ble_device,
                        this.foundDevices);

        listView.setAdapter(this.deviceAdapter);

        if (getIntent() != null) {

            // Read in onCreate, so rows bound later already apply the filter tint. A missing extra
            // gives 0, which means no tint.
            this.filterMode = getIntent()
                    .getIntExtra("4436627f-408a-43f1-a12b-983c5b501c01",
                                    0);
        }

        // Connected devices are loaded off the main thread. Errors are swallowed, and the list
        // then simply lacks those devices.
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    loadConnectedDevices();
                } catch(Exception ex) {

                }
            }
        }).start();



        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction("ad5622d5-3262-4327-84ec-1fc4a9ecfba0");

        try {
            // A failed registration is ignored, and in that case no broadcast results reach the
            // list.
            registerReceiver(bluetoothReceiver, filter);
        } catch(Exception ex) {

        }


        // Permission results can start a scan on their own, separately from the Bluetooth check
        // below.
        requestBluetoothPermissions();

        final Handler gpsWarningHandler = new Handler(getMainLooper());

        // Posted so the Bluetooth and GPS checks run on the main thread after onCreate has
        // returned.
        gpsWarningHandler.post(new Runnable() {
            @Override
            public void run() {

                // If Bluetooth is off, the enable request is shown and the receiver's STATE_ON
                // branch scans once the adapter comes up. Otherwise the scan is restarted by
                // stopping it first.
                if (!ConnectionManager.getInstance().isBluetoothEnabled())
                    ConnectionManager.requestEnableBluetooth(SearchBleDeviceListActivity.this);
                else {
                    // init and scan

                    ConnectionManager.getInstance().stopScan();
                    ConnectionManager.getInstance().startScan();

                }

                try {


                    LocationManager lm = (LocationManager) SearchBleDeviceListActivity.this.getSystemService(Context.LOCATION_SERVICE);

                    boolean gps_enabled = false;

                    try {
                        // An exception from the provider check leaves gps_enabled false, so the
                        // warning is still scheduled.
                        gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    } catch (Exception ex) {

                    }

                    // When GPS is off, the warning is delayed by 10000 ms on the same handler and
                    // dropped if the activity is finishing or destroyed by then.
                    if (!gps_enabled) {


                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {

                                if (isFinishing() || isDestroyed()) {
                                    return; // activity is not visible
                                }

                                AlertDialog.Builder b = new AlertDialog.Builder(SearchBleDeviceListActivity.this, R.style.MyAlertDialogStyle)
                                        .setTitle(getString(R.string.notice_alert_title))
                                        .setMessage(getString(R.string.please_enable_gps))
                                        .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                // OK opens the system location settings; Cancel only
                                                // closes the dialog.
                                                Intent i2 = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                                startActivity(i2);
                                            }
                                        })
                                        .setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {

                                            }


                                        });

                                try {
                                    // Kept in gpsDialog so onPause can dismiss it; a failure to
                                    // create or show it is ignored.
                                    SearchBleDeviceListActivity.this.gpsDialog = b.create();
                                    SearchBleDeviceListActivity.this.gpsDialog.show();

                                } catch (Exception ex) {

                                }
                            }
                        };
                        gpsWarningHandler.postDelayed(runnable, 10000);
                    }
                } catch(Exception exception) {

                }
            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_blesearchlist, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the scan this screen started and unregisters the receiver registered in onCreate.
        ConnectionManager.getInstance().stopScan();

        unregisterReceiver(this.bluetoothReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        switch(id) {
            case android.R.id.home:
                finish();
                break;
            // Refresh stops scanning, shows the hint toast and restarts the scan after 1000 ms if
            // the screen is still alive.
            case R.id.action_ble_search_refresh:
                String bleHelpText = getString(R.string.connect_hint2);

                ConnectionManager.getInstance().stopScan();
                Toast.makeText(SearchBleDeviceListActivity.this, bleHelpText, Toast.LENGTH_LONG).show();

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (isFinishing() || isDestroyed()) {
                            return; // activity is not visible
                        }

                        ConnectionManager.getInstance().startScan();

                    }
                }, 1000);
                break;
            default:
                // Unknown items go to the superclass; handled items break out and return true
                // below.
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onPause() {

        super.onPause();
        // Dismisses the GPS warning when the screen is paused, if it is currently showing.
        if(this.gpsDialog != null && this.gpsDialog.isShowing()) {
            this.gpsDialog.dismiss();
        }
    }


}
