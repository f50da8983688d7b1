package com.mc.notify.ui.button;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mc.notify.R;
import com.mc.notify.model.QuickReply;
import com.mc.notify.model.UserPreferences;

import app.check.NotificationBaseFragment;

import java.util.ArrayList;

/**
 * The quick-reply screen: the replies offered for a notification, in their order, and a button
 * that opens them in QuickRepliesActivity to add, remove and sort; the edited list is saved.
 */
public class FragmentFactory extends NotificationBaseFragment {

    public static FragmentFactory createFragment() {
        return new FragmentFactory();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_quick_reply, container, false);
    }

    @Override
    public View initView(View contentView) {
        ViewGroup list = contentView.findViewById(R.id.containerQuickReplies);
        list.removeAllViews();
        final ArrayList<QuickReply> replies = UserPreferences.getInstance(getContext()).getQuickReplies(getContext(), true, null);
        for (QuickReply reply : replies) {
            TextView row = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.textview_value, list, false);
            row.setText(reply.getText());
            list.addView(row);
        }
        contentView.findViewById(R.id.buttonEditQuickReplies).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), QuickRepliesActivity.class);
                intent.putExtra("title", getString(R.string.button_quick_reply_title));
                intent.putParcelableArrayListExtra("dataList", replies);
                startActivityForResult(intent, 10084);
            }
        });
        return contentView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10084 && resultCode == Activity.RESULT_OK && data != null) {
            UserPreferences pref = UserPreferences.getInstance(getContext());
            pref.setQuickReplyList(data.getParcelableArrayListExtra("dataList"));
            pref.savePreferences(getContext());
            if (rootView != null) {
                initView(rootView);
            }
        }
    }

    /** The host learns through this when the screen's views are in place. */
    public interface ViewReadyListener {
        void onContentReady(View view);
    }
}
