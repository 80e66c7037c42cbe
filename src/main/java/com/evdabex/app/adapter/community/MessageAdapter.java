/*
 * Binds each message to a row from item_message by looking up its four text views on every bind,
 * since the holder caches nothing. The content line shows unread messages in bold.
 */
package com.evdabex.app.adapter.community;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.app.R;
import com.evdabex.app.adapter.HappyBaseRecyleAdapter;
import com.evdabex.app.bean.MessageBuffer;

/** Notifications and posts: who, what, on what, when; unread ones in bold. */
public class MessageAdapter extends HappyBaseRecyleAdapter<MessageBuffer> {
    public MessageAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_message, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MessageBuffer m = list.get(position);
        View v = holder.itemView;
        ((TextView) v.findViewById(R.id.message_who)).setText(m.getNickName());
        TextView content = v.findViewById(R.id.message_content);
        content.setText(m.getContent());
        // The style is set both ways on every bind because recycled rows keep their last typeface.
        // A null family keeps the default face and changes only the style.
        content.setTypeface(null, m.isRead() ? Typeface.NORMAL : Typeface.BOLD);
        ((TextView) v.findViewById(R.id.message_target)).setText(m.getTarget());
        ((TextView) v.findViewById(R.id.message_date)).setText(m.getDate());
    }
}
