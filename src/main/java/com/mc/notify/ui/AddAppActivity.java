/*
 * Lists the installed apps, filtered by the search box, and returns the one the user taps as an
 * Application in the result intent. onCreate reads the mode from the "extra" intent field, builds
 * the adapter and calls reloadApps; each edit of the search box schedules another reload 500 ms
 * later. reloadApps builds the list off the main thread with loadInstalledApps, adjusts it for
 * mode 11, then swaps it into apps and the adapter on the main thread. A tap runs
 * createApplication, puts the result and the mode in an intent, sets RESULT_OK and finishes.
 */
package com.mc.notify.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mc.notify.R;
import com.mc.notify.model.Application;
import com.mc.notify.model.ApplicationCustom;
import com.mc.notify.model.UserPreferences;

import app.codec2.AppConstants;

import app.storage.Prefs;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.strings5.ResultCallback;



public class AddAppActivity extends AppCompatActivity {
    /**
     * Changed only inside the main-thread runnable in reloadApps. The adapter keeps its own copy,
     * so changes here show only after setItems is called.
     */
    public final ArrayList<AppInfo> apps = new ArrayList<>();
    public AppListAdapter adapter;
    /**
     * Read from the "extra" intent field. Mode 0 adds the SMS and generic entries, mode 11 pins
     * the package from AppConstants.getSmartHomePackage to the top, and the value is sent back
     * with the result.
     */
    public int mode = 0;
    public EditText searchBox;

    public static class AppInfo {

        public String label, packageName;
        /**
         * Set when another entry in the same load has an equal label; the row then shows the
         * package name as well.
         */
        public boolean duplicate;

        public AppInfo(String packageName, String label) {
            this.packageName = packageName;
            this.label = label;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof AppInfo) {
                return label.equals(((AppInfo) obj).label);
            }

            // An object that is not an AppInfo falls back to identity equality.
            return super.equals(obj);
        }

        public String getLabel() {
            return label;
        }

