/*
 * Edits the per-direction navigation icon settings in a RecyclerView: title, icon text, vibration
 * and an optional custom icon. The settings are saved to UserPreferences when the activity is
 * destroyed. onCreate builds one entry for each IconStore value except BLANK, reusing the stored
 * entry when it is customized and otherwise creating a default. Row clicks either edit an entry in
 * place or launch a picker or the vibration editor. editingIcon records which entry a pending
 * result belongs to, and its index survives recreation through the saved state. onDestroy replaces
 * the stored map with only the customized entries, and the reset menu item clears everything after
 * confirmation.
 */
package com.mc.notify.ui.gmaps;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;
import app.config4.IconSettings;
import navmodel.IconStore;
import app.strings5.OnStringValueChangedListener;
import app.strings5.ResultCallback;
import app.strings5.ViewDialogs;
import app.util.AppUtils;

import com.bumptech.glide.Glide;
import com.mc.notify.R;
import com.mc.notify.helper.googlemaps.model.NavDirectionIconCustom;
import com.mc.notify.model.UserPreferences;
import com.mc.notify.ui.appsettings.IconUPickerActivity;
import com.mc.notify.ui.customVibration.CustomVibrationV2Activity;

import java.util.ArrayList;
import java.util.List;

public class GMapsIconActivity extends AppCompatActivity {

    public RecyclerView recyclerView;
    public IconAdapter adapter;
    /**
     * The entry targeted by the icon picker (request 10063) or the vibration editor (request
     * 10152); it is set before either is launched and read in onActivityResult.
     */
    public NavDirectionIconCustom editingIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.applyLanguage(this);

