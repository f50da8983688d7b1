package com.mc.notify.ui.button;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mc.notify.R;
import com.google.gson.Gson;
import com.mc.notify.model.AiReplySettings;
import com.mc.notify.model.QuickReply;
import com.mc.notify.model.UserPreferences;

import com.mc.notify.ui.ai.AiSettingsActivity;

import app.check.NotificationBaseFragment;
import app.storage.Prefs;

import java.util.ArrayList;

/**
 * The quick-reply screen: the replies offered for a notification, in their order, and a button
 * that opens them in QuickRepliesActivity to add, remove and sort (the edited list is saved), and
 * the AI replies entry, whose customize row edits the reply style.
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
        contentView.findViewById(R.id.buttonAiReplies).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getContext(), AiSettingsActivity.class), 10203);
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
        } else if (requestCode == 10203 && resultCode == 10204) {
            // The AI screen's customize row: the reply style is edited and kept in Prefs.
            ArrayList<AiReplySettings> list = new ArrayList<>();
            String stored = Prefs.getInstance().getString(getContext(), "aiReplySettings");
            if (stored != null && !stored.isEmpty()) {
                list.add(new Gson().fromJson(stored, AiReplySettings.class));
            }
            Intent intent = new Intent(getContext(), QuickReplyAiSettingsActivity.class);
            intent.putExtra("title", getString(R.string.quick_reply_ai));
            intent.putParcelableArrayListExtra("dataList", list);
            startActivityForResult(intent, 10205);
        } else if (requestCode == 10205 && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<AiReplySettings> list = data.getParcelableArrayListExtra("dataList");
            Prefs.getInstance().putString(getContext(), "aiReplySettings", new Gson().toJson(list.get(0)));
        }
    }

    /** The host learns through this when the screen's views are in place. */
    public interface ViewReadyListener {
        void onContentReady(View view);
    }
}
