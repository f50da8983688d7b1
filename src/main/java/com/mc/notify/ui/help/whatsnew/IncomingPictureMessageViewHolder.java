package com.mc.notify.ui.help.whatsnew;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mc.notify.R;
import com.stfalcon.chatkit.messages.e_2;

/**
 * View holder for an incoming picture message. It keeps references to the picture, text and time
 * views so they are found once per item view.
 */
public class IncomingPictureMessageViewHolder extends e_2<Object>
{

    public ImageView imageView;
    public TextView messageTextView;
    public TextView messageTimeView;

    /**
     * Instantiates a new instance.
     *
     * @param itemView The inflated view of item.
     * @param payload  The payload object that was being passed to the ViewHolder.
     */
    public IncomingPictureMessageViewHolder(View itemView, Object payload)
    {
        super(itemView, payload);
        // The item layout must contain imageViewPicture, messageText and messageTime; otherwise
        // findViewById leaves the field null.
        imageView = itemView.findViewById(R.id.imageViewPicture);
        messageTextView = itemView.findViewById(R.id.messageText);
        messageTimeView = itemView.findViewById(R.id.messageTime);
    }

}
