/*
 * Builds the help screen. On create it requests a set of runtime permissions through Dexter and
 * fetches help data from the server with AsyncHttpClient. On the main thread it then fills the
 * bugs, tags, support-queue and translator sections from the parsed HelpResponse. A notification
 * self-check posts test notification 29 and waits up to two seconds on a CountDownLatch that
 * notificationReceiver counts down when a broadcast with the matching action arrives. The receiver
 * is registered in onResume and removed in onPause, so a confirmation is only seen while the
 * screen is resumed. Static accessors let the anonymous inner classes reach the fields, and the
 * options menu leads to the forum, what's new, contact support or the crash log sender.
 */
package com.mc.notify.ui.help;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.mc.notify.R;
import com.mc.notify.model.UserPreferences;
import com.mc.notify.ui.MainActivity;
import com.mc.notify.ui.WebBrowserActivity;
import com.mc.notify.ui.settings.SettingsActivity;

import cz.msebera.android.httpclient.Header;



import app.codec2.AppConstants;

import app.reflect2.HelpTag;
import app.reflect2.TelegramChannelOpener;

import app.strings5.ViewDialogs;

import app.storage.BackupHelper;

import actions.LogReportSender;

import forum.ForumAvailability;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class HelpCenterActivity extends AppCompatActivity {
	public ViewGroup containerResults;
	public ViewGroup containerTags;
	public ViewGroup containerBugs;
	public ViewGroup contactSupportQueueContainer;
	public ViewGroup containerTranslateContributors;
	/**
	 * Latch of the most recent self-check click, counted down by notificationReceiver. Each
	 * waiting thread compares its own latch against this field, so a newer click replaces older
	 * ones.
	 */
	public CountDownLatch selfCheckLatch;
	/**
	 * Set from the launch intent. When true, every translator row stays visible and the first
	 * successful load scrolls to that section, then clears the flag so later loads do not scroll
	 * again.
	 */
	public boolean translateContributors;

	/**
	 * Runs one Dexter check for phone, contacts, location and network permissions. Results arrive
	 * asynchronously, so the overlay request at the end is made without waiting for them.
	 */
	public final void requestPermissions() {
		UserPreferences userPreferences = UserPreferences.getInstance(getApplicationContext());

		Collection<String> list=new ArrayList<>();
        list.add("android.permission.READ_PHONE_STATE");
        list.add("android.permission.READ_CONTACTS");
        list.add("android.permission.ACCESS_COARSE_LOCATION");
        list.add("android.permission.ACCESS_FINE_LOCATION");
        list.add("android.permission.ACCESS_NETWORK_STATE");
		// The two Bluetooth runtime permissions only exist from API 31, so they are requested only
		// there.
		if(android.os.Build.VERSION.SDK_INT>=31) {
			list.add(Manifest.permission.BLUETOOTH_SCAN);
			list.add(Manifest.permission.BLUETOOTH_CONNECT);
		}
		
		
		MultiplePermissionsListener multiplePermissionsListener = new MultiplePermissionsListener() {
			@Override
			public void onPermissionsChecked(MultiplePermissionsReport report) {
				// Only a permanent denial gets a dialog, because the system will not ask again.
				// Its OK button just closes it; plain denials and grants pass silently.
				if (report.isAnyPermissionPermanentlyDenied()) {

					AlertDialog.Builder builder = new AlertDialog.Builder(HelpCenterActivity.this,R.style.MyAlertDialogStyle);
					builder.setTitle(getString(R.string.notice_alert_title));
					builder.setMessage(R.string.help_notify_miui_permission_title)
							.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {

								}
							});
					builder.show();
				}
			}
			@Override
			public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
				// Continues straight to the system prompt, without a custom explanation, whenever
				// a rationale would be due.
				token.continuePermissionRequest();
			}
		};
		MultiplePermissionsListener composite = multiplePermissionsListener;
		PermissionRequestErrorListener errorListener = new PermissionRequestErrorListener() {
			@Override
			public void onError(DexterError error) {
				Toast.makeText(HelpCenterActivity.this, "Error occurred! ", Toast.LENGTH_SHORT).show();
			}
		};
		// onSameThread makes Dexter call the listeners on the calling main thread, so the dialog
		// and toast can be built directly in them.
		Dexter.withContext(this)
				.withPermissions(list)
				.withListener(composite)
				.withErrorListener(errorListener)
				.onSameThread()
				.check();
		
		app.util.AppUtils.requestOverlayPermission(this, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		// Applied before setContentView so the inflated layout and the toolbar title below resolve
		// strings in the chosen language.
		app.util.AppUtils.applyLanguage(this);
		
		if(getIntent()!=null){
			// Read before the layout is set, because it decides the soft-input mode below and how
			// many translator rows are shown later.
			translateContributors=getIntent().getBooleanExtra("translateContributors",false);
		}
		if(translateContributors){
			// Keeps the keyboard hidden when the screen opens for the translator list.
			this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); 
		}
		setContentView(R.layout.activity_help_center);
		
		Toolbar toolbar=findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getResources().getString(R.string.help));
		int primaryDarkColor= ContextCompat.getColor(this,R.color.toolbarTab);
		app.util2.AppUtils.applyStatusBarColor(this.getWindow(),primaryDarkColor);
		toolbar.setBackgroundColor(primaryDarkColor);

		UserPreferences userPreferences = UserPreferences.getInstance(this);

		containerResults =findViewById(R.id.containerResults);
		// Bugs title, support queue and translator button start hidden. Only the server response
		// shows them again, so a failed request leaves them hidden.
		findViewById(R.id.textViewTitleRecentBugs).setVisibility(View.GONE);
		containerTags=findViewById(R.id.containerTags);
		containerBugs=findViewById(R.id.containerBugs);
		contactSupportQueueContainer=findViewById(R.id.contactSupportQueueContainer);
		containerTranslateContributors=findViewById(R.id.containerTranslateContributors);
		
		contactSupportQueueContainer.setVisibility(View.GONE);
		// Nothing in this activity makes the results parent visible again.
		findViewById(R.id.containerParentResults).setVisibility(View.GONE);
		
		findViewById(R.id.buttonTranslateContributorsShowMore).setVisibility(View.GONE);

		AsyncHttpClient client = new AsyncHttpClient();
		
		// Server base URL plus a fixed path suffix that the anonymous object returns from
		// toString. Its field t is assigned but not read anywhere in this activity.
		String url=AppConstants.getServerUrl()+new Object() {
			public int t;@Override public String toString() {t = -356381255;return new String(new byte[]{104, 101, 108, 112, 47, 99, 111, 109, 109, 111, 110});}
		}.toString();
		// The request runs asynchronously. onFailure does nothing, so on any failure the sections
		// keep their hidden state.
		client.get(url,
				new AsyncHttpResponseHandler() {
	
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {

						String resultString = null;
						try {
							// Decodes with the platform default charset. A null body, bad JSON or
							// any exception thrown while parsing is caught below and leaves the
							// screen unchanged.
							resultString = new String(responseBody);
							final HelpResponse response = new Gson().fromJson(resultString, HelpResponse.class);
							if (response != null) {
								// All view changes are posted to the main looper so they run on
								// the UI thread whatever thread delivers the callback.
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									@SuppressLint({"StringFormatInvalid", "StringFormatMatches"})
									@Override
									public void run() {
										// Clearing first means a repeated response replaces the
										// rows instead of duplicating them.
										getBugsContainer(HelpCenterActivity.this).removeAllViews();
										// The bugs title shows only when the response lists at
										// least one bug.
										findViewById(R.id.textViewTitleRecentBugs).setVisibility(response.getBugs().size() > 0 ? View.VISIBLE : View.GONE);
										for (String tag : response.getBugs()){
											// Inflated against the container with attachToRoot
											// false so the row gets the container's layout params,
											// then added explicitly below.
											TextView textViewTag = (TextView) LayoutInflater.from(HelpCenterActivity.this).inflate(R.layout.help_center_tag_item, getBugsContainer(HelpCenterActivity.this), false);
											textViewTag.setText(tag);
											textViewTag.setTextColor(ContextCompat.getColor(HelpCenterActivity.this,R.color.red));
											getBugsContainer(HelpCenterActivity.this).addView(textViewTag);
										}
										getTagsContainer(HelpCenterActivity.this).removeAllViews();
										for (final HelpTag tag :  response.getTags()) {
											TextView textViewTag = (TextView) LayoutInflater.from(HelpCenterActivity.this).inflate(R.layout.help_center_tag_item, getTagsContainer(HelpCenterActivity.this), false);
											textViewTag.setText("\u2022 "+tag.title);
											textViewTag.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View view) {
													// Each tag opens WebBrowserActivity with the help
													// title, the value 2 and the tag URL. These are the
													// same three extra keys the power-saving button
													// uses.
													Intent intent = new Intent(HelpCenterActivity.this, WebBrowserActivity.class);
													intent.putExtra("8a2e1c5d-ebcb-42f2-8d94-0fa6368e72ef", getString(R.string.help));
													intent.putExtra("09315f07-cb59-401d-a8be-da8e482d1a1b", 2);
													intent.putExtra("ae842c0b-bea5-4c7f-86f9-c7a4b4581b1a", tag.url);
													startActivity(intent);
												}
											});
											
											getTagsContainer(HelpCenterActivity.this).addView(textViewTag);
										}

										getContactSupportQueueContainer(HelpCenterActivity.this).setVisibility(View.VISIBLE);
										ProgressBar progressBarContactSupportQueue=findViewById(R.id.progressBarContactSupportQueue);
										// The max is one above queueMax, so a full queue never
										// fills the bar. For example, queueMax 9 with counter 9
										// gives max 10 and progress 9, 90 percent.
										progressBarContactSupportQueue.setMax(response.getQueueMax()+1);
										progressBarContactSupportQueue.setProgress(response.getQueueCounter());
										// Color comes from counter over queueMax. With queueMax
										// 10, a counter of 6 or more is red, 4 or 5 is orange and
										// below 4 is green.
										if(response.getQueueCounter()*1.0f/response.getQueueMax()>=0.6){
											progressBarContactSupportQueue.setProgressTintList(ColorStateList.valueOf(0xFFFF0000));
										}
										else if(response.getQueueCounter()*1.0f/response.getQueueMax()>=0.4){
											progressBarContactSupportQueue.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#ff9800")));
										}
										else{
											progressBarContactSupportQueue.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#4caf50")));
										}
										TextView textViewContactSupportQueue=findViewById(R.id.textViewContactSupportQueue);
										try {
											String hint;
											// Hint value 1 uses the bundled string; any other
											// value shows the server's own hint text.
											if(response.getQueueHint()==1){
												hint=getString(R.string.helpcenter_queue_hint1);
											}
											else{
												hint=response.getQueueHintManual();
											}
											textViewContactSupportQueue.setText(String.format(getString(R.string.helpcenter_queue_title),String.valueOf(response.getQueueCounter()))+"\n"+hint);
										}
										catch (Exception ex){
											// Fallback when getting or formatting the localized
											// strings throws, for example a translation whose
											// placeholder does not match. It still shows the
											// counter.
											textViewContactSupportQueue.setText(String.format("%s other users asked for help!",String.valueOf(response.getQueueCounter()))+"\nWe may not be able to reply you soon, please remember to check the common questions");
										}
										
										getTranslateContributorsContainer(HelpCenterActivity.this).removeAllViews();
										// Row index used below to limit how many translator rows
										// start visible.
										int i=0;
										final LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE );
										
										for (final HelpResponse.TranslationEntry translation :  response.getTranslations()) {
											View list_row_view = vi.inflate(R.layout.list_row_translate_contrib, null); 
											TextView textViewName=list_row_view.findViewById(R.id.textViewName);
											try {
												// Re-encodes the name as ISO-8859-1 bytes and
												// decodes them with the default charset. This
												// repairs text whose UTF-8 bytes were read as
												// Latin-1, for example bytes C3 A9 shown as two
												// characters become one accented letter again. If it
												// throws, the name view keeps its layout text.
												textViewName.setText(new String(translation.getName().getBytes("ISO-8859-1"))+" ("+translation.getLanguage()+")");
											}
											catch (Exception ex){
												
											}
											TextView textViewCount=(TextView)list_row_view.findViewById(R.id.textViewCount);
											textViewCount.setText(String.valueOf(translation.getCount())); 
											// Outside translator mode, indexes 0 to 10 stay
											// visible and later rows are hidden. With 15 entries,
											// 11 rows show and 4 wait for the show-more button.
											if(!isTranslateContributors(HelpCenterActivity.this) && i > 10 ) {
												list_row_view.setVisibility(View.GONE);
											}
											getTranslateContributorsContainer(HelpCenterActivity.this).addView(list_row_view);
											i++;
										}
										
										if(isTranslateContributors(HelpCenterActivity.this)){
											// Posted so the scroll runs after layout has given
											// containerTranslate its final top position.
											findViewById(R.id.scrollView).post(new Runnable() {
												@Override
												public void run() {
													findViewById(R.id.scrollView).scrollTo(
														0,
														findViewById(R.id.containerTranslate).getTop()
													);
												}
											});
											setTranslateContributors(HelpCenterActivity.this, false);
										}
										else{
											// The button shows only when there are more than 11
											// entries.
											findViewById(R.id.buttonTranslateContributorsShowMore).setVisibility(response.getTranslations().size() > 11 ? View.VISIBLE : View.GONE);
										}
									}
								});
							}
						} catch (Exception e) {
	
						}
	
					}
	
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
	
					}
	
				});
		
		
		
		findViewById(R.id.buttonTranslateContributorsShowMore).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reveals every translator row, including ones hidden by the index limit, then
				// hides the button because nothing is left to show.
				for(int i=0,icount=HelpCenterActivity.getTranslateContributorsContainer(HelpCenterActivity.this).getChildCount();i<icount;i++){
					HelpCenterActivity.getTranslateContributorsContainer(HelpCenterActivity.this).getChildAt(i).setVisibility(View.VISIBLE);
				}
				findViewById(R.id.buttonTranslateContributorsShowMore).setVisibility(View.GONE);
			}
		});
		
		findViewById(R.id.buttonContactSupport).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openContactSupport();
			}
		});
		
		findViewById(R.id.buttonKnownBugs).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view1) {
				// Shows the known-bugs notice. Its action opens the what's-new screen through
				// MainActivity.
				ViewDialogs.getInstance().showMessageWithAction(HelpCenterActivity.this,getString(R.string.notice_alert_title),getString(R.string.help_known_bugs_hint),new Runnable() {
					@Override
					public void run() {
						MainActivity.showWhatsNew(HelpCenterActivity.this);
					}
				});
			}
		});
		
		// Strips a leading number prefix from every TextView tagged titleNumbered. Each tagged
		// title needs at least three characters for the substring check.
		List<View> titleNumberedViews=app.util2.AppUtils.findViewsByTagEquals((ViewGroup)findViewById(R.id.scrollView), "titleNumbered");
		for(View _view: titleNumberedViews){
			if(_view instanceof TextView){
				TextView view=(TextView)_view;
				String title=view.getText().toString();
				// Looks for a closing parenthesis in characters one and two. For "1) Setup", the
				// characters are ") " and the title becomes "Setup". For "12) Tips", they are "2)"
				// and the trimmed result is "Tips".
				if(title.substring(1,3).contains(")")) {
					title=title.substring(3).trim();
				}
				view.setText(title);
			}
		}
		
		findViewById(R.id.buttonHelpSocialTelegramChannel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TelegramChannelOpener.open(HelpCenterActivity.this);
			}
		});
		
		// The vendor-specific help row gets a click handler only on that vendor's system and is
		// hidden everywhere else.
		if(app.util2.AppUtils.isXiaomiMiui()) {
			findViewById(R.id.buttonMIUIHelp).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent=new Intent(HelpCenterActivity.this, MIUIHelpActivity.class);
					startActivity(intent);
				}
			});
		}
		else{
			findViewById(R.id.relativeHelpMIUI).setVisibility(View.GONE);
		}
		
		// Posts a test notification carrying the testNotify extra, then waits for the receiver to
		// confirm through the latch.
		findViewById(R.id.buttonNoNotificationsSelfCheck).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle bundle=new Bundle();
				bundle.putBoolean("testNotify",true);
				Notification notification = new NotificationCompat.Builder(getApplicationContext(), "Test")
						.setContentTitle(getString(R.string.app_name_short))
						.setContentText(getString(R.string.test_notify_button))
						.setSmallIcon(R.drawable.running)
						.setExtras(bundle)
						.build();
				// A fresh latch per click. Storing it in the field means an earlier click's thread
				// no longer matches and stays silent.
				final CountDownLatch latch=new CountDownLatch(1);
				selfCheckLatch=latch;
				NotificationManager mgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				if (mgr != null) {
					// From API 26, a notification whose channel does not exist is not shown, so
					// the Test channel is created before posting.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						final NotificationChannel notificationChannel = new NotificationChannel(notification.getChannelId(), "Test",
								NotificationManager.IMPORTANCE_HIGH);
						mgr.createNotificationChannel(notificationChannel);
					}
					// The fixed id 29 lets the receiver cancel exactly this notification when
					// confirmation arrives.
					mgr.notify(29, notification);
				}
				// The wait runs on its own thread. The receiver is registered without a handler
				// and so runs on the main thread; blocking that thread would stop the confirmation
				// from being delivered.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							latch.await(2, TimeUnit.SECONDS);
						} catch (InterruptedException e) {
						}
						// A count still above zero means no broadcast arrived in time (or the wait
						// was interrupted), so the failure dialog is shown; only the latest click
						// reports, as the receiver counts down its latch alone.
						if(latch.getCount()>0 && latch==selfCheckLatch){
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									AlertDialog.Builder builder = new AlertDialog.Builder(HelpCenterActivity.this,R.style.MyAlertDialogStyle);
									builder
										.setMessage(getString(R.string.help_notification_selfcheck_failed_message))
										.setTitle(getString(R.string.help_notification_selfcheck_failed_title))
										.setIconAttribute(android.R.attr.alertDialogIcon)
										.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												// Opens the notification listener settings so the
												// user can grant the access the check depends on.
												startActivity(new Intent(android.provider.Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
											}
										});
									builder.show();
								}
							});
						}
					}
				}).start();
			}
		});
		

		findViewById(R.id.buttonNoNotificationsOpenSettings).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(android.provider.Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
			}
		});
		
		findViewById(R.id.buttonPowerSavingTutorial).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(HelpCenterActivity.this, WebBrowserActivity.class);
				intent.putExtra("8a2e1c5d-ebcb-42f2-8d94-0fa6368e72ef", getString(R.string.help));
				intent.putExtra("09315f07-cb59-401d-a8be-da8e482d1a1b", 2);
				// The URL adds the manufacturer, lowercased with spaces turned into hyphens, and
				// the system language. For example, "Some Brand" becomes vendor=some-brand.
				intent.putExtra("ae842c0b-bea5-4c7f-86f9-c7a4b4581b1a", AppConstants.getHelpBaseUrl()+"help/powersavingVendor.php?vendor="+android.os.Build.MANUFACTURER.toLowerCase().replaceAll(" ","-")+"&lang="+ app.util2.AppUtils.getSystemLanguage());
				startActivity(intent);
			}
		});
		((TextView)findViewById(R.id.textViewIconContribute)).setText(Html.fromHtml(getString(R.string.iconContribute)));
		((TextView)findViewById(R.id.textViewMapContribute)).setText(Html.fromHtml(getString(R.string.mapContribute)));
		((TextView)findViewById(R.id.textViewRTLContribute)).setText(Html.fromHtml(getString(R.string.rtlContribute)));
		// Permissions are requested on every create, after all views and listeners are wired.
		requestPermissions();
		
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			// When userPreferences.isEnabled() is false on API 26 and above, a non-cancelable
			// dialog appears after 400 ms. OK opens SettingsActivity with enableForegroundMode set
			// and finishes this screen.
			if(!userPreferences.isEnabled()){
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(HelpCenterActivity.this,R.style.MyAlertDialogStyle);
						builder
								.setTitle(getString(R.string.notice_alert_title))
								.setMessage(getString(R.string.help_solution1_3))
								.setCancelable(false)
								.setPositiveButton(getString(android.R.string.ok),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,
																	int id) {
													Intent intent = new Intent(HelpCenterActivity.this, SettingsActivity.class);
													intent.putExtra("enableForegroundMode", true);
													startActivity(intent);
													HelpCenterActivity.this.finish();
												}
										});
						builder.create().show();
					}
				}, 400);
			}
		}
		
		
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			// A launch with notificationsSelfCheck set clicks the self-check button after 400 ms,
			// taking the same path as a user tap.
			if(bundle.getBoolean("notificationsSelfCheck")){
				findViewById(R.id.buttonNoNotificationsSelfCheck).postDelayed(new Runnable() {
					@Override
					public void run() {
						findViewById(R.id.buttonNoNotificationsSelfCheck).performClick();
					}
				},400);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_help, menu);

		// The crash log item is shown only if the stack-trace file exists and was modified within
		// 172800 seconds, that is 48 hours. The millisecond product, 172800000, fits in an int.
		MenuItem itemSendCrashLog=menu.findItem(R.id.action_send_crash_log);
		File currentLogfile = BackupHelper.getStacktraceLogFile(getApplicationContext());
		if (currentLogfile != null && currentLogfile.exists() && (System.currentTimeMillis() - currentLogfile.lastModified() <= 172800 * 1000)) {
			itemSendCrashLog.setVisible(true);
		} else {
			itemSendCrashLog.setVisible(false);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		String url=null;

		switch (item.getItemId()) {
			case android.R.id.home:{
				finish();
				return true;
			}
			// The forum URL opens in a browser only when the forum is available; otherwise the
			// channel opener runs instead. The activity finishes in both cases.
			case R.id.action_open_forum:{
				if (ForumAvailability.isAvailable()) {
					url = AppConstants.getForumUrl();
				} else {
					TelegramChannelOpener.open(this);
				}
				if (url != null) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(browserIntent);
				}
				finish();
				return true;
			}
			case R.id.action_whatsnew:{
				MainActivity.showWhatsNew(this);
				return true;
			}
			case R.id.action_contact_support:{
				openContactSupport();
				return true;
			}
			case R.id.action_send_crash_log: {
				LogReportSender.sendCrashLog(this);
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Ignores intents that AppUtils.isForeignIntent flags. On the self-check action it releases
	 * any waiting latch, cancels notification 29 and shows the success dialog, even when no check
	 * is pending.
	 */
	public final BroadcastReceiver notificationReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if(app.util2.AppUtils.isForeignIntent(intent)){
				return;
			}
			if(intent.getAction().equals("5e645942-f5af-4d66-a9db-868fa7d7cd3f")){
				if(selfCheckLatch!=null){
					// countDown on an already released latch has no effect, so repeated broadcasts
					// are harmless here.
					try{selfCheckLatch.countDown();}catch (Exception ex){}
				}
				((NotificationManager)getSystemService(NOTIFICATION_SERVICE)).cancel(29);
				new AlertDialog.Builder(HelpCenterActivity.this,R.style.MyAlertDialogStyle)
						.setMessage(getString(R.string.help_notification_selfcheck_ok_message))
						.setTitle(getString(R.string.notice_alert_title))
						.setIconAttribute(android.R.attr.alertDialogIcon)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

							}
						})
						.show();
			}
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		try{
			// Paired with registration in onResume. The catch absorbs the exception thrown when
			// the receiver is not registered.
			unregisterReceiver(notificationReceiver);
		}
		catch (Exception ex){

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("5e645942-f5af-4d66-a9db-868fa7d7cd3f");

		// Only senders holding AppConstants.receiverPermission can deliver to this receiver. With
		// a null scheduler, onReceive runs on the main thread, which is why the self-check waits
		// on a separate thread.
		registerReceiver(notificationReceiver, filter, AppConstants.receiverPermission,null);
	}

	// Static accessors used by the inner classes
	public static ViewGroup getBugsContainer(HelpCenterActivity activity) {
		return activity.containerBugs;
	}

	public static ViewGroup getTagsContainer(HelpCenterActivity activity) {
		return activity.containerTags;
	}

	public static ViewGroup getContactSupportQueueContainer(HelpCenterActivity activity) {
		return activity.contactSupportQueueContainer;
	}

	public static ViewGroup getTranslateContributorsContainer(HelpCenterActivity activity) {
		return activity.containerTranslateContributors;
	}

	public static boolean isTranslateContributors(HelpCenterActivity activity) {
		return activity.translateContributors;
	}

	public static boolean setTranslateContributors(HelpCenterActivity activity, boolean value) {
		activity.translateContributors = value;
		return value;
	}

	public static void startContactSupport(HelpCenterActivity activity) {
		activity.openContactSupport();
	}

	public static CountDownLatch getSelfCheckLatch(HelpCenterActivity activity) {
		return activity.selfCheckLatch;
	}

	public static CountDownLatch setSelfCheckLatch(HelpCenterActivity activity, CountDownLatch latch) {
		activity.selfCheckLatch = latch;
		return latch;
	}

	/**
	 * Shared by the contact button, the menu item and startContactSupport. All three pass false
	 * and null to LogReportSender.sendLogReport.
	 */
	public final void openContactSupport() {
		LogReportSender.sendLogReport(this, false, null);
	}
}
