/*
 * First setup step: it discovers Bluetooth devices, lists them and saves the chosen one's address
 * and name. initViews binds DeviceListAdapter to foundDevices and adds devices already connected
 * or paired. It then registers scanReceiver for discovery results, adapter state changes and an
 * app-specific action, and finally asks for permissions. Every discovered or loaded device goes
 * through addDevice, which drops duplicate addresses and puts known devices first. The permission
 * callback may prompt for Bluetooth and location, then reloads devices and restarts
 * ConnectionManager with disconnect followed by connect. Tapping a device saves it with
 * setBandIdentity; continueSetup then unregisters the receiver and calls onOpen only while the
 * host reports status 0.
 */
package app.tables20;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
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
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.mc.notify.ApplicationMC;
import com.mc.notify.R;
import com.mc.notify.model.UserPreferences;

import app.tables8.ConnectionManager;
import androidx.core.content.ContextCompat;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;
import androidx.core.widget.ImageViewCompat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Step 1 Fragment
 * <p>
 * Lets the user select a Bluetooth device
 */
public class DeviceScanFragment extends Fragment implements Step {
    public static final String TAG = DeviceScanFragment.class.getSimpleName();
    /**
     * Backing list shared with deviceAdapter; addDevice mutates it directly and then notifies the
     * adapter. Known devices are inserted at index 0, others appended.
     */
    public final List<BluetoothDevice> foundDevices = new ArrayList<>();
    public DeviceListAdapter deviceAdapter;