        public String getPackageName() {
            return packageName;
        }
    }

    public final Application createApplication(AppInfo ai) {
        Application app;

        // An app with no entry yet in UserPreferences becomes a plain Application; one that
        // already has an entry becomes an ApplicationCustom.
        if (UserPreferences.getInstance(getApplicationContext()).getApplication(ai.getPackageName()) == null) {
            app = new Application(ai.getPackageName(), ai.getLabel());
        } else {
            app = new ApplicationCustom(ai.getPackageName(), ai.getLabel());
        }

        app.applyPackageDefaults(getApplicationContext());

        // Packages matching isXiaomiSmartHome get the time filter turned on after the package
        // defaults are applied, so the defaults cannot clear it.
        if (isXiaomiSmartHome(app)) {
            app.setTimeFilterEnabled(true);
        }

        return app;
    }

    public final boolean isXiaomiSmartHome(Application app) {
        // A case-insensitive substring test on the package name, so any package containing the
        // text matches, not only an exact name.
        return app.getPackageName().toLowerCase().contains("com.xiaomi.smarthome");
    }

    public ArrayList<AppInfo> loadInstalledApps() {

        ArrayList<AppInfo> list = new ArrayList<>();
        PackageManager packageManager = getPackageManager();
        List<ApplicationInfo> packages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        // When called from reloadApps, this reads the search text on the background thread.
        final String filter = searchBox.getText().toString().toLowerCase();

        for (final ApplicationInfo info : packages) {
            try {
                // Any exception for one package, such as a failed label lookup, silently skips
                // that package only.
                String label = packageManager.getApplicationLabel(info).toString();

                // An empty filter keeps every app. Otherwise the lowercased label must contain the
                // lowercased filter; for example, "cal" keeps both "Calendar" and "Local Notes".
                if (!TextUtils.isEmpty(filter) && !label.toLowerCase().contains(filter)) {
                    continue;
                }

                AppInfo ai = new AppInfo(info.packageName, label);
                // With three apps labelled "Mail", the second finds the first at idx 0 and marks
                // both as duplicates. The third also finds the first, marking itself, so all three
                // end up flagged.
                int idx = list.indexOf(ai);

                // Apps sharing a label show their package name
                if (idx >= 0) {
                    list.get(idx).duplicate = true;
                    ai.duplicate = true;
                }

                list.add(ai);
            } catch (Exception ignored) {
            }
        }

        // Sorts by label ignoring case; the special entries added below are inserted afterwards so
        // that the sort does not move them.
        Collections.sort(list, new Comparator() {
            public int compare(Object object1, Object object2) {
                return ((AppInfo) object1).getLabel().compareToIgnoreCase(((AppInfo) object2).getLabel());
            }
        });

        // Both entries are inserted at index 0, so the generic entry, added last, ends up above
        // the SMS entry. The SMS entry ignores the search filter, while the generic entry appears
        // only when the filter is empty.
        if (mode == 0) {
            if (Prefs.getInstance().getBooleanOrFalse(getApplicationContext(), "2ce7f641-6071-46d7-9f80-becc7b16470e")) {
                list.add(0, new AppInfo(AppConstants.smsPackage, getString(R.string.app_sms_native)));
            }

            if (TextUtils.isEmpty(filter) && Prefs.getInstance().getBooleanOrFalse(getApplicationContext(), "e8337c54-edb1-4faa-93e5-78c6639323f8")) {
                list.add(0, new AppInfo(AppConstants.genericPackage, getString(R.string.app_generic)));
            }
        }

        return list;
    }

    /**
     * The list is rebuilt on a new thread, and the shared apps list is cleared and filled on
     * the main thread.
     */
    public final void reloadApps()
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                final ArrayList<AppInfo> loaded = loadInstalledApps();

                if(mode == 11)
                {
                    // In mode 11, the package is pinned to the top only when it is enabled. Any
                    // copy of it found by the normal scan is removed first so it is not listed
                    // twice.
                    final String packageName = AppConstants.getSmartHomePackage();

                    if(app.util2.AppUtils.isPackageEnabled(getApplicationContext(), packageName))
                    {
                        final String label = app.util2.AppUtils.getAppLabelOrPackage(getApplicationContext(), packageName);
                        final String filter = searchBox.getText().toString().toLowerCase();

                        // Walks backwards so that removing an item does not shift the indices
                        // still to be visited.
                        for(int i = loaded.size() - 1; i >= 0; i--)
                        {
                            if(packageName.equals(loaded.get(i).getPackageName())) loaded.remove(i);
                        }

                        // The pinned entry follows the same label filter as the other apps; for
                        // example, filter "zz" drops it unless its label contains "zz".
                        if(TextUtils.isEmpty(filter) || label.toLowerCase().contains(filter))
                        {
                            loaded.add(0, new AppInfo(packageName, label));
                        }
                    }
                }

                // Skips posting the result once the activity is finishing or destroyed.
                if(isDestroyed() || isFinishing()) return;

                // The swap runs on the main looper, because RecyclerView adapter data and view
                // visibility must be changed on the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        findViewById(R.id.textViewLoading).setVisibility(View.GONE);
                        apps.clear();
                        apps.addAll(loaded);
                        // setItems copies apps into the adapter's own list, and
                        // notifyDataSetChanged then redraws every row.
                        adapter.setItems(apps);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        app.util.AppUtils.applyLanguage(this);
        setContentView(R.layout.activity_add_app);

        final Toolbar toolbar= findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.title_select_app));

        int color = ContextCompat.getColor(this, R.color.toolbarTab);
        app.util2.AppUtils.applyStatusBarColor(getWindow(), color);
        toolbar.setBackgroundColor(color);

        if(getIntent() != null)
        {
            // With no extra, mode stays 0.
            mode = getIntent().getIntExtra("extra", 0);
        }

        // The search watcher uses this single handler, so pending reloads can be cancelled as a
        // group.
        final Handler handler = new Handler(Looper.getMainLooper());
        searchBox = findViewById(R.id.editTextSearch);
        searchBox.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(final CharSequence sequence, final int i, final int i2, final int i3)
            {

            }

            @Override
            public void onTextChanged(final CharSequence sequence, final int i, final int i2, final int i3)
            {

            }

            @Override
            public void afterTextChanged(final Editable editable)
            {
                // Debounce: reload the list 500 ms after the last change
                handler.removeCallbacksAndMessages(null);
                // removeCallbacksAndMessages(null) has already dropped any reload still pending.
                // Typing "a" then "b" within 500 ms therefore runs one reload, 500 ms after the
                // "b".
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        // The list is emptied and the loading text shown before the reload, so
                        // stale results are not visible while it runs.
                        adapter.clearItems();
                        adapter.notifyDataSetChanged();

                        findViewById(R.id.textViewLoading).setVisibility(View.VISIBLE);
                        reloadApps();
                    }
                }, 500);
            }
        });

        // The adapter copies apps here while it is still empty; rows appear only after reloadApps
        // calls setItems.
        adapter = new AppListAdapter(this, apps, new ResultCallback<AppInfo>()
        {
            @Override
            public void onResult(final AppInfo appInfo)
            {
                Toast.makeText(AddAppActivity.this, getString(R.string.loading), Toast.LENGTH_SHORT).show();

                Intent intent = new Intent();
                // The Application is cast to Parcelable to go in the intent, and the mode is
                // echoed under "extra" so the caller can tell which request this result belongs
                // to.
                intent.putExtra("app", (Parcelable) createApplication(appInfo));
                intent.putExtra("extra", mode);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        final RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        final DividerItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        final Drawable drawable = ContextCompat.getDrawable(this, R.drawable.home_recycler_divider);
        // The divider is only added when the drawable resolves, inset by 4 dp on the left and
        // right.
        if(drawable != null) {
            final int inset = app.util2.AppUtils.dpToPx(this, 4);
            itemDecoration.setDrawable(new InsetDrawable(drawable, inset, 0, inset, 0));
            recyclerView.addItemDecoration(itemDecoration);
        }

        // The first load runs with an empty search box, so no filter applies.
        reloadApps();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishing here without setResult returns RESULT_CANCELED to the caller.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        /**
         * The adapter's own list, separate from the activity's apps; only setItems and clearItems
         * change it.
         */
        public final List<AppInfo> items = new ArrayList<>();
        public final ResultCallback<AppInfo> listener;
        public final LayoutInflater inflater;

        public class AppViewHolder extends RecyclerView.ViewHolder
        {
            public final ImageView icon;
            public final View root;
            public final TextView name, details;

            public AppViewHolder(final View view)
            {
                super(view);

                root = view.findViewById(R.id.view);
                icon = view.findViewById(R.id.appIcon);
                name = view.findViewById(R.id.appName);
                details = view.findViewById(R.id.appDetails);
            }
        }

        public AppListAdapter(Context context, List<AppInfo> items, ResultCallback<AppInfo> listener)
        {
            inflater = LayoutInflater.from(context);
            // The given list is copied, so later changes to it do not affect the adapter.
            this.items.addAll(items);
            this.listener = listener;
        }

        public void setItems(final List<AppInfo> newItems)
        {
            items.clear();
            items.addAll(newItems);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position)
        {
            final AppViewHolder viewHolder = (AppViewHolder) holder;

            AppInfo o = items.get(position);

            if(o == null) return;

            // The SMS and generic entries use bundled icons and hide the details line. Every other
            // row loads its icon through PackageManager.
            if(o.getPackageName().equals(AppConstants.smsPackage))
            {
                Glide.with(AddAppActivity.this).load(R.drawable.icon_sms_native).into(viewHolder.icon);

                viewHolder.name.setText(o.getLabel());
                viewHolder.details.setVisibility(View.GONE);
            }
            else if(o.getPackageName().equals(AppConstants.genericPackage))
            {
                Glide.with(AddAppActivity.this).load(R.drawable.icon_app_generic).into(viewHolder.icon);

                viewHolder.name.setText(o.getLabel());
                viewHolder.details.setVisibility(View.GONE);
            }
            else
            {
                try
                {
                    PackageManager pm = getPackageManager();
                    // If this lookup throws, the icon and text updates below are skipped, but the
                    // click listener is still set.
                    ApplicationInfo ai = pm.getApplicationInfo(o.getPackageName(), PackageManager.GET_META_DATA);

                    Glide.with(AddAppActivity.this).load(pm.getApplicationIcon(ai)).into(viewHolder.icon);

                    viewHolder.name.setText(o.getLabel());

                    // The package name is shown only when the label is shared, so apps with the
                    // same label can be told apart.
                    if(o.duplicate)
                    {
                        viewHolder.details.setText(o.getPackageName());
                        viewHolder.details.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        viewHolder.details.setVisibility(View.GONE);
                    }
                }
                catch(Exception  ignored)
                {

                }
            }

            // A new listener is set on each bind.
            viewHolder.root.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        // The position is read when the row is clicked, not when it was bound. If
                        // the holder has no position, get(-1) throws and the exception is caught,
                        // so the click does nothing.
                        final int adapterPosition = holder.getAdapterPosition();

                        if(listener != null)
                        {
                            listener.onResult(items.get(adapterPosition));
                        }
                    }
                    catch(Exception ignored)
                    {

                    }
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType)
        {
            View view = inflater.inflate(R.layout.list_addapp_row_layout, parent, false);
            return new AppViewHolder(view);
        }

        public void clearItems()
        {
            items.clear();
        }

        @Override
        public int getItemCount()
        {
            return items.size();
        }

        @Override
        public long getItemId(int position)
        {
            // The id is just the position, so ids change whenever the list is reloaded.
            return position;
        }
    }
}
