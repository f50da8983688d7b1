/*
 * Shows and edits the list of button actions kept in UserPreferences. Each ButtonSetting becomes
 * an inflated row whose chooser, settings button, help button and long-press menu all change the
 * same shared list and then save it. addActionRows clears and rebuilds every row, so mutations are
 * followed by a rebuild. Per-action settings screens are started for a result, and the row and
 * setting being edited wait in pendingView and selectedSetting until onActivityResult consumes
 * them. A receiver active between onResume and onPause relays a hint to the host activity, which
 * must implement ButtonFragmentHost.
 */
package com.mc.notify.ui.button;

import app.util2.AppUtils;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.single.PermissionListener;
import com.mc.notify.R;
import com.mc.notify.model.Application;
import com.mc.notify.model.ButtonSetting;
import com.mc.notify.model.UserPreferences;
import com.mc.notify.ui.AddAppActivity;
import com.mc.notify.ui.WebBrowserActivity;
import com.mc.notify.ui.timer.TimerSettingsActivity;

import app.check.NotificationBaseFragment;
import app.check.ReminderListCallbacks;
import app.companion.CompanionAppLauncher;
import androidx.core.content.ContextCompat;
import app.config5.ButtonAction;
import app.codec2.AppConstants;
import app.strings5.ActivityHost;
import app.strings5.IntSetter;
import app.strings5.IntValueSupplier;
import java.util.function.Supplier;
import app.strings5.OnStringValueChangedListener;
import app.strings5.ResultCallback;
import app.strings5.ViewDialogs;
import tasker.TaskerBundles;
import app.storage.Prefs;
import app.tables15.ByteTables2;

import java.util.ArrayList;
import java.util.List;

public class ButtonFragment extends NotificationBaseFragment implements ActivityHost {
    public final String tag = getClass().getSimpleName();
    /**
     * Becomes true once onCreate has run.
     */
    public boolean created;
    /**
     * Keeps onResume from registering actionReceiver a second time; onPause resets it to false.
     */
    public boolean receiverRegistered;

    /**
     * Assigned in onAttach and cleared in onDetach; actionReceiver sends its hint here while
     * registered.
     */
    public ButtonFragmentHost host;

    /**
     * The setting a launched screen or picker is editing. The result branches for 10145, 10083 and
     * 10099 set it back to null.
     */
    public ButtonSetting selectedSetting;

    /**
     * The row to refresh when a settings screen returns under request 10099.
     */
    public View pendingView;
    public int pendingPosition;