        setContentView(R.layout.activity_gmaps_icon);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.choose));
        int toolbarColor = ContextCompat.getColor(this,R.color.toolbarTab);
        app.util2.AppUtils.applyStatusBarColor(getWindow(),toolbarColor);
        toolbar.setBackgroundColor(toolbarColor);

        UserPreferences userPreferences = UserPreferences.getInstance(getApplicationContext());
        List<NavDirectionIconCustom> icons = new ArrayList<>();
        // Rows follow IconStore enum order with BLANK left out; the list is rebuilt in the same
        // order on every onCreate, which the saved editing index relies on.
        for(IconStore iconStore : IconStore.values()){
            if(iconStore != IconStore.BLANK) {

                // Stored entries are keyed by IconStore.getKey; an entry that exists but is no
                // longer customized is replaced by a fresh default object.
                NavDirectionIconCustom iconData = userPreferences.getNavDirectionIcons().get(iconStore.getKey());

                if (iconData != null && iconData.isCustomized(this))
                    icons.add(iconData);
                else
                    icons.add(new NavDirectionIconCustom(this, iconStore));
            }
        }

        recyclerView = findViewById(R.id.recyclerView);
        adapter = new IconAdapter(icons);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Restores editingIcon after recreation, so a result that arrives afterwards reaches the
        // same row; -1 or an out-of-range index leaves it null.
        if (savedInstanceState != null) {
            int editingIndex = savedInstanceState.getInt("editingIconIndex", -1);
            if (editingIndex >= 0 && editingIndex < icons.size())
                editingIcon = icons.get(editingIndex);
        }


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves a position rather than the object because the list is rebuilt in onCreate; indexOf
        // gives -1 when the entry is not in the list.
        if (editingIcon != null && adapter != null)
            outState.putInt("editingIconIndex", adapter.icons.indexOf(editingIcon));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_gmaps, menu);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Icon picker result: the chosen value arrives in the "icon" extra and is written to the
        // entry being edited.
        if(requestCode == 10063
                     && resultCode == RESULT_OK
                     && data != null){
            editingIcon.setIcon(data.getStringExtra("icon"));

            adapter.notifyDataSetChanged();

        }

        // Vibration editor result: this only switches on the entry's custom vibration, and the
        // returned data is not read.
        if(requestCode == 10152 && resultCode == RESULT_OK){

            editingIcon.getCustomVibration(true).setEnabled(true);

            adapter.notifyDataSetChanged();
        }


    }

    /**
     * Runs after super.onDestroy. The stored map is cleared first, so entries set back to their
     * defaults are dropped rather than kept. After a reset, adapter.icons is empty, so the save
     * leaves the map empty.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        UserPreferences userPreferences = UserPreferences.getInstance(getApplicationContext());
        userPreferences.getNavDirectionIcons().clear();
        // Only icons that differ from the defaults are kept
        for(NavDirectionIconCustom icon : adapter.icons){
            if((icon.isCustomized(this))) {
                userPreferences.getNavDirectionIcons().put(icon.getKey(), icon);
            }
        }
        userPreferences.savePreferences(getApplicationContext());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case android.R.id.home:{
                finish();
                return true;
            }
           
            // On confirmation this clears and saves the stored icons, then empties the adapter
            // list so onDestroy writes nothing back, and closes the screen.
            case R.id.action_reset:{
                new AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
                        .setTitle(getString(R.string.notice_alert_title))
                        .setMessage(getString(R.string.are_you_sure))
                        .setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                UserPreferences userPreferences = UserPreferences.getInstance(getApplicationContext());
                                userPreferences.getNavDirectionIcons().clear();
                                userPreferences.savePreferences(getApplicationContext());
                                adapter.icons.clear();
                                adapter.notifyDataSetChanged();
                                finish();
                            }
                        })
                        .setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();

                return true;
            }

        }
        return super.onOptionsItemSelected(item);
    }

    

    /**
     * Works directly on the list built in onCreate; edits made through the rows change those
     * objects, and onDestroy saves them.
     */
    public class IconAdapter extends RecyclerView.Adapter<IconAdapter.IconViewHolder> {

        public List<NavDirectionIconCustom> icons;


        public IconAdapter(List<NavDirectionIconCustom> list
                    ){

            icons = list;

        }

        /**
         * Records the entry before launching so the 10152 result can reach it. The current
         * vibration goes to the editor through UserPreferences.storeExtra under "customVibration".
         */
        public final void startVibrationEditor(NavDirectionIconCustom iconData){
            editingIcon = iconData;

            UserPreferences userPreferences = UserPreferences.getInstance(getApplicationContext());

            Intent intent = new Intent(GMapsIconActivity.this, CustomVibrationV2Activity.class);
            intent.putExtra("customVibration",userPreferences.storeExtra(editingIcon.getCustomVibration(true)));
            startActivityForResult(intent, 10152);
        }

        @Override
        public IconAdapter.IconViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gmaps_icon_row, viewGroup, false);
            return new IconAdapter.IconViewHolder(view);
        }

        @Override
        public void onBindViewHolder(IconAdapter.IconViewHolder holder, int position) {
            final NavDirectionIconCustom iconItem = icons.get(position);


            UserPreferences userPreferences = UserPreferences.getInstance(getApplicationContext());
            // With legacy firmware or a legacy band the custom-icon section is shown and the text
            // row uses the title label. Otherwise the section is hidden and the row uses a
            // different label string.
            boolean canHaveIcons = (userPreferences.isLegacyFirmware() || userPreferences.isLegacyBand());
            if(!canHaveIcons) {
                holder.iconCustomContainer.setVisibility(View.GONE);
                holder.iconTitle.setText(getString(R.string.tasker_blurb_icon) );
            }else{
                holder.iconCustomContainer.setVisibility(View.VISIBLE);
                holder.iconTitle.setText(getString(R.string.title));
            }

            holder.iconImage.setImageDrawable(ContextCompat.getDrawable(GMapsIconActivity.this, iconItem.getDirectionIconResId()));

            holder.titleValue.setText(iconItem.getTitle());
            holder.iconValue.setText(iconItem.getIcon());

            holder.titleContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Edits the title in a text dialog. The refresh is posted to the RecyclerView
                    // rather than run at once, so notifyDataSetChanged does not run inside the
                    // current callback.
                    ViewDialogs.getInstance().showTextInputWithValue(GMapsIconActivity.this, getString(R.string.app_settings_display_custom_title),"",iconItem.getTitle(), new OnStringValueChangedListener() {
                        @Override
                        public void onValueChanged(String value) {
                            iconItem.setTitle(value);

                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyDataSetChanged();
                                }
                            });


                        }
                    });
                }
            });

            holder.iconContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Set before launching so the 10063 result is applied to this row.
                    editingIcon = iconItem;
                    Intent intent = new Intent(GMapsIconActivity.this, IconUPickerActivity.class);
                    startActivityForResult(intent, 10063);

                }
            });
            holder.vibrationContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    startVibrationEditor(iconItem);

                }
            });

            // Shows the enabled string when the entry has a vibration and the "none" string
            // otherwise.
            holder.vibrationValue.setText(iconItem.hasVibration() ? getString(R.string.enabled) : getString(R.string.setting_import_backup_auto_none));



            // Cleared before setChecked so binding a recycled row does not fire the previous row's
            // listener.
            holder.iconCustomCheckBox.setOnCheckedChangeListener(null);
            holder.iconCustomCheckBox.setChecked(iconItem.isCustomIconEnabled());
            holder.iconCustomCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    iconItem.setCustomIconEnabled(isChecked);

                    // The posted rebind is what shows or hides customIconView to match the new
                    // checkbox state.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });

                }
            });


            IconSettings iconSettings = new IconSettings(iconItem.getCustomIcon());

            // Glide refuses to start a load for a destroyed activity, so loading is skipped when
            // the activity is no longer alive.
            if(AppUtils.isActivityAlive(GMapsIconActivity.this)) {
                Glide.with(GMapsIconActivity.this)
                        .load(iconSettings.getImage(GMapsIconActivity.this))
                        .into(holder.customIconView);
                // Icons with their own colors are shown untinted; all others get the drawable tint
                // color.
                if(iconSettings.hasOwnColors(GMapsIconActivity.this)){
                    holder.customIconView.clearColorFilter();
                }else{
                    holder.customIconView.setColorFilter(ContextCompat.getColor(GMapsIconActivity.this , R.color.drawableTintColor));

                }
            }
            holder.customIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The picker returns an Integer that becomes the entry's custom icon; a cancel
                    // button is added before the dialog is shown.
                    AlertDialog dialog = IconSettings.createPickerDialog(GMapsIconActivity.this, new ResultCallback<Integer>() {
                        @Override
                        public void onResult(Integer result) {

                            iconItem.setCustomIcon(result);

                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyDataSetChanged();
                                }
                            });

                        }
                    });
                    dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });

            // The custom icon image is visible only while the custom-icon checkbox is on.
            holder.customIconView.setVisibility(iconItem.isCustomIconEnabled() ? View.VISIBLE : View.GONE);


        }




        @Override
        public int getItemCount() {
            return  icons.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Caches the views of one gmaps_icon_row so binding does not look them up again.
         */
        public class IconViewHolder extends RecyclerView.ViewHolder {

            public View rowView;
            public View iconCustomContainer;
            public CompoundButton iconCustomCheckBox;
            public ImageView customIconView;
            public ImageView iconImage;
            public View titleContainer;
            public TextView titleValue;
            public View iconContainer;
            public TextView iconValue;
            public TextView iconTitle;
            public View vibrationContainer;
            public TextView vibrationValue;



            public IconViewHolder(View itemView) {
                super(itemView);
                rowView = itemView;

                iconCustomContainer = itemView.findViewById(R.id.containerIconCustom);
                iconCustomCheckBox = itemView.findViewById(R.id.checkBoxIconCustom);
                customIconView = itemView.findViewById(R.id.imageViewIconCustom);

                iconImage = itemView.findViewById(R.id.imageViewIcon);
                titleContainer = itemView.findViewById(R.id.containerTitle);
                titleValue = itemView.findViewById(R.id.textViewTitleValue);
                iconContainer = itemView.findViewById(R.id.containerIcon);
                iconValue = itemView.findViewById(R.id.textViewIconValue);
                iconTitle = itemView.findViewById(R.id.textViewIconTitle);

                vibrationContainer = itemView.findViewById(R.id.containerVibration);

                vibrationValue = itemView.findViewById(R.id.textViewVibrationValue);


            }
        }
    }

}
