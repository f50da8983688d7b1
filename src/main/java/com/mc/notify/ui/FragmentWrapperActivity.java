/*
 * Hosts one NotificationBaseFragment under a toolbar and lets the user switch between that
 * fragment and a settings panel made from a view taken out of the fragment's content. Subclasses
 * fill the public fields in init(), and onCreate reads them to pick the toolbar layout, colors,
 * bottom bar, FAB and menu items. When the fragment hands back its content view through
 * viewReadyCallback, the options view is moved into containerMoreOptions and onContentReady is
 * called. Messages go through onActionWithValue, which posts a PendingMessage on the main-thread
 * handler, and that runnable reuses, replaces or creates the snackbar kept in snackbarHelper.
 */
package com.mc.notify.ui;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mc.notify.R;
import com.mc.notify.model.UserPreferences;

import app.check.NotificationBaseFragment;
import app.check.ReminderListCallbacks;

import app.codec2.AdManager;
import app.codec2.AppConstants;

import app.check2.ByteTables;

import app.util.AppUtils;
import app.util.SectionSelectListener;

import app.strings5.ResultCallback;
import widgets.SnackbarQueue;
import app.strings5.ViewDialogs;

import actions.ActivityThemeHelper;
import actions.OnceRunnable;

import androidx.core.content.ContextCompat;


import me.toptas.fancyshowcase.FancyShowCaseView;

public abstract class FragmentWrapperActivity extends AppCompatActivity implements SectionSelectListener, ReminderListCallbacks {

    /**
     * Uses the runtime class, so each subclass logs under its own name.
     */
    public final String TAG = this.getClass().getSimpleName();
    /**
     * Must be set by init(); onCreate uses it right away to register callbacks and add it to
     * frame_container.
     */
    public NotificationBaseFragment fragment;
    /**
     * Shown while the fragment is visible and put back when the settings panel closes.
     */
    public String toolbarTitle;
    /**
     * The three view ids count as set only when positive, or non-zero for moreOptionsViewId in the
     * menu code; themeVariant is both a flag (non-zero picks white toolbar and icons) and the
     * color used for the status bar and toolbar.
     */
    public int hiddenViewId, bottomBarViewId, themeVariant, moreOptionsViewId;
    /**
     * Stays null until SnackbarShowRunnable builds the first snackbar, then is replaced each time
     * a new one is built.
     */
    public SnackbarQueue snackbarHelper;
    /**
     * Created in onCreate; onActionWithValue clears everything queued on it, so only the latest
     * message survives.
     */
    public Handler handler;
    /**
     * Stays null if its constructor throws; setupBottomBar checks for that before using it.
     */
    public AdManager bottomBar;
    /**
     * Both pending values are reset to null in setupBottomBar before the first load, and
     * runPendingAction hands them to bottomBar.load.
     */
    public OnceRunnable pendingAction;
    public Runnable pendingCancel;


    // Fields used to manage the settings menu item
    public MenuItem settingsMenuItem;

    // Fields used to keep track of the FAB button
    public Runnable fabAction = null;
    /**
     * Applied to the FAB only when the FAB is shown and this is non-null.
     */
    public String fabContentDescription = null;

    // Tutorial ids for the more options and help buttons
    public String moreTutorialId = null;
    /**
     * Passed to FancyShowCaseView.showOnce, so each id's tutorial is shown once; null skips the
     * tutorial.
     */
    public String heartTutorialId = null;

    // Page read from the launching intent, -1 if none was given
    public int initialPage = -1;

    // Help menu options
    public Runnable helpAction = null;

    /**
     * Duration -1 matches Snackbar.LENGTH_SHORT once it reaches Snackbar.make.
     */
    @Override
    public void onAppSelected() {
        onActionWithValue(AppConstants.DEFAULT_MESSAGE, -1);
    }

    @Override
    public void onSelected(int viewId) {
        // Stored so setupBottomBar can hide this view in the mode where the bottom bar is off.
        bottomBarViewId = viewId;
    }

    @Override
    public void onAction(String message) {
        onActionWithValue(message, -1);
    }

    /** Sets the fields managed by this base class. Called from onCreate() */
    public abstract void init();

