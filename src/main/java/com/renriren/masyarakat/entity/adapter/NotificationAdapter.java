/*
 * Lists notifications with a title, a code and a creation date, plus a detail button on each row.
 * A subject equal to one long name, ignoring case, is shown under a shorter label, and the stored
 * timestamp is shown as day/month/year. The caller supplies two callbacks in the constructor, and
 * the detail button hands the row's position to InterfaceDetailItem, leaving the caller to decide
 * what to open.
 */
package com.renriren.masyarakat.entity.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.renriren.masyarakat.R;
import com.renriren.masyarakat.entity.content.NotificationContent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NotificationAdapter extends BaseAdapter {

    Context context;

    private Activity activity;
    private List<NotificationContent> data;
    private static LayoutInflater inflater = null;
    /**
     * Callbacks supplied by the caller through the constructor; the detail one is invoked from
     * each row's button.
     */
    InterfaceCancelItem interfaceCancelItem;
   InterfaceDetailItem interfaceDetailItem;
    /**
     * Implemented by the caller; each method receives the list position of the row concerned.
     */
    public interface InterfaceCancelItem {
        public void cancelItem(int position);
    }

    public interface InterfaceDetailItem{
        public void showDetail(int position);
    }

    public NotificationAdapter(Activity activity, List<NotificationContent> items, InterfaceCancelItem interfaceCancelItem,InterfaceDetailItem interfaceDetailItem) {
        this.activity = activity;
        data = items;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        context = activity.getBaseContext();
        this.interfaceCancelItem = interfaceCancelItem;
        this.interfaceDetailItem = interfaceDetailItem;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position index, not the notification object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        if(convertView == null){
            vi = inflater.inflate(R.layout.row_notification_detail, null);
        }

        TextView txtTitle = (TextView) vi.findViewById(R.id.txtNotificationTitle);
        TextView txtDate = (TextView) vi.findViewById(R.id.txtNotificationDate);
        TextView txtCode = (TextView) vi.findViewById(R.id.txtNotificationCode);
        Button btnDetail = (Button) vi.findViewById(R.id.btnNotifDetail);

        // Only this one subject is relabelled, and the match ignores case, so "SURAT KETERANGAN
        // CATATAN KEPOLISIAN" also becomes "Pengajuan SKCK"; any other subject is shown unchanged.
        String titles = data.get(position).getSubject();
        if (titles.equalsIgnoreCase("Surat keterangan catatan kepolisian"))
        {
            titles = "Pengajuan SKCK";
        }
        txtTitle.setText(titles);
        txtCode.setText(data.get(position).getCode());
        try {
            // Turns a "yyyy-MM-dd hh:mm:ss" timestamp into day/month/year and drops the time. If
            // parsing fails, the date view is emptied, so a recycled row shows no earlier date.
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            Date newDate = sf.parse(data.get(position).getCreateAt());
            SimpleDateFormat formatter =new SimpleDateFormat("dd/MM/yyyy");
            txtDate.setText(formatter.format(newDate));

        }catch (Exception e){
            txtDate.setText("");
            Log.e("NotificationAdapter Exception", e.getMessage().toString());
        }

        // A fresh listener is attached on every getView call, replacing the one from the row's
        // previous use, so a recycled button reports the position it currently displays.
        btnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                        interfaceDetailItem.showDetail(position);

            }
        });

        return vi;
    }


}
