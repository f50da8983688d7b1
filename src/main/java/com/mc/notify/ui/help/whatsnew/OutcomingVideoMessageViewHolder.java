package com.mc.notify.ui.help.whatsnew;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mc.notify.R;
import com.stfalcon.chatkit.messages.g_2;

/**
 * View holder for an outgoing video message. It keeps references to the preview, text and time
 * views so they are found once per item view.
 */
public class OutcomingVideoMessageViewHolder extends g_2<Object>
{

    public ImageView previewImageView;
    public TextView messageTextView;
    public TextView messageTimeView;

    /**
     * Instantiates a new instance.
     *
     * @param itemView The inflated view of item.
     * @param payload  The payload object that was being passed to the ViewHolder.
     */
    public OutcomingVideoMessageViewHolder(View itemView, Object payload)
    {
        super(itemView, payload);
        // The item layout must contain imageViewPreview, messageText and messageTime; otherwise
        // findViewById leaves the field null.
        previewImageView = itemView.findViewById(R.id.imageViewPreview);
        messageTextView = itemView.findViewById(R.id.messageText);
        messageTimeView = itemView.findViewById(R.id.messageTime);
    }
}