    /**
     * Makes the fragment frame visible and the options container hidden, then does the view moves
     * in view.post so they run on a later UI-thread turn, not inside the callback.
     */
    public ResultCallback<View> viewReadyCallback = new ResultCallback<View>() {
        @Override
        public void onResult(View view) {
            findViewById(R.id.frame_container).setVisibility(View.VISIBLE);
            findViewById(R.id.containerMoreOptions).setVisibility(View.GONE);
            final View withView = view;
            view.post(new Runnable() {
                @Override
                public void run() {
                    // Hides one view inside the content when the subclass set hiddenViewId.
                    if(hiddenViewId > 0) {
                        withView.findViewById(hiddenViewId).setVisibility(View.GONE);
                    }
                    if(moreOptionsViewId > 0) {
                        // Move the options view out of the content into the options container
                        View moreOptionsView = withView.findViewById(moreOptionsViewId);
                        // Background and margins are cleared so the view fits its new container;
                        // it must be removed from its old parent first, since addView throws
                        // IllegalStateException for a view that already has a parent.
                        moreOptionsView.setBackgroundResource(0);
                        AppUtils.resetMargins(moreOptionsView);
                        moreOptionsView.setVisibility(View.VISIBLE);
                        ((ViewGroup)moreOptionsView.getParent()).removeView(moreOptionsView);
                        ((ViewGroup)findViewById(R.id.containerMoreOptions)).addView(moreOptionsView);
                    }
                    // Called after the move, so subclasses see the final view tree.
                    onContentReady(withView);
                }
            });
        }
    };

    /** Called when NotificationBaseFragment has finished loading the content layout*/
    public void onContentReady(View contentView){}

    /**
     * True while the settings panel is showing in place of the fragment.
     */
    public final boolean isFrameHidden(){
        return findViewById(R.id.frame_container).getVisibility() == View.GONE;
    }

