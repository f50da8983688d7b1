/*
 * Shows the VoIP call contact list through BaseActivity's hooks and adds contact rules picked from
 * the system contacts. configure sets the title, the list and the add-contact action.
 * onContentReady may open the picker or a rule dialog once, driven by an int extra, then clears
 * the intent. A picked contact becomes a PhoneContactRule that copies the current rule's VoIP
 * flag, is saved through preferences and is opened in the rule editor; when the editor returns, a
 * broadcast is sent.
 */
package com.mc.notify.ui.incomingCallSettings;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;

import com.mc.notify.R;
import com.mc.notify.model.ContactRule;
import com.mc.notify.model.PhoneContactRule;
import com.mc.notify.model.UserPreferences;
import com.mc.notify.ui.BaseActivity;
import app.strings5.ViewDialogs;


import screens.RuleDialogs;

import intents.RuleIntents;

import broadcast.BroadcastHelper;

public class CallsActivity extends BaseActivity implements CallListFactory.CallListListener {

    public static void launchContactPicker(final CallsActivity activity) {
        activity.pickContact();
    }

    @Override
    public void configure() {
        this.title = getString(R.string.voip_calls);
        this.contactList = CallListFactory.createList(0);
        this.addContactText = getString(R.string.main_add_custom_contact);
        this.addContactAction = new Runnable() {
            @Override
            public void run() {
                launchContactPicker(CallsActivity.this);
            }
        };
    }

    @Override
    public void onContentReady(View root) {
        ViewDialogs.getInstance().setViewVisibility(findViewById(R.id.relativeMoreOptions), View.GONE);
        if (getIntent() != null) {
            // Deep-link code 1 opens the contact picker, and 2 and 3 open the rule dialog for the
            // current rule with modes 1 and 2. The default -1 and any other value do nothing.
            int lastDeepLink = getIntent().getIntExtra("4436627f-408a-43f1-a12b-983c5b501c01", -1);
            if (lastDeepLink == 1) {
                // Posted so the picker or dialog opens only after the content view is laid out.
                root.post(new Runnable() {
                    @Override
                    public void run() {
                        launchContactPicker(CallsActivity.this);
                    }
                });
            } else if (lastDeepLink == 2) {
                root.post(new Runnable() {
                    @Override
                    public void run() {
                        UserPreferences preferences = UserPreferences.getInstance(getApplicationContext());
                        RuleDialogs.showRuleDialog(CallsActivity.this, preferences.getCurrentRule(), 1);
                    }
                });
            } else if (lastDeepLink == 3) {
                root.post(new Runnable() {
                    @Override
                    public void run() {
                        UserPreferences preferences = UserPreferences.getInstance(getApplicationContext());
                        RuleDialogs.showRuleDialog(CallsActivity.this, preferences.getCurrentRule(), 2);
                    }
                });
            }
            // Cleared so the same extra is not acted on again by a later call.
            setIntent(null);
        }
    }

    public final void pickContact() {
        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        // Request code 10005 marks an ordinary pick. onActivityResult also accepts 10061, which
        // creates the rule disabled.
        startActivityForResult(contactPickerIntent, 10005);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 10005 || requestCode == 10061)) {
            // A cancelled pick does nothing further.
            if (resultCode == RESULT_OK) {

                Uri contactUri = data.getData();
                // The last path segment of the contact URI is used as the contact id.
                String contactId = contactUri.getLastPathSegment();

                // The name stays empty if the query returns no cursor or no rows.
                String contactName = "";
                Cursor cursor = getContentResolver().query(contactUri, null, null, null, null);
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            contactName = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        }
                    } finally {
                        // Closed in finally, so the cursor is released even when the column lookup
                        // throws.
                        cursor.close();
                    }
                }

                UserPreferences preferences = UserPreferences.getInstance(getApplicationContext());
                ContactRule rule = new PhoneContactRule(contactUri.toString(), contactId, contactName);
                // The new contact takes the VoIP flag of the current rule.
                rule.setVoipEnabled(preferences.getCurrentRule().isVoipEnabled());
                if (requestCode == 10061) {
                    rule.setDisabled(true);
                }
                Intent intent = RuleIntents.createRuleEditorIntent(getApplicationContext());
                // The editor receives the value returned by saveFilter under "app", not the rule
                // built above, and is told the rule is new.
                intent.putExtra("app", preferences.saveFilter(rule));
                intent.putExtra("isNew", true);
                startActivityForResult(intent, 10094);
            }
        } else if (requestCode == 10094) {
            // Runs when the editor returns, whatever its result code, and sends a broadcast
            // through BroadcastHelper.
            BroadcastHelper.getInstance(getApplicationContext()).sendIntent(app.util2.AppUtils.newActionIntent("502219f4-d008-4a0b-99fd-f2c0cd9775e3"));
        }
    }
}
