/*
 * Edits a send-message setting: the message text, a list of contacts picked from the device
 * contacts, and a location row shown only when the launching intent asks for it. Picking a contact
 * goes out through startActivityForResult with request code 10005 and comes back in
 * onActivityResult. That handler looks up the contact's display name and first phone number, adds
 * them as a mapping, and rebuilds the rows with refreshContacts. The message box is copied into
 * the setting only in finishWithSave, just before the shared preferences are saved.
 */
package com.mc.notify.ui.button;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.mc.notify.R;
import com.mc.notify.model.ButtonSettingAdd;
import com.mc.notify.model.UserPreferences;

import androidx.core.content.ContextCompat;

import data.notify.CompositeKey;


import app.strings5.ViewDialogs;


public class ButtonSendMessageActivity extends AppCompatActivity {

    public ButtonSettingAdd setting;
    /**
     * Holds the message being edited; its text is not written to the setting until finishWithSave.
     */
    public EditText messageInput;

    public final void finishWithSave() {

        // Must come before the save: this is the only place the typed text is copied into the
        // setting, so it has to be there when the preferences are saved.
        setting.setMessage(messageInput.getText().toString());
        UserPreferences.getInstance(getApplicationContext()).savePreferences(getApplicationContext());
        finish();
    }

    /**
     * Rebuilds one row per mapping from scratch. Each row stores its CompositeKey as the view tag,
     * so its delete button removes exactly that mapping.
     */
    public final void refreshContacts() {
        ViewGroup containerGroups = (ViewGroup) findViewById(R.id.containerContacts);
        containerGroups.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 8 dp converted to pixels for this display, applied above and below each row.
        int padding = app.util2.AppUtils.dpToPx(this, 8.0F);
        for (final CompositeKey replyContact : setting.getMappingObjects()) {

            final View view3 = inflater.inflate(R.layout.button_contact_row, null);
            // The row layout has an icon and a select button; the icon is hidden and the button is
            // relabelled X to act as a delete control.
            view3.findViewById(R.id.imageViewIcon).setVisibility(View.GONE);
            view3.setTag(replyContact);
            view3.setPadding(0, padding, 0, padding);
            View bindEditText = view3.findViewById(R.id.containerDevice);
            TextView deviceNameTextView = (TextView) (view3.findViewById(R.id.textViewDeviceName));
            TextView deviceMacTextView = (TextView) (view3.findViewById(R.id.textViewDeviceMAC));

            Button delBtn = (Button) view3.findViewById(R.id.buttonSelect);
            app.util.AppUtils.resetMargins(bindEditText);

            delBtn.setContentDescription(getString(R.string.settings_erase_all_button));
            delBtn.setText("X");

            delBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ViewDialogs.getInstance().showConfirmDialog(ButtonSendMessageActivity.this, getString(R.string.notice_alert_title), new Runnable() {
                        @Override
                        public void run() {
                            // Removal is by the key held in the row's tag rather than by position,
                            // and the list is then redrawn.
                            ButtonSendMessageActivity.this.setting.removeMapping((CompositeKey) view3.getTag());
                            refreshContacts();
                        }
                    });

                }
            });

            deviceNameTextView.setText(replyContact.third);
            deviceMacTextView.setText(replyContact.fourth);

            containerGroups.addView(view3);

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app.util.AppUtils.applyLanguage(this);

        setContentView(R.layout.activity_button_send_message);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.button_action_send_message));

        int colorP = ContextCompat.getColor(this, R.color.toolbarTab);
        app.util2.AppUtils.applyStatusBarColor(getWindow(), colorP);
        toolbar.setBackgroundColor(colorP);

        UserPreferences current = UserPreferences.getInstance(getApplicationContext());
        setting = ((ButtonSettingAdd) current.getExtra(getIntent().getStringExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544")));
        if (setting == null) {
            setting = new ButtonSettingAdd();
        }

        messageInput = ((EditText) findViewById(R.id.editTextMessage));
        messageInput.setText(setting.getMessage());

        findViewById(R.id.buttonAddContact).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The picked contact is handled in onActivityResult
                Intent pickContactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                // 10005 is the request code onActivityResult checks to recognise the result of
                // this pick.
                startActivityForResult(pickContactIntent, 10005);

            }
        });

        refreshContacts();

        // Posting delays the permission request until after onCreate has returned and the UI
        // thread runs the queued task.
        messageInput.post(new Runnable() {
            @Override
            public void run() {
                ButtonFragment.requestSmsAndContactsPermissions(ButtonSendMessageActivity.this);
            }
        });


        // Hidden by default. A missing boolean extra reads as false, so only an explicit true
        // shows the row and requests location permission.
        ViewDialogs.getInstance().setVisibilityFlag(findViewById(R.id.relativeLocation), false);

        if (getIntent() != null && getIntent().getBooleanExtra("a98c4c93-e5c1-468c-88ad-9f82ef8906c3", false)) {
            ViewDialogs.getInstance().setVisibilityFlag(findViewById(R.id.relativeLocation), true);
            app.util2.AppUtils.requestLocationPermission(this);
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or any other request code is ignored.
        if (requestCode == 10005 && resultCode == Activity.RESULT_OK) {

            Uri contactUri = data.getData();

            // The last path segment of the picked contact URI is taken as the contact ID, which is
            // used to find its phone rows.
            String contactId = contactUri.getLastPathSegment();

            String name = "";
            Cursor contactCursor = getContentResolver().query(contactUri, null, null, null, null);
            // If the query returns no row, the name stays empty rather than failing. The cursor is
            // closed separately, whether or not a row was read.
            if (contactCursor != null && contactCursor.moveToFirst()) {
                int nameIndex = contactCursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME);
                name = contactCursor.getString(nameIndex);
            }
            if (contactCursor != null) {
                contactCursor.close();
            }

            // Phone numbers are queried from the phone data table, filtered by CONTACT_ID with the
            // ID passed as a bound argument.
            Cursor phoneCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                    new String[]{contactId},null
            );

            String phone = "";
            // Only the first matching row is read. For a contact with several numbers, the stored
            // phone is whichever row the provider returns first.
            if (phoneCursor != null && phoneCursor.moveToFirst()) {
                int phoneIndex = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                phone = phoneCursor.getString(phoneIndex);
            }
            if (phoneCursor != null) {
                phoneCursor.close();
            }

            // A contact with no phone number is rejected with a toast, and nothing is added.
            if (TextUtils.isEmpty(phone)) {

                Toast.makeText(this, "Error: No phone number found", Toast.LENGTH_LONG).show();
                return;
            }

            // The URI string, ID, name and phone are passed in that order. Each row then shows the
            // key's third and fourth fields.
            setting.addMapping(contactUri.toString(), contactId, name, phone);
            refreshContacts();

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finishWithSave();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithSave();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
