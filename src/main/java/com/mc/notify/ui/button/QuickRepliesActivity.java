/*
 * Lists quick-reply texts on top of SortableBaseActivity, with a floating button that asks for a
 * new reply and appends it. If the list is empty when the screen appears, the add dialog opens by
 * itself. On finish, the result carries the base class's result intent plus the contact name that
 * came in with the launching intent.
 */
package com.mc.notify.ui.button;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.strings5.OnStringValueChangedListener;
import app.strings5.ViewDialogs;

import com.mc.notify.R;
import com.mc.notify.model.QuickReply;
import com.mc.notify.ui.helper.SortableBaseActivity;

import androidx.core.util.Pair;

public class QuickRepliesActivity extends SortableBaseActivity {

    /**
     * Taken from the launching intent and returned unchanged in the result.
     */
    public String contactName;

    @Override
    public void finishWithResult() {
        Intent data = createResultIntent();
        data.putExtra("contactName", contactName);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Deferred to the container's queue so the add dialog opens once the view is up, and only
        // when the list is empty.
        findViewById(R.id.container).post(new Runnable() {
            @Override
            public void run() {
                if (items.isEmpty()) {
                    showAddReplyDialog();
                }
            }
        });
        contactName = getIntent().getStringExtra("contactName");
        findViewById(R.id.fabButton).setVisibility(View.VISIBLE);
        findViewById(R.id.fabButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddReplyDialog();
            }
        });
    }

    public final void showAddReplyDialog() {
        ViewDialogs.getInstance().showTextInputWithValue(this, getString(R.string.button_quick_reply_title), getString(R.string.button_quick_reply_add_hint), "", new OnStringValueChangedListener() {
            @Override
            public void onValueChanged(String value) {

                // The key is the size before the add, so with three replies the new one gets key
                // 3. The adapter is refreshed only if one is attached.
                items.add(new Pair(Long.valueOf(items.size()), new QuickReply(value)));
                if (dragListView.getAdapter() != null) {
                    dragListView.getAdapter().notifyDataSetChanged();
                }
            }
        });
    }
}