    /**
     * Flips between fragment and settings panel; the fragment show/hide mirrors the container
     * visibility, and the title swaps between toolbarTitle and the settings string.
     */
    public void toggleFragmentVisibility() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        View frameContainer = findViewById(R.id.frame_container);
        View containerMore = findViewById(R.id.containerMoreOptions);
        if (isFrameHidden()) {
            frameContainer.setVisibility(View.VISIBLE);
            containerMore.setVisibility(View.GONE);
            getSupportActionBar().setTitle(toolbarTitle);
            ft.show(fragment);
            if(settingsMenuItem != null) {
                // The settings item shows only when the fragment is visible and an options view
                // exists.
                if(moreOptionsViewId == 0) {
                    settingsMenuItem.setVisible(false);
                } else {
                    settingsMenuItem.setVisible(true);
                }
            }
        } else {
            frameContainer.setVisibility(View.GONE);
            containerMore.setVisibility(View.VISIBLE);
            getSupportActionBar().setTitle(getString(R.string.settings));
            ft.hide(fragment);
            if(settingsMenuItem != null) {
                settingsMenuItem.setVisible(false);
            }
        }
        // commitAllowingStateLoss lets this run after state is saved (e.g. from a back key)
        // without throwing.
        ft.commitAllowingStateLoss();
        // Runs last because it reads the frame_container visibility set above.
        updateFabVisibility();
    }

    /**
     * The FAB shows only when the fragment frame is visible and fabAction is set; otherwise it is
     * gone.
     */
    public final void updateFabVisibility(){
        View fab = findViewById(R.id.fabMain);
        if(findViewById(R.id.frame_container).getVisibility() == View.GONE){
            // Hide fab when settings are showing
            fab.setVisibility(View.GONE);
        } else if(this.fabAction == null) {
            // Hide fab if action is not set
            fab.setVisibility(View.GONE);
        } else {
            fab.setVisibility(View.VISIBLE);
            if(this.fabContentDescription != null) {
                fab.setContentDescription(fabContentDescription);
            }
        }
    }

    public final void setupBottomBar(){
        // Compares the current mode with one entry of ByteTables.MODES; when equal, both the
        // bottom bar and the subclass's bottomBarViewId view are hidden and nothing is attached.
        if(ByteTables.getInstance().getMode(getApplicationContext()) == ByteTables.MODES[55]){
            if(bottomBar != null) {
                bottomBar.setVisibility(View.GONE);
            }
            if(bottomBarViewId > 0) {
                ViewDialogs.getInstance().setViewVisibility(findViewById(bottomBarViewId), View.GONE);
            }
        } else {
            Runnable onShow = new Runnable() {
                @Override
                public void run() {
                    // Re-posts to the main looper, so the visibility change happens on the UI
                    // thread whatever thread runs onShow.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if(getBottomBar(FragmentWrapperActivity.this) != null) {
                                getBottomBar(FragmentWrapperActivity.this).setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            };
            Runnable onHidden = new Runnable() {
                @Override
                public void run() {}
            };

            if (bottomBar != null) {
                ViewGroup containerBottom = (ViewGroup)(findViewById(R.id.containerBottom));
                // Logs the shown event only when attach returns true; register and the first load
                // run either way.
                if (bottomBar.attach(this, containerBottom, onShow, onHidden)) {
                    ActivityThemeHelper.logEvent(getApplicationContext(), ActivityThemeHelper.EVENT_SHOWN);
                }
                bottomBar.register(this);
                // Pending values are cleared so the first load starts without a leftover action or
                // cancel.
                pendingAction = null;
                pendingCancel = null;
                runPendingAction(false, false);
            }
        }
    }

    /**
     * Logs a load event, then delegates to bottomBar.load; any exception, including a null
     * bottomBar, is caught so the activity keeps running.
     */
    public final void runPendingAction(boolean giveUpIfInitializing, boolean removeAd){
        ActivityThemeHelper.logEvent(getApplicationContext(), ActivityThemeHelper.EVENT_LOAD);
        try {
            bottomBar.load(this, giveUpIfInitializing, removeAd,
                    pendingAction, pendingCancel);
        } catch (Exception e){}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Language is applied before setContentView so the layout inflates with it.
        AppUtils.applyLanguage(this);

        setContentView(R.layout.activity_fragment_wrapper);
        // Runs after setContentView so subclasses can look up views, and before any step that
        // reads the fields it sets.
        init();

        ViewGroup container = (ViewGroup)findViewById(R.id.containerRootView);
        View toolbarLayout;
        if (themeVariant != 0) {
            toolbarLayout = LayoutInflater.from(this).inflate(R.layout.toolbar_whitetext_material, container, false);
        } else {
            toolbarLayout = LayoutInflater.from(this).inflate(R.layout.toolbar_material, container, false);
        }
        // Index 0 puts the toolbar above the other children of containerRootView.
        container.addView(toolbarLayout, 0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(toolbarTitle);

        int statusBarColor = ContextCompat.getColor(this, R.color.toolbarTab);
        // A non-zero themeVariant replaces the default toolbarTab color.
        if(themeVariant != 0) {
            statusBarColor = themeVariant;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if(AppUtils.isNightMode(this)) {
                    // Night mode clears the light-navigation-bar flag so the bar's icons are
                    // light; day mode sets it so they are dark.
                    getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                } else {
                    getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                }
            }
        }
        app.util2.AppUtils.applyStatusBarColor(getWindow(), statusBarColor);
        toolbar.setBackgroundColor(statusBarColor);

        // Must exist before any message is sent, since onActionWithValue posts to it without a
        // null check.
        handler = new Handler(Looper.getMainLooper());

        try {
            // If the constructor throws, bottomBar stays null and later steps skip it.
            bottomBar = new AdManager(this);
        } catch (Exception e){}

        setupBottomBar();

        // The callback is set before the fragment is added, so it is in place when the fragment
        // loads its content.
        fragment.setOnReadyCallback(viewReadyCallback);

        fragment.setRootView(findViewById(R.id.rootView), true);

        findViewById(R.id.fabMain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(fabAction != null) {
                    fabAction.run();
                }
            }
        });

        updateFabVisibility();

        try {
            // A fragment already in frame_container, e.g. one restored after recreation, is
            // removed first so two instances never stack.
            Fragment f = getSupportFragmentManager().findFragmentById(R.id.frame_container);
            FragmentTransaction transactionToUse;
            transactionToUse = getSupportFragmentManager().beginTransaction();
            if (f != null)
                transactionToUse.remove(f);
            transactionToUse.add(R.id.frame_container, fragment).commit();
            // Runs the add now instead of later on the main thread.
            getSupportFragmentManager().executePendingTransactions();
        } catch (Throwable t) {
            t.printStackTrace();
        }

        if(getIntent()!= null){
            // Stays -1 when the intent carries no such extra.
            initialPage = getIntent().getIntExtra("4436627f-408a-43f1-a12b-983c5b501c01", -1);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_fragment_wrap, menu);
        settingsMenuItem = menu.findItem(R.id.action_settings);

        // White icon for a themed toolbar; otherwise a black icon tinted with the low-contrast
        // color.
        if(themeVariant != 0){
            settingsMenuItem.setIcon(R.drawable.ic_settings_white_24dp);
        } else {
            settingsMenuItem.setIcon(R.drawable.ic_settings_black_24dp);
            Drawable drawable = settingsMenuItem.getIcon();
            if(drawable != null) {
                // mutate() keeps the tint from spreading to other users of the same drawable.
                drawable.mutate();
                drawable.setColorFilter(ContextCompat.getColor(this, R.color.drawableTintColorLowContrast), PorterDuff.Mode.SRC_ATOP);
            }
        }

        // Hidden when there is no options view; otherwise the tutorial is posted so the menu
        // item's view exists when it is looked up.
        if(moreOptionsViewId == 0){
            settingsMenuItem.setVisible(false);
        } else if (this.moreTutorialId != null){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Looks the item's view up by its item id; if no view is found, no tutorial is
                    // shown.
                    View settingsMenuItem = findViewById(getSettingsMenuItem(FragmentWrapperActivity.this).getItemId());
                    if(settingsMenuItem == null) {
                        return;
                    }
                    // One tutorial id gets an extra hint line after the base text.
                    String content =  "1b11b65e-822c-4a5c-9b24-38933637ac75".equals(moreTutorialId) ?
                            getString(R.string.drawer_more) + "\n" + getString(R.string.main_steps_more_options_hint) :
                            getString(R.string.drawer_more);
                    final FancyShowCaseView showcaseView = new FancyShowCaseView.Builder(FragmentWrapperActivity.this)
                            .focusOn(settingsMenuItem)
                            .title(content)
                            .closeOnTouch(false)
                            .disableFocusAnimation()
                            .showOnce(moreTutorialId)
                            .build();
                    showcaseView.show();
                    // Hides the tutorial after 4000 ms if it is still on screen.
                    showcaseView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(showcaseView.isShown()) {
                                showcaseView.hide();
                            }
                        }
                    }, 4000);
                }
            });
        }

        MenuItem helpMenuItem = menu.findItem(R.id.action_help);
        if(themeVariant != 0){
            helpMenuItem.setIcon(R.drawable.ic_help_white_24dp);
        } else {
            helpMenuItem.setIcon(R.drawable.ic_help_black_24dp);
            Drawable drawable = helpMenuItem.getIcon();
            if(drawable != null) {
                drawable.mutate();
                drawable.setColorFilter(ContextCompat.getColor(this, R.color.drawableTintColorLowContrast), PorterDuff.Mode.SRC_ATOP);
            }
        }

        // Without helpAction the help item is hidden; otherwise a click runs it and returns true
        // to consume the event.
        if(helpAction == null){
            helpMenuItem.setVisible(false);
        } else {
            helpMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    helpAction.run();
                    return true;
                }
            });
            // Same one-time, 4000 ms tutorial as the settings item, aimed at the help item's view.
            if(this.heartTutorialId != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        View helpMenuItemView = findViewById(helpMenuItem.getItemId());
                        if (helpMenuItemView == null) {
                            return;
                        }
                        String content = getString(R.string.button_heartmode_tutorial);
                        final FancyShowCaseView showcaseView = new FancyShowCaseView.Builder(FragmentWrapperActivity.this)
                                .focusOn(helpMenuItemView)
                                .title(content)
                                .closeOnTouch(false)
                                .disableFocusAnimation()
                                .showOnce(heartTutorialId)
                                .build();
                        showcaseView.show();
                        showcaseView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (showcaseView.isShown()) {
                                    showcaseView.hide();
                                }
                            }
                        }, 4000);
                    }
                });
            }
        }


        return true;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // Up closes the settings panel if it is open, otherwise finishes the activity.
            case android.R.id.home: {
                if(isFrameHidden()){
                    toggleFragmentVisibility();
                } else {
                    finish();
                }
                return true;
            }
            case R.id.action_settings:
                toggleFragmentVisibility();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // When back key is pressed
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the settings panel instead of leaving and returns false; in other cases
            // it falls through to the default handling.
            if(isFrameHidden()) {
                toggleFragmentVisibility();
                return false;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * With no snackbar yet, the message goes back through onActionWithValue to build one; without
     * a rootView it is dropped; otherwise the current snackbar's text is replaced and length is
     * not used.
     */
    public final void displayMessage(String message, int length) {
        if(snackbarHelper == null){
            onActionWithValue(message, length);
            return;
        } else if(findViewById(R.id.rootView) == null) {
            return;
        }
        snackbarHelper.setText(message);
        snackbarHelper.show();
    }

    @Override
    public void onActionWithValue(final String message, final int duration) {
        // Null or empty messages are ignored.
        if(TextUtils.isEmpty(message)) {
            return;
        }
        UserPreferences.getInstance(getApplicationContext());
        // Clears every callback queued on the handler, so with rapid calls only the last message
        // is shown, 10 ms later.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new PendingMessage(this, message, duration), 10);
    }

    // Static accessors used by the message runnables

    public static MenuItem getSettingsMenuItem(FragmentWrapperActivity task){
        return task.settingsMenuItem;
    }

    public static AdManager getBottomBar(FragmentWrapperActivity task) {
        return task.bottomBar;
    }

    public static SnackbarQueue getSnackbarHelper(FragmentWrapperActivity task){
        return task.snackbarHelper;
    }

    public static SnackbarQueue setSnackbarHelper(FragmentWrapperActivity task, SnackbarQueue snackbarHelper) {
        // Returns the helper it stores, so a caller can chain on it.
        task.snackbarHelper = snackbarHelper;
        return snackbarHelper;
    }

    public static void forwardMessage(FragmentWrapperActivity task, String message, int duration){
        task.displayMessage(message, duration);
    }
}