    /**
     * Drops intents that AppUtils.isForeignIntent flags. For the one matching action it passes the
     * quick-press hint to the host, and only when the preferences report new firmware.
     */
    public final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AppUtils.isForeignIntent(intent)) return;
            String action = intent.getAction();

            if ("e8c95da2-e1de-4e05-a51a-e48a0202b824".equals(action)) {
                UserPreferences pref = UserPreferences.getInstance(getContext());
                if (pref.isNewFirmware()) {
                    host.onAction(getString(R.string.button_press_quickly_hint));
                }
            }
        }
    };

    /**
     * The arguments bundle starts empty, so getArguments returns a Bundle rather than null.
     */
    public static ButtonFragment newInstance() {
        ButtonFragment fragment = new ButtonFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        created = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View contentView = inflater.inflate(R.layout.main_fragment_button, container, false);
        // Both banners start hidden. setupButtonsWarning shows the disabled warning later only if
        // the running query does not come back true.
        ViewDialogs.getInstance().setVisibilityWithLine(contentView.findViewById(R.id.relativeButtonsDisabledWarning), View.GONE);
        ViewDialogs.getInstance().setVisibilityWithLine(contentView.findViewById(R.id.relativeMusicRunning), View.GONE);

        return contentView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time with the context's text when the activity lacks ButtonFragmentHost,
        // because the receiver calls host.onAction.
        if (context instanceof ButtonFragmentHost) {
            host = (ButtonFragmentHost) context;
        } else {
            throw new RuntimeException(context.toString());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }

    /**
     * Receives the inflated view from the base class. It wires the warning and help handlers,
     * builds the rows, then calls hideUnsupportedOptions.
     */
    @Override
    public View initView(View contentView) {
        setupButtonsWarning();
        hideUnsupportedOptions();
        return contentView;
    }

    public final void setupButtonsWarning() {
        if (getContext() != null) {
            // Broadcasts a running request and waits for the paired response action. A null reply
            // or a false flag extra counts as not running and reveals the warning. A true flag
            // leaves it hidden.
            AppUtils.sendActionWithCallback(getContext(), "com.mc.notify.button.runningReq", "com.mc.notify.button.runningResp", new ResultCallback() {
                @Override
                public void onResult(Object data) {
                    handleResult((Intent) data);
                }

                public void handleResult(Intent data) {
                    boolean running = data != null && data.getBooleanExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544", false);
                    if (!running) {
                        // The visibility change goes through runOnFragmentUi so it runs on the
                        // fragment's UI against rootView.
                        app.util.AppUtils.runOnFragmentUi(ButtonFragment.this, new Runnable() {
                            @Override
                            public void run() {
                                View warning = rootView.findViewById(R.id.relativeButtonsDisabledWarning);
                                ViewDialogs.getInstance().setVisibilityWithLine(warning, View.VISIBLE);
                            }
                        });
                    }
                }
            });
        }

        // One listener serves both the warning banner and the tutorial button.
        View.OnClickListener helpListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ButtonFragment.openHelpPage(getContext());
            }
        };

        rootView.findViewById(R.id.relativeButtonsDisabledWarning).setOnClickListener(helpListener);
        rootView.findViewById(R.id.buttonButtonTutorial).setOnClickListener(helpListener);
        // Rows are built only after the help handlers are wired, on the same rootView.
        addActionRows(rootView);
    }

    /**
     * Rebuilds every row from the saved list, so any caller can use it after a mutation. It
     * returns without change when the fragment is detached or the container is null. Rows are
     * inflated unattached, added in list order, then bound. The add button's listener is replaced
     * on each call with one tied to this container.
     */
    public final void addActionRows(View container) {
        Context context = getContext();
        if (context == null || container == null) return;
        UserPreferences pref = UserPreferences.getInstance(context);
        ViewGroup rowsContainer = container.findViewById(R.id.containerMusicModeActions);
        rowsContainer.removeAllViews();

        // Loads a value once per rebuild. Each row hides its viewPRO badge only when that value
        // equals entry 119 of ByteTables2.table.
        ByteTables2 byteTables = new ByteTables2();
        int free = byteTables
                .loadValue(getContext());
        for (final ButtonSetting item : pref.getButtonSettings()) {
            View row = LayoutInflater.from(context).inflate(R.layout.button_action_row, rowsContainer, false);
            if (free == ByteTables2.table[119]) {
                row.findViewById(R.id.viewPRO).setVisibility(View.GONE);
            }
            // Always returns this iteration's item. Every callback of the row therefore acts on
            // that same ButtonSetting object, even after moves change its index.
            final Supplier<ButtonSetting> supplier = new Supplier<ButtonSetting>() {
                @Override
                public ButtonSetting get() {
                    return item;
                }
            };

            // A long press opens the same menu as the more icon, and returning true consumes the
            // event.
            row.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showActionMenu(item);
                    return true;
                }
            });

            rowsContainer.addView(row);
            // The row is added before binding, so updateActionVisibility works on a view already
            // in the hierarchy.
            bindActionRow(container, row, supplier);
        }

        container.findViewById(R.id.buttonAddAction).setOnClickListener(new ActionAddClickListener(this, container));
    }

    /**
     * Wires one row's controls to its setting: the more icon, the action chooser, a settings
     * button whose target depends on the action id, and a help dialog. The initial title and
     * visibility are applied with setDefSettings false, while a user's type change passes true
     * through ActionTypeChangeListener.
     */
    public final void bindActionRow(final View container, final View row, final Supplier<ButtonSetting> supplier) {
        final ButtonSetting setting = supplier.get();

        View buttonMore = row.findViewById(R.id.imageViewMore);
        buttonMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActionMenu(supplier.get());
            }
        });

        TextView valueView = (TextView) row.findViewById(R.id.textViewButtonActionValue);
        // The chooser reads the current id through the supplier each time, so it preselects the
        // latest choice. Picks go to ActionTypeChangeListener.
        ViewDialogs.getInstance().bindChoiceListDefaultTitle(getContext(), row, new IntValueSupplier() {
            @Override
            public int get() {
                return supplier.get().getActionId();
            }
        }, ButtonAction.getDefaultActions(getContext()), valueView, new ActionTypeChangeListener(this, supplier, container, row, valueView, setting));

        valueView.setText(setting.buildTitle(getContext()));
        updateActionVisibility(container, row, setting, setting.getActionId(), false);

        row.findViewById(R.id.buttonActionSettingsButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPreferences pref = UserPreferences.getInstance(getContext());
                final ButtonSetting item = supplier.get();
                // The action id is read when the button is clicked, not when the row was bound. Id
                // 42 opens timer settings. Ids 46, 62, 101, 117, 121 and 122 open an editor for
                // the addition under request 10099. Id 118 hands off to CompanionAppLauncher, 106
                // opens an app picker under 10082, and 107 opens a phone contact picker under
                // 10083. Any other id does nothing.
                if (item.getActionId() == 42) {
                    Intent intent = new Intent(getContext(), TimerSettingsActivity.class);
                    intent.putExtra("timer", pref.storeExtra(item.getTimer(getContext())));
                    startActivity(intent);

                } else if (item.getActionId() == 46 || item.getActionId() == 62) {
                    // The row and setting are stored before launching, so the 10099 branch of
                    // onActivityResult can refresh this row's controls.
                    pendingView = row;
                    selectedSetting = item;
                    Intent intent = new Intent(getContext(), ButtonCameraSettingsActivity.class);
                    intent.putExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544", pref.storeExtra(item.getAddition()));
                    startActivityForResult(intent, 10099);

                } else if (item.getActionId() == 101) {
                    pendingView = row;
                    selectedSetting = item;
                    Intent intent = new Intent(getContext(), IFTTTWebhookActivity.class);
                    intent.putExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544", pref.storeExtra(item.getAddition()));
                    startActivityForResult(intent, 10099);
                } else if (item.getActionId() == 117) {
                    pendingView = row;
                    selectedSetting = item;
                    Intent intent = new Intent(getContext(), ButtonHttpRequestActivity.class);
                    intent.putExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544", pref.storeExtra(item.getAddition()));
                    startActivityForResult(intent, 10099);
                } else if (item.getActionId() == 118) {
                    pendingView = row;
                    selectedSetting = item;
                    // Both fields are set before the hand-off; the 10145 result branch needs
                    // pendingView and selectedSetting to be non-null before it writes the icon.
                    CompanionAppLauncher.openCompanionApp(ButtonFragment.this);
                } else if (item.getActionId() == 106) {
                    // Only the setting is kept. The 10082 result writes the package name and
                    // saves, without refreshing any row.
                    selectedSetting = item;
                    startActivityForResult(new Intent(getContext(), AddAppActivity.class), 10082);
                } else if (item.getActionId() == 107) {
                    // If the contacts permission is missing, a request starts and this click ends
                    // without the picker, so the user has to tap again.
                    if (!checkContactsPermission(getContext())) {
                        return;
                    }
                    selectedSetting = item;
                    Intent pickContact = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                    startActivityForResult(pickContact, 10083);
                } else if (item.getActionId() == 121 || item.getActionId() == 122) {
                    pendingView = row;
                    selectedSetting = item;
                    Intent intent = new Intent(getContext(), ButtonSendMessageActivity.class);
                    intent.putExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544", pref.storeExtra(item.getAddition()));
                    // Id 122 opens the same screen as 121 but adds one boolean extra set to true.
                    // For 121 the extra is absent.
                    if (item.getActionId() == 122) {
                        intent.putExtra("a98c4c93-e5c1-468c-88ad-9f82ef8906c3", true);
                    }
                    startActivityForResult(intent, 10099);
                }
            }
        });

        View helpButton = row.findViewById(R.id.buttonActionTaskerHelp);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPreferences pref = UserPreferences.getInstance(getContext());
                // The index is looked up at click time, so it follows moves. For example, the
                // third row shows the Tasker prefix followed by 2, and a setting no longer in the
                // list gives -1.
                int position = pref.getButtonSettings().indexOf(setting);
                final String text = AppConstants.getTaskerPrefix() + position;
                new AlertDialog.Builder(getContext(), R.style.MyAlertDialogStyle)
                        .setTitle(getString(R.string.tasker_title))
                        .setMessage(text)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // OK copies the same text to the clipboard and confirms with a
                                // long toast.
                                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText(getString(R.string.tasker_title), text);
                                clipboard.setPrimaryClip(clip);
                                Toast.makeText(getContext(), getString(R.string.copy), Toast.LENGTH_LONG).show();
                            }
                        })
                        .setNeutralButton(getString(R.string.open_tutorial), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ButtonFragment.openTaskerHelp(getContext());
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Opens the in-app browser on the Tasker help page in the system language. It does nothing for
     * a null context. The title, the int 2 and the URL go in under the same extra keys that
     * openHelpPage uses.
     */
    public static void openTaskerHelp(Context context) {
        if (context == null) {
            return;
        }
        Intent webIntent = new Intent(context, WebBrowserActivity.class);
        webIntent.putExtra("8a2e1c5d-ebcb-42f2-8d94-0fa6368e72ef", context.getString(R.string.help));
        webIntent.putExtra("09315f07-cb59-401d-a8be-da8e482d1a1b", 2);
        webIntent.putExtra("ae842c0b-bea5-4c7f-86f9-c7a4b4581b1a", AppConstants.getBaseUrl() + "button_tasker.php?lang=" + AppUtils.getSystemLanguage());
        context.startActivity(webIntent);
    }

    /**
     * Offers four choices for one setting, picked by index: delete, move up, move down and rename.
     * A move removes the item and reinserts it beside its neighbour. For example, move up at
     * position 2 removes it and inserts it at 1. The first row cannot move up and the last cannot
     * move down. Every choice ends with a save and a rebuild, including delete while its
     * confirmation is still open.
     */
    public final void showActionMenu(final ButtonSetting item) {
        if (getContext() == null) {
            return;
        }
        ViewDialogs.getInstance().showChoiceDialog(getContext(), getString(R.string.choose), new CharSequence[]{getString(R.string.settings_erase_all_button),
                        getString(R.string.move_up), getString(R.string.move_down), getString(R.string.app_settings_display_custom_title)}, new IntSetter() {
                    @Override
                    public void set(int which) {
                        UserPreferences pref = UserPreferences.getInstance(getContext());
                        // The position is taken before any change, so the move branches reinsert
                        // relative to the original index.
                        int position = pref.getButtonSettings().indexOf(item);

                        if (which == 0) {
                            // Deletion waits for confirmation. The runnable removes the item,
                            // saves and rebuilds by itself, apart from the save at the end of this
                            // method.
                            ViewDialogs.getInstance().showConfirmDialog(getContext(), getString(R.string.notice_alert_title), new Runnable() {
                                @Override
                                public void run() {
                                    UserPreferences pref = UserPreferences.getInstance(getContext());
                                    pref.getButtonSettings().remove(item);
                                    pref.savePreferences(getContext());
                                    addActionRows(rootView);
                                }
                            });
                        } else if (which == 1) {
                            if (position > 0) {
                                pref.getButtonSettings().remove(item);
                                pref.getButtonSettings().add((position - 1), item);
                            }
                        } else if (which == 2) {
                            // The bound is size minus one. With three items, the row at index 2
                            // stays last.
                            if (position < pref.getButtonSettings().size() - 1) {
                                pref.getButtonSettings().remove(item);
                                pref.getButtonSettings().add((position + 1), item);
                            }
                        } else if (which == 3) {
                            // The label is saved and the rows rebuilt only when the text input
                            // reports a value.
                            ViewDialogs.getInstance().showTextInputWithValue(getContext(), getString(R.string.app_settings_display_custom_title), getString(R.string.button_http_request_title_hint),
                                    item.getLabel(), new OnStringValueChangedListener() {
                                        @Override
                                        public void onValueChanged(String text) {
                                            item.setLabel(text);
                                            UserPreferences pref = UserPreferences.getInstance(getContext());
                                            pref.savePreferences(getContext());
                                            addActionRows(rootView);
                                        }
                                    });
                        }

                        // This save and rebuild run after every branch, so moves take effect at
                        // once.
                        pref.savePreferences(getContext());

                        addActionRows(rootView);
                    }
                }
        );
    }

    /**
     * Sets which row controls show for an action id. Ids with a settings screen show the settings
     * button, id 40 shows the help button, ids 47 and 48 show the warning, and any other id hides
     * all three. Id 49 leaves visibility as it was. It also requests overlay or camera permissions
     * for some ids and shows a one-time camera test prompt for 46 and 62. For 101 and 117 it
     * writes a title with the addition's primary text into the row's value view.
     */
    public final void updateActionVisibility(View container, View row, ButtonSetting item, int actionId, boolean setDefSettings) {
        View buttonSettings = row.findViewById(R.id.buttonActionSettingsButton);
        View helpButton = row.findViewById(R.id.buttonActionTaskerHelp);
        View warning = row.findViewById(R.id.textViewButtonActionWarning);
        if (actionId == 42 || actionId == 101 || actionId == 117 || actionId == 118 || actionId == 106
                || actionId == 107 || actionId == 121 || actionId == 122 || actionId == 46 || actionId == 62) {
            buttonSettings.setVisibility(View.VISIBLE);
            warning.setVisibility(View.GONE);
            if (helpButton != null) {
                helpButton.setVisibility(View.GONE);
            }
        } else if (actionId == 40) {
            buttonSettings.setVisibility(View.GONE);
            warning.setVisibility(View.GONE);
            if (helpButton != null) {
                helpButton.setVisibility(View.VISIBLE);
            }
        } else if (actionId == 47 || actionId == 48) {
            buttonSettings.setVisibility(View.GONE);
            warning.setVisibility(View.VISIBLE);
            if (helpButton != null) {
                helpButton.setVisibility(View.GONE);
            }
        } else if (actionId != 49) {
            buttonSettings.setVisibility(View.GONE);
            warning.setVisibility(View.GONE);
            if (helpButton != null) {
                helpButton.setVisibility(View.GONE);
            }
        }
        // Ids 91 and 106 ask for the overlay permission each time this runs for them, including on
        // every rebuild.
        if (actionId == 91 || actionId == 106) {
            app.util.AppUtils.requestOverlayPermission(getContext(), false);
        }
        // Camera permission is requested only when not already granted. The granted and denied
        // results are ignored, and a rationale prompt simply continues the request.
        if ((actionId == 46 || actionId == 62 || actionId == 99) && getContext() != null) {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                Dexter.withContext(getContext())
                        .withPermission(Manifest.permission.CAMERA)
                        .withListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted(PermissionGrantedResponse response) {}

                            @Override
                            public void onPermissionDenied(PermissionDeniedResponse response) {}

                            @Override
                            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                                token.continuePermissionRequest();
                            }
                        }).check();
            }
        }
        if (actionId == 46 || actionId == 62) {
            // The flag is written before the dialog appears, so whatever the answer, the prompt
            // shows only the first time either id is applied. Yes opens CameraActivity and no does
            // nothing.
            if (!Prefs.getInstance().getBoolean(getContext(), "buttonTakePhotoTest", false)) {
                Prefs.getInstance().putBoolean(getContext(), "buttonTakePhotoTest", true);
                new AlertDialog.Builder(getContext(), R.style.MyAlertDialogStyle)
                        .setTitle(getString(R.string.notice_alert_title))
                        .setMessage(getString(R.string.button_take_photo_test))
                        .setCancelable(false)
                        .setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                startActivity(new Intent(getContext(), CameraActivity.class));
                            }
                        })
                        .setNegativeButton(getString(android.R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        })
                        .show();
            }
        }
        if (actionId == 101) {
            if (row instanceof ViewGroup) {
                // Finds the row's views whose resource name ends in value. The first one, if it is
                // a TextView, gets the localized action name, a dash and the addition's primary
                // text.
                ArrayList<View> views = AppUtils.findViewsByResourceNameEndsWith(getContext(), (ViewGroup) row, "value");
                if (views.size() > 0 && views.get(0) instanceof TextView) {
                    ((TextView) views.get(0)).setText(getString(R.string.ifttt_webhook) + " - " + item.getAddition().getPrimaryText());
                }
            }
        } else if (actionId == 117) {
            if (row instanceof ViewGroup) {
                ArrayList<View> views = AppUtils.findViewsByResourceNameEndsWith(getContext(), (ViewGroup) row, "value");
                if (views.size() > 0 && views.get(0) instanceof TextView) {
                    ((TextView) views.get(0)).setText(getString(R.string.button_action_http_request) + " - " + item.getAddition().getPrimaryText());
                }
            }
        }
    }

    /**
     * Returns true when the contacts permission is already held or the context is null. Otherwise
     * it starts a request and returns false at once, without waiting for the user's answer.
     */
    public static boolean checkContactsPermission(final Context context) {
        if (context == null) {
            return true;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            Dexter.withContext(context)
                    .withPermissions(
                            Manifest.permission.READ_CONTACTS
                    ).withListener(new MultiplePermissionsListener() {
                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                    token.continuePermissionRequest();
                }

                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {}
            }).check();
            return false;
        }
        return true;
    }

    /**
     * Requests SMS and contacts permissions in one batch and ignores the result. A null context
     * does nothing.
     */
    public static void requestSmsAndContactsPermissions(final Context context) {
        if (context == null) {
            return;
        }
        Dexter.withContext(context)
                .withPermissions(
                        Manifest.permission.SEND_SMS,
                        Manifest.permission.READ_CONTACTS
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                token.continuePermissionRequest();
            }

            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {}
        }).check();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration needs a context and uses the app's broadcast permission, so only senders
        // holding that permission reach the receiver. The flag stops a second registration on
        // later resumes.
        if (!receiverRegistered) {
            if (getContext() != null) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("e8c95da2-e1de-4e05-a51a-e48a0202b824");
                getContext().registerReceiver(actionReceiver, intentFilter, AppConstants.broadcastPermission, null, Context.RECEIVER_EXPORTED);
                receiverRegistered = true;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering throws when the receiver was not registered, for example when onResume had
        // no context. The exception is swallowed and the flag is reset either way.
        try {
            getContext().unregisterReceiver(actionReceiver);
        } catch (Exception e) {
        }
        receiverRegistered = false;
    }

    public static void openHelpPage(Context context) {
        if (context == null) {
            return;
        }
        // The page path is stored Base64-encoded and appended to the base URL. The URL then opens
        // with the same extras as openTaskerHelp.
        String url = AppConstants.getBaseUrl() + new String(Base64.decode("bm90aWZ5X2J1dHRvbi5waHA=", Base64.DEFAULT));
        Intent webIntent = new Intent(context, WebBrowserActivity.class);
        webIntent.putExtra("8a2e1c5d-ebcb-42f2-8d94-0fa6368e72ef", context.getString(R.string.help));
        webIntent.putExtra("09315f07-cb59-401d-a8be-da8e482d1a1b", 2);
        webIntent.putExtra("ae842c0b-bea5-4c7f-86f9-c7a4b4581b1a", url);
        context.startActivity(webIntent);
    }

    /**
     * Consumes pending state for four request codes. 10145 stores a string from the returned
     * plugin bundle as the setting's icon and saves. 10082 writes the chosen app's package into
     * the addition and saves. 10083 copies the picked phone row into the addition, saves and
     * rebuilds. 10099 only refreshes the pending row's controls.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10145 && resultCode == Activity.RESULT_OK && data != null) {
            UserPreferences pref = UserPreferences.getInstance(getContext());


            // This is the bundle extra key defined by the Locale plugin convention, which Tasker
            // also follows.
            Bundle extraInfo = data.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
            TaskerBundles.isValidBundle(extraInfo);

            // The icon is written only when the view, the bundle and a pending row all exist. The
            // save and the reset happen regardless.
            if (rootView != null && extraInfo != null && pendingView != null) {
                if (selectedSetting != null) {
                    selectedSetting.getAddition().setIcon(extraInfo.getString(CompanionAppLauncher.getFallbackPackage()));
                }
            }

            pref.savePreferences(getContext());

            pendingView = null;
            selectedSetting = null;
        } else if (requestCode == 10082 && resultCode == Activity.RESULT_OK && data != null) {
            Parcelable parcelable = data.getParcelableExtra("app");
            if (parcelable == null) {
                return;
            }
            Application app = (Application) parcelable;
            String packageName = app.getPackageName();
            UserPreferences pref = UserPreferences.getInstance(getContext());
            if (selectedSetting != null) {
                selectedSetting.getAddition().setTertiaryText(packageName);
            }
            pref.savePreferences(getContext());
        } else if (requestCode == 10083 && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            // The picked phone row gives the number the call action dials and the name shown in the row.
            Cursor cursor = getContext().getContentResolver().query(data.getData(), new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                // Indexes follow the projection order: 0 is the number, 1 the display name. If no
                // row is found, nothing is written.
                if (cursor.moveToFirst() && selectedSetting != null) {
                    selectedSetting.getAddition().setFooterText(cursor.getString(0));
                    selectedSetting.getAddition().setPrimaryText(cursor.getString(1));
                    UserPreferences.getInstance(getContext()).savePreferences(getContext());
                    addActionRows(rootView);
                }
                // The cursor is closed whether or not a row was read.
                cursor.close();
            }
            selectedSetting = null;
        } else if (requestCode == 10099) {
            // This branch ignores resultCode, so the pending state is also cleared when the editor
            // is cancelled. The refresh needs both the root view and the pending row.
            if (rootView != null && pendingView != null) {
                if (selectedSetting != null) {
                    updateActionVisibility(rootView, pendingView, selectedSetting, selectedSetting.getActionId(), false);
                }
            }
            pendingView = null;
            selectedSetting = null;
            pendingPosition = 0;
        }
    }

    /**
     * Activities hosting this fragment must implement it. It adds nothing beyond
     * ReminderListCallbacks, which supplies the onAction used by the receiver.
     */
    public interface ButtonFragmentHost extends ReminderListCallbacks {}
}
