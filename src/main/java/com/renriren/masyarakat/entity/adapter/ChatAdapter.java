/*
 * Binds each ChatContent to a row_chat view, showing the create_at text unchanged. The list is
 * kept by reference, so messages appended to it appear after notifyDataSetChanged.
 */
package com.renriren.masyarakat.entity.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renriren.masyarakat.R;
import com.renriren.masyarakat.entity.content.ChatContent;

import java.util.List;

/**
 * Rows of a conversation with a police office: sender, message and time.
 */
public class ChatAdapter extends BaseAdapter {

    private List<ChatContent> data;
    private LayoutInflater inflater;

    public ChatAdapter(Activity activity, List<ChatContent> items) {
        data = items;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the ChatContent; callers get the message from their own
        // list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // Inflates only when no recycled row is offered; every field is set on each call, so a
        // reused row shows no stale text.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.row_chat, null);
        }
        ((TextView) vi.findViewById(R.id.txtChatNama)).setText(data.get(position).getNama());
        ((TextView) vi.findViewById(R.id.txtChatPesan)).setText(data.get(position).getPesan());
        ((TextView) vi.findViewById(R.id.txtChatTanggal)).setText(data.get(position).getCreateAt());
        return vi;
    }
}