    /**
     * Host callbacks, set in onAttach and cleared in onDetach; continueSetup checks for null, but
     * the undo click calls onClose directly.
     */
    public DialogCallbacks listener;
    public AlertDialog dialog;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.fragment_welcome_step1, container, false);
    }

    @Override
    public void onStepAction(VerificationError stepState) {

    }

    /**
     * This step has no gate: getStepState always returns null and onStepAction does nothing.
     */
    @Override
    public VerificationError getStepState() {
        return null;
    }

    @Override
    public void initViews() {
        Context context = getContext();
        View view = getView();
        if (view == null || context == null) {
            return;
        }

        ListView deviceList = view.findViewById(R.id.listViewDevices);
        deviceList.setAdapter(deviceAdapter = new DeviceListAdapter(context, R.layout.list_row_ble_device, foundDevices));

        view.findViewById(R.id.imageViewSearching).startAnimation(AnimationUtils.loadAnimation(context, R.anim.pulse));

        // The undo button shows only when ApplicationMC.preferences is non-null; tapping it
        // dismisses the dialog, unregisters the receiver and asks the host to close.
        view.findViewById(R.id.buttonUndo).setVisibility(ApplicationMC.preferences != null ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.buttonUndo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cleanUp();

                listener.onClose();
            }
        });

        // Runs before the receiver is registered, so devices already connected or paired are
        // listed before any discovery result arrives.
        loadConnectedDevices();

        // Three sources feed the list or the connection: system discovery, adapter on/off changes,
        // and an app-specific action carrying a device in an extra.
        IntentFilter bleFilter = new IntentFilter();
        bleFilter.addAction(BluetoothDevice.ACTION_FOUND);
        bleFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        bleFilter.addAction("ad5622d5-3262-4327-84ec-1fc4a9ecfba0");
        try {
            if (Build.VERSION.SDK_INT >= 33)
                context.registerReceiver(scanReceiver, bleFilter, Context.RECEIVER_NOT_EXPORTED);
            else
                context.registerReceiver(scanReceiver, bleFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Requested last, after the receiver and adapter exist, because the permission callback
        // reloads devices through addDevice, which needs deviceAdapter.
        requestPermissions();
    }

    public class DeviceListAdapter extends ArrayAdapter<BluetoothDevice> {
        public final int itemLayout;
        public final List<BluetoothDevice> devices;
        /**
         * Lower-cased addresses of devices marked known; markKnownAddress adds each only once, so
         * "AA:BB" and "aa:bb" count as the same entry.
         */
        public final List<String> knownAddresses;

        public DeviceListAdapter(
                Context context,
                int itemLayout,
                List<BluetoothDevice> devices
        ) {
            super(context, itemLayout, devices);
            this.itemLayout = itemLayout;
            this.devices = devices;
            knownAddresses = new ArrayList<>();
        }

        public void markKnownAddress(final String address) {
            final String compare = address.toLowerCase();
            if (!knownAddresses.contains(compare)) {
                knownAddresses.add(compare);
            }
        }

        @SuppressLint("MissingPermission")
        @Override
        public View getView(
                final int position,
                View convertView,
                ViewGroup viewGroup
        ) {
            View itemView = convertView;
            if (itemView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                itemView = inflater.inflate(this.itemLayout, viewGroup, false);
            }

            try {
                final BluetoothDevice device = this.devices.get(position);
                // Devices loaded from the connected or bonded lists are not filtered by name, so
                // this can be null and the name field is then left empty.
                final String displayName = device.getName();

                // Known addresses get the appBlue tint and all others the low-contrast tint; the
                // comparison is lower-cased to match knownAddresses.
                if (knownAddresses.contains(device.getAddress().toLowerCase())) {
                    ImageViewCompat.setImageTintList(((ImageView) itemView.findViewById(R.id.imageViewIcon)),
                            ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.appBlue)));
                } else {
                    ImageViewCompat.setImageTintList(((ImageView) itemView.findViewById(R.id.imageViewIcon)),
                            ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.drawableTintColorLowContrast)));
                }

                ((TextView) itemView.findViewById(R.id.textViewDeviceName)).setText(displayName);
                ((TextView) itemView.findViewById(R.id.textViewDeviceMAC)).setText(device.getAddress());

                itemView.findViewById(R.id.container).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.background));

                View.OnClickListener clicks = new View.OnClickListener() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onClick(View view) {
                        // The current connection is dropped before the checks below, so tapping a
                        // device without a name or address still disconnects but saves nothing.
                        ConnectionManager.getInstance().disconnect();

                        final String bandName = device.getName();
                        final String bandAddress = device.getAddress();
                        if (TextUtils.isEmpty(bandAddress) || TextUtils.isEmpty(bandName)) {
                            return;
                        }
                        // The choice is stored before continueSetup unregisters the receiver and
                        // tells the host to advance.
                        UserPreferences.getInstance(DeviceListAdapter.this.getContext()).setBandIdentity(bandAddress, bandName, true);
                        continueSetup();
                    }
                };
                itemView.setOnClickListener(clicks);
                itemView.findViewById(R.id.buttonSelect).setOnClickListener(clicks);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return itemView;
        }
    }

    /**
     * Dispatches on the action. Discovery results and the app-specific action both add named
     * devices as known. An adapter switching on triggers a delayed reconnect.
     */
    public final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(
                final Context context,
                final Intent intent
        ) {
            final String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                final Parcelable rawDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (rawDevice != null) {
                    final BluetoothDevice device = (BluetoothDevice) rawDevice;
                    // Unnamed devices are skipped. Named ones go in with known set to true, so
                    // each discovered device lands at the top with the blue tint.
                    if (device.getName() != null) {
                        DeviceScanFragment.this.addDevice(device, true);
                    }
                }
            } else if ("ad5622d5-3262-4327-84ec-1fc4a9ecfba0".equals(action)) {
                final Parcelable rawDevice = intent.getParcelableExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544");
                if (rawDevice != null) {
                    final BluetoothDevice device = (BluetoothDevice) rawDevice;
                    if (device.getName() != null) {
                        DeviceScanFragment.this.addDevice(device, true);
                    }
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // Default -1 when the extra is missing, which never equals STATE_ON, so nothing
                // happens then.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                if (state == BluetoothAdapter.STATE_ON) {
                    // 500 ms after the adapter reports on, the connection is restarted with
                    // disconnect then connect.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ConnectionManager.getInstance().disconnect();
                            ConnectionManager.getInstance().connect();
                        }
                    }, 500);
                }
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof DialogCallbacks) {
            listener = (DialogCallbacks) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement " + DialogCallbacks.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception ignored) {
        }
        // Runs even when no context is left, so the connection is always dropped when the fragment
        // is destroyed.
        ConnectionManager.getInstance().disconnect();

        Context context = getContext();
        if (context == null) {
            return;
        }
        try {
            context.unregisterReceiver(scanReceiver);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing here keeps the GPS dialog from outliving the paused screen.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @SuppressLint("MissingPermission")
    public final void requestPermissions() {
        // Coarse and fine location are always requested; BLUETOOTH_SCAN and BLUETOOTH_CONNECT are
        // added only on Android 12 (S) and later. Dexter asks for all of them together, and
        // onSameThread delivers the callbacks on the calling thread.
        Collection<String> required = new ArrayList<>();
        required.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        required.add(Manifest.permission.ACCESS_FINE_LOCATION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            required.add(Manifest.permission.BLUETOOTH_SCAN);
            required.add(Manifest.permission.BLUETOOTH_CONNECT);
        }
        Context context = getContext();
        if (context == null) {
            return;
        }
        Dexter.withContext(context)
                .withPermissions(required)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                        Context context = DeviceScanFragment.this.getContext();
                        if (context == null) {
                            return;
                        }
                        // Regardless of what was granted, the user is asked to turn Bluetooth on
                        // whenever ConnectionManager reports not connected; if the request cannot
                        // start, a toast is shown instead.
                        if (!ConnectionManager.getInstance().isConnected()) {
                            try {
                                startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 10027);
                            } catch (Exception bfe) {
                                Toast.makeText(getContext(), "Turn on Bluetooth!", Toast.LENGTH_LONG).show();
                            }
                        }
                        // A permanently denied permission shows a warning whose OK restarts the
                        // connection. Otherwise, if the GPS provider is off, a dialog offers
                        // location settings under code 10034.
                        if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied()) {
                            new AlertDialog.Builder(context, R.style.MyAlertDialogStyle)
                                    .setTitle(getString(R.string.notice_alert_title))
                                    .setMessage(R.string.gps_permission_warning)
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                final DialogInterface dialogInterface,
                                                final int i
                                        ) {
                                            ConnectionManager.getInstance().disconnect();
                                            ConnectionManager.getInstance().connect();
                                        }
                                    })
                                    .show();
                        } else {
                            try {
                                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle)
                                            .setTitle(getString(R.string.notice_alert_title))
                                            .setMessage(getString(R.string.please_enable_gps))
                                            .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 10034);
                                                }
                                            })
                                            .setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {

                                                }
                                            });

                                    try {
                                        // Kept in the field so onPause, onDestroy and cleanUp can
                                        // dismiss it; failures to show are dropped.
                                        dialog = builder.create();
                                        dialog.show();
                                    } catch (Exception ex) {
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Runs after any dialog has been shown, not after it is closed, so the
                        // reload and restart happen whatever the user picks.
                        loadConnectedDevices();
                        ConnectionManager.getInstance().disconnect();
                        ConnectionManager.getInstance().connect();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                        // No rationale is shown; the request continues straight away.
                        permissionToken.continuePermissionRequest();
                    }
                })
                .withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError dexterError) {
                        Context context = DeviceScanFragment.this.getContext();
                        if (context == null) {
                            return;
                        }
                        // On a Dexter error the same warning is shown, but OK only calls connect,
                        // without a disconnect first.
                        new AlertDialog.Builder(context, R.style.MyAlertDialogStyle)
                                .setTitle(getString(R.string.notice_alert_title))
                                .setMessage(R.string.gps_permission_warning)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            final DialogInterface dialogInterface,
                                            final int i
                                    ) {
                                        ConnectionManager.getInstance().connect();
                                    }
                                })
                                .show();
                    }
                })
                .onSameThread()
                .check();
    }

    /**
     * Advances only with a live listener and only while the host is at step 0, so a late tap after
     * the host has moved on saves the device but does not advance again.
     */
    public void continueSetup() {
        if (listener != null) {
            cleanUp();

            // moves on only while the host is still at the first step
            if (listener.getStatus() == 0) {
                listener.onOpen();
            }
        }
    }

    public final void cleanUp() {
        // The field is cleared only after a successful dismiss of a showing dialog; a dialog that
        // is not showing stays referenced.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
                dialog = null;
            } catch (Exception ignore) {
            }
        }

        Context context = getContext();
        if (context == null) {
            return;
        }
        try {
            context.unregisterReceiver(scanReceiver);
        } catch (Exception ignore) {
        }
    }

    @SuppressLint("MissingPermission")
    public final void loadConnectedDevices() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        Object managerObject = context.getSystemService(Context.BLUETOOTH_SERVICE);
        ConnectionManager connectionManager = ConnectionManager.getInstance();
        if (managerObject != null && connectionManager != null && connectionManager.isConnected()) {
            try {
                addDevices(((BluetoothManager) managerObject).getConnectedDevices(BluetoothProfile.GATT), true);
                addDevices(((BluetoothManager) managerObject).getConnectedDevices(BluetoothProfile.GATT_SERVER), false);
                List<BluetoothDevice> paired = new ArrayList<>();
                paired.addAll(connectionManager.getBondedDevices());
                addDevices(paired, false);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Returns true only when the device was inserted. A known device's address is marked before
     * the duplicate check, so an existing row can turn blue without moving. Trace: [A], then
     * addDevice(B, true) gives [B, A]; addDevice(C, false) gives [B, A, C]; addDevice(A, true)
     * returns false and tints A. Requires deviceAdapter, which initViews sets.
     */
    public final boolean addDevice(
            BluetoothDevice device,
            boolean known
    ) {
        if (device == null) {
            return false;
        }

        if (known) {
            deviceAdapter.markKnownAddress(device.getAddress());
        }
        for (BluetoothDevice match : foundDevices) {
            // The duplicate check compares addresses exactly, unlike the lower-cased known list.
            if (device.getAddress().equals(match.getAddress())) {
                return false;
            }
        }
        if (known) {
            foundDevices.add(0, device);
        } else {
            foundDevices.add(device);
        }
        deviceAdapter.notifyDataSetChanged();
        return true;
    }

    public final void addDevices(
            List<BluetoothDevice> devices,
            boolean known
    ) {
        for (BluetoothDevice device : devices) {
            addDevice(device, known);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10034 is the code used for the location settings screen; on any return the connection is
        // restarted so scanning picks up the new GPS state.
        if (requestCode == 10034) {
            ConnectionManager.getInstance().disconnect();
            ConnectionManager.getInstance().connect();
        }
    }
}
