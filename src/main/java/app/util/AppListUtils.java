/*
 * Builds and wires the rows of an app list and the actions behind them. withCustomEntries merges
 * custom definitions into the supported-app list. createRowView inflates one row per Application
 * and fills in its name, icon, details and buttons. Taps on a row call openSettings, and long taps
 * or the add button call showActionDialog. Every change to an app is saved through the
 * UserPreferences singleton and then announced with a local broadcast built by
 * AppUtils.newActionIntent("10001"), so listeners can rebuild the list. The native SMS entry first
 * passes through requestSmsPermission.
 */
package app.util;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.mc.notify.R;
import com.mc.notify.model.Application;
import com.mc.notify.model.ApplicationCall;
import com.mc.notify.model.ApplicationCustom;
import com.mc.notify.model.UserPreferences;
import com.mc.notify.ui.appsettings.AppSettingsBaseActivity;

import app.codec2.AppConstants;
import app.settings3.AppSettings;
import app.storage.Prefs;
import app.util2.AppUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppListUtils {
	
	public AppListUtils() {}

	/**
	 * returns list of apps containing custom app definitions
	 * @param apps list of supported apps
	 * @param customEntries hashmap of (packageName, List of ApplicationCustom) custom app definitions
	 * @return modified list of apps containing custom app definitions, each placed before its app
	 */
	public static List<Application> withCustomEntries(List<Application> apps, HashMap<String, List<ApplicationCustom>> customEntries) {
		// Each app's custom entries are placed directly before it, in list order. For example,
		// apps [A, B] with {A: [a1, a2]} give [a1, a2, A, B]. Apps without an entry are copied as
		// they are.
		List<Application> list = new ArrayList<Application>();
		for(Application app:apps) {
			List<ApplicationCustom> lista = customEntries.get(app.getPackageName());
			if(lista!=null) {
				for(ApplicationCustom a:lista) {
					list.add(a);
				}
			}
			list.add(app);
		}
		return list;
	}

	/**
	 * sets the given ImageView as grayscaled
	 * @param iv the ImageView
	 */
	public static void applyGrayscale(ImageView iv) {
		ColorMatrix matrix = new ColorMatrix();
		// A saturation of 0 drops all colour. The alpha of 128, about half of 255, dims the icon
		// as well.
		matrix.setSaturation(0);
		iv.setColorFilter(new ColorMatrixColorFilter(matrix));
		iv.setImageAlpha(128);
	}

	/**
	 * clears the grayscale effect set to the given ImageView
	 * @param iv the ImageView
	 */
	public static void clearGrayscale(ImageView iv) {
		iv.setColorFilter(null);
		// Both the filter and the alpha set by applyGrayscale must be undone, because rows can
		// show the same ImageView for apps that differ in disabled state.
		iv.setImageAlpha(255);
	}

	/**
	 * Asks for RECEIVE_SMS through Dexter and runs onGranted only once the permission is granted.
	 * A permanent denial shows an info dialog. A plain denial does nothing more.
	 */
	public final void requestSmsPermission(final Context context, final Runnable onGranted) {
		if(context!=null) {
			Dexter.withContext(context)
					.withPermission(Manifest.permission.RECEIVE_SMS)
					.withListener(new PermissionListener() {
						@Override
						public void onPermissionGranted(PermissionGrantedResponse response) {
							if(onGranted!=null) onGranted.run();
						}
						@Override
						public void onPermissionDenied(PermissionDeniedResponse response) {
							if(response.isPermanentlyDenied()) {
								new AlertDialog.Builder(context, R.style.MyAlertDialogStyle).setTitle(context.getString(R.string.notice_alert_title))
										.setMessage(R.string.sms_permission_warning)
										.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {}
										}).show();
							}
						}
						@Override
						public void onPermissionRationaleShouldBeShown(PermissionRequest request, PermissionToken token) {
							// No rationale is shown; the request simply goes on to the system
							// prompt.
							token.continuePermissionRequest();
						}
					}).check();
		} else if(onGranted!=null){
			Toast.makeText(context, "Please retry", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * creates and returns the list row View of an app
	 * @param context the current Context
	 * @param application the Application
	 * @return the View
	 */
	public View createRowView(final Context context, final Application application) {
		// The row is made focusable and clickable so that both the click listener and the
		// long-click listener below can fire.
		View v = View.inflate(context, R.layout.list_row_layout, null);
		v.setFocusable(true);
		v.setClickable(true);
		v.setLongClickable(true);
		try {
			PackageManager pm = context.getPackageManager();
			ImageView iconView;
			String name = "";
			TextView appName=(TextView) v.findViewById(R.id.appName);
			UserPreferences up = UserPreferences.getInstance(context);
			v.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					showActionDialog(context, application);
					return true;
				}
			});
			v.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					openSettings(context, application);
				}
			});
			// Read once and used further down to decide whether the PRO band is hidden.
			int appId = AppSettings.getInstance().getCachedId(context);
			// set appName
			try {
				iconView = (ImageView) v.findViewById(R.id.appIcon);
				if(AppConstants.SMS_NATIVE_PACKAGE.equals(application.getPackageName())) {
					name = context.getString(R.string.app_sms_native);
					Glide.with(context).load(R.drawable.icon_sms_native).into(iconView);
				} else if(AppConstants.GENERIC_APP_PACKAGE.equals(application.getPackageName())) {
					name = context.getString(R.string.app_generic);
					Glide.with(context).load(R.drawable.icon_app_generic).into(iconView);
				} else {
					// For an app that is not installed, this lookup throws, which skips the rest
					// of this block and leaves the name and icon unset. The label it finds is also
					// stored on the model through setLabel.
					ApplicationInfo info = pm.getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
					name = pm.getApplicationLabel(info).toString();
					application.setLabel(name);
					Glide.with(context).load(pm.getApplicationIcon(info)).into(iconView);
				}

				if(application.isDisabled()) {
					applyGrayscale(iconView);
				} else {
					clearGrayscale(iconView);
				}


				// display custom app name if custom
				if((application instanceof ApplicationCustom)) {
					if (application.isContactFilterEnabled()) {
						name += " - "+application.getContactName();
					} else if(!application.isIgnoreSaturday() && !application.isIgnoreSunday() && application.isIgnoreMonday() && application.isIgnoreTuesday() && application.isIgnoreWednesday() && application.isIgnoreThursday() && application.isIgnoreFriday()) {
						name += " - "+context.getString(R.string.app_custom_weekend_title);
					} else {
						name += " - "+context.getString(R.string.app_custom_title);
					}
				}
				appName.setText(name);
			} catch (Exception e) {
				// the row keeps its defaults when the app can't be resolved
			}
			// A non-empty summary text replaces the name built above. This check runs even when
			// the name lookup failed.
			if(!application.getSummaryText().isEmpty()) {
				appName.setText(application.getSummaryText());
			}

			TextView appDetails=(TextView) v.findViewById(R.id.appDetails);
			// The snooze value is joined with the unit string, for example 30 gives "30 " followed
			// by that unit. A value of 0, or a supported device with no pending notifications,
			// shows the repeat text instead. A disabled app shows only the disabled text.
			String details = application.getSnoozeMinutes()+" "+context.getString(R.string.sec);
			if(application.getSnoozeMinutes()==0 || (up.isSupportedDevice()&&application.getPendingCount()==0)) {
				details=context.getString(R.string.main_screen_app_repeat);
			}
			appDetails.setText(application.isDisabled()?context.getString(R.string.disabled):details);
			// custom notifications
			Button addCustom = (Button) v.findViewById(R.id.buttonAddCustom);
			// Hidden by default. It is made visible further down only for plain apps that have no
			// custom entries and are not an ApplicationCall.
			addCustom.setVisibility(View.GONE);
			addCustom.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showActionDialog(context, application);
				}
			});

			if(!(application instanceof ApplicationCustom)) {
				TextView textView = (TextView) v.findViewById(R.id.textViewPriority);
				textView.setVisibility(View.INVISIBLE);
				ImageView ivUp = (ImageView) v.findViewById(R.id.imageViewUp);
				ivUp.setVisibility(View.INVISIBLE);
				ImageView ivDown = (ImageView) v.findViewById(R.id.imageViewDown);
				ivDown.setVisibility(View.INVISIBLE);
				ImageView imageView = (ImageView) v.findViewById(R.id.imageViewPROBand);
				// the PRO band is only shown on the generic app
				if(!AppConstants.GENERIC_APP_PACKAGE.equals(application.getPackageName())||appId==AppSettings.fourthByteTable[47]) {
					imageView.setVisibility(View.INVISIBLE);
				}

				// When custom entries exist for this package, the base app is matched after them,
				// so it is labelled as last in priority.
				List<ApplicationCustom> lista = UserPreferences.getInstance(context).getCustomApplications().get(application.getPackageName());
				if(lista!=null&&lista.size()>0) {
					textView.setVisibility(View.VISIBLE);
					textView.setText(String.valueOf(context.getString(R.string.app_list_last_priority)));
				} else if(!(application instanceof ApplicationCall)) {
					addCustom.setVisibility(View.VISIBLE);
				}
			} else {
				final ApplicationCustom application_ = (ApplicationCustom) application;
				ImageView ivUp = (ImageView) v.findViewById(R.id.imageViewUp);
				ImageView ivDown = (ImageView) v.findViewById(R.id.imageViewDown);
				// The up and down arrows are hidden at the ends of the custom list. A custom entry
				// that is both first and last has no order to change, so its priority label is
				// hidden too.
				boolean isFirst = UserPreferences.getInstance(context).isFirstCustom(application_);
				boolean isLast = UserPreferences.getInstance(context).isLastCustom(application_);
				if(isFirst) {
					ivUp.setVisibility(View.INVISIBLE);
				}
				if(isLast) {
					ivDown.setVisibility(View.INVISIBLE);
				}
				if(isFirst&&isLast) {
					((TextView) v.findViewById(R.id.textViewPriority)).setVisibility(View.INVISIBLE);
				}
				ivUp.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The new order is saved first, and then the broadcast lets the list
						// rebuild with the moved row.
						UserPreferences.getInstance(context).moveCustomUp(application_);
						UserPreferences.getInstance(context).savePreferences(context);
						Intent intent = AppUtils.newActionIntent("10001");
						LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
					}
				});
				ivDown.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UserPreferences.getInstance(context).moveCustomDown(application_);
						UserPreferences.getInstance(context).savePreferences(context);
						Intent intent = AppUtils.newActionIntent("10001");
						LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
					}
				});
				if(appId==AppSettings.fourthByteTable[47]) {
					((ImageView) v.findViewById(R.id.imageViewPROBand)).setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			// Any failure after inflation still returns the row, set up only as far as it got.
			e.printStackTrace();
		}

		return v;
	}

	public final void openSettings(final Context context, final Application application) {
		// For the SMS entry, the settings screen opens only after the permission is granted.
		if(AppConstants.SMS_NATIVE_PACKAGE.equals(application.getPackageName())) { // check SMS permission
			requestSmsPermission(context, new Runnable() {
				public void run() {
					// The app is passed as the "app" extra produced by storeExtra. The screen is
					// started for a result with request code 10001.
					Intent i = AppSettingsBaseActivity.createSettingsIntent(context);
					i.putExtra("app", UserPreferences.getInstance(context)
							.storeExtra(application));
					AppUtils.startActivityForResultIfPossible(context, i, 10001);
				}
			});
		} else {
			Intent i = AppSettingsBaseActivity.createSettingsIntent(context);
			i.putExtra("app", UserPreferences.getInstance(context)
					.storeExtra(application));
			AppUtils.startActivityForResultIfPossible(context, i, 10001);
		}
	}

	// show dialog
	public final void showActionDialog(final Context context, final Application application) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);
			builder.setTitle(context.getString(R.string.main_choose_action));
			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, R.layout.select_dialog_item_compact);
			// The order of these entries fixes the which index handled below: 0 open, 1
			// disable/enable, 2 delete, 3 add custom contact.
			arrayAdapter.add(context.getString(R.string.open));
			arrayAdapter.add(context.getString(R.string.disable_enable));
			arrayAdapter.add(context.getString(R.string.main_delete_app));
			arrayAdapter.add(context.getString(R.string.main_add_custom_contact));
			builder.setNegativeButton(context.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, int which) {
					if(which == 1) {
						// Toggles the disabled flag. Re-enabling the SMS entry asks for the
						// permission again, with no callback.
						application.setDisabled(!application.isDisabled());

						if(application.isDisabled()) {
							Toast.makeText(context, R.string.disabled, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, R.string.enabled, Toast.LENGTH_SHORT).show();
							if(application.getPackageName().equals(AppConstants.SMS_NATIVE_PACKAGE)) { // check SMS permission
								requestSmsPermission(context, null);
							}
						}
						UserPreferences.getInstance(context).savePreferences(context);
						Intent intent = AppUtils.newActionIntent("10001");
						LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
						dialog.dismiss();
					} else if (which ==2) { // delete
						UserPreferences up = UserPreferences.getInstance(context);
						// The native SMS and generic entries are never removed. They are disabled,
						// and a flag is stored under their own Prefs key. Every other app is
						// removed from the preferences.
						if(AppConstants.SMS_NATIVE_PACKAGE.equals(application.getPackageName())) {
							application.setDisabled(true);
							Prefs.getInstance().putBoolean(context, "2ce7f641-6071-46d7-9f80-becc7b16470e", true);
						} else if(AppConstants.GENERIC_APP_PACKAGE.equals(application.getPackageName())) {
							application.setDisabled(true);
							Prefs.getInstance().putBoolean(context, "e8337c54-edb1-4faa-93e5-78c6639323f8", true);
						} else {
							up.removeApplication(application);
						}
						UserPreferences.getInstance(context).savePreferences(context);
						Intent intent = AppUtils.newActionIntent("10001");
						LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
						dialog.dismiss();
					}else if (which ==3) {
						if(AppConstants.GENERIC_APP_PACKAGE.equals(application.getPackageName())) {
							Toast.makeText(context, "Cannot customize generic app!", Toast.LENGTH_SHORT).show();
						} else {
							// The package name is broadcast so that a listener can start adding a
							// custom entry for this app.
							Intent intent = AppUtils.newActionIntent("e6f9fcef-fd4f-4c3c-8956-5f93ea93dec9");
							intent.putExtra("packageName", application.getPackageName());
							LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
							dialog.dismiss();
						}
					} else if (which == 0) {
						openSettings(context, application);
						dialog.dismiss();
					}
				}
			});
			builder.show();
	}

}
