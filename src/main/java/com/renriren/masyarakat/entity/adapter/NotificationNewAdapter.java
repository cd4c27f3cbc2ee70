/*
 * Lists locally stored notifications and, when a row's detail button is pressed, opens the screen
 * that notification points to, then deletes it from the database and from the list. The kind is
 * chosen by what the title contains: a police-office chat message, a complaint response, a
 * complaint comment, or anything else, which opens the news screen in "Informasi Dini" mode.
 * getView derives the shown title and a second line from the title and message, and the click
 * handler reads and splits those same fields again at click time. Removing an entry shifts later
 * entries down, and notifyDataSetChanged makes the list rebuild rows with their new positions.
 */
package com.renriren.masyarakat.entity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.renriren.masyarakat.R;
import com.renriren.masyarakat.activity.ChatActivity;
import com.renriren.masyarakat.activity.News.NewsActivity;
import com.renriren.masyarakat.activity.Pengaduan.PengaduanDetailActivity;
import com.renriren.masyarakat.entity.content.NotificationNewContent;
import com.renriren.masyarakat.utils.database.DatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NotificationNewAdapter extends BaseAdapter {

    Context context;
    /**
     * Points to this adapter so the anonymous click listener, where "this" means the listener, can
     * call notifyDataSetChanged.
     */
    NotificationNewAdapter adapter;
    private Activity activity;
    private List<NotificationNewContent> data;
    private static LayoutInflater inflater = null;
    /**
     * Reassigned on every getView call; the click handler reads this field when clicked, not when
     * the row was built.
     */
    DatabaseHelper databaseHelper;
    InterfaceCancelItem interfaceCancelItem;
    InterfaceDetailItem interfaceDetailItem;
    public interface InterfaceCancelItem {
        public void cancelItem(int position);
    }

    public interface InterfaceDetailItem{
        public void showDetail(int position);
    }

    /**
     * Takes no callbacks; every click is handled inside this class by starting an activity
     * directly.
     */
    public NotificationNewAdapter(Activity activity, List<NotificationNewContent> items) {
        this.activity = activity;
        data = items;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        context = activity.getBaseContext();
        this.adapter = this;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position index rather than the notification at that position.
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
        databaseHelper = new DatabaseHelper(activity);
        String titles = data.get(position).getTitle();
        String komentar = "";
        // notification messages carry their fields joined by "-split-"
        if (String.valueOf(data.get(position).getTitle()).contains("pesan masuk dari kantor polisi"))
        {
            titles = "pesan dari chat operator";
            // Fields start at index 1: index 1 holds the office name shown on the second line,
            // index 2 the id passed to ChatActivity on click. E.g. "x-split-Office A-split-17"
            // gives "pesan berasal dari Office A".
            String[] messageSplitter = data.get(position).getMessage().split("-split-");
            String kantorPolisNama = messageSplitter[1];
            String kantorPolisId = messageSplitter[2];
            komentar = "pesan berasal dari "+kantorPolisNama;
        }else if (String.valueOf(data.get(position).getTitle()).contains("pesan masuk dari response pengaduan"))
        {
            // Only the title changes here; the second line stays empty because komentar keeps its
            // empty default.
            titles = "pesan dari response pengaduan";
            String[] messageSplitter = data.get(position).getMessage().split("-split-");
        }else if (String.valueOf(data.get(position).getTitle()).contains("pesan masuk dari komentar pengaduan"))
        {
            titles = "pesan dari komentar pengaduan";
            String[] messageSplitter = data.get(position).getMessage().split("-split-");
            // Index 2 is the comment text shown on the second line; index 1 is the complaint id,
            // used only when the button is clicked.
            komentar = messageSplitter[2];
        }
        txtTitle.setText(titles);
        // For kinds without a second line komentar is empty, which also clears text left in a
        // recycled row.
        txtCode.setText(komentar);
        try {
            // Same conversion as the title row. On a parse failure the date view is emptied, so a
            // recycled row shows no earlier row's date.
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            Date newDate = sf.parse(data.get(position).getCreate_at());
            SimpleDateFormat formatter =new SimpleDateFormat("dd/MM/yyyy");
            txtDate.setText(formatter.format(newDate));

        }catch (Exception e){
            txtDate.setText("");
            Log.e("NotificationAdapter Exception", e.getMessage().toString());
        }

        // Each branch follows the same order: start the target screen, delete the stored
        // notification, remove it from the list, then refresh the list.
        btnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (String.valueOf(data.get(position).getTitle()).contains("pesan masuk dari kantor polisi"))
                {
                    String[] messageSplitter = data.get(position).getMessage().split("-split-");
                    String kantorPolisNama = messageSplitter[1];
                    String kantorPolisId = messageSplitter[2];
                    Intent mainIntent = new Intent(activity, ChatActivity.class);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mainIntent.putExtra("kantor_polisi_nama",kantorPolisNama);
                    mainIntent.putExtra("id",kantorPolisId);
                    activity.startActivity(mainIntent);
                    // The notification's id is read before data.remove(position); after the
                    // removal the same position refers to the next entry.
                    databaseHelper.deleteDataNotif(data.get(position).getId());
                    data.remove(position);
                    // Rows built before the removal hold listeners with old positions; the refresh
                    // reruns getView so every row gets a listener with its current position.
                    adapter.notifyDataSetChanged();
                }else if (String.valueOf(data.get(position).getTitle()).contains("pesan masuk dari response pengaduan"))
                {
                    String[] messageSplitter = data.get(position).getMessage().split("-split-");
                    // Index 1 is the complaint id that PengaduanDetailActivity receives as "id".
                    String id = messageSplitter[1];

                    Intent mainIntent = new Intent(activity, PengaduanDetailActivity.class);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mainIntent.putExtra("id",id);
                    activity.startActivity(mainIntent);
                    databaseHelper.deleteDataNotif(data.get(position).getId());
                    data.remove(position);
                    adapter.notifyDataSetChanged();
                }else if (String.valueOf(data.get(position).getTitle()).contains("pesan masuk dari komentar pengaduan"))
                {

                    String[] messageSplitter = data.get(position).getMessage().split("-split-");
                    String id = messageSplitter[1];
                    // The comment branch passes both the complaint id and the comment text, so the
                    // detail screen gets both extras.
                    String komtr = messageSplitter[2];

                    Intent mainIntent = new Intent(activity, PengaduanDetailActivity.class);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mainIntent.putExtra("komentar",komtr);
                    mainIntent.putExtra("id",id);
                    activity.startActivity(mainIntent);
                    databaseHelper.deleteDataNotif(data.get(position).getId());
                    data.remove(position);
                    adapter.notifyDataSetChanged();
                }else {
                    // Any title matching none of the three phrases lands here, including a null
                    // title, which String.valueOf turns into "null".
                    Intent intent = new Intent(activity, NewsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("mode", "Informasi Dini");
                    // Started through the base context rather than the activity, and starting an
                    // activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, set two
                    // lines above.
                    context.startActivity(intent);
                    databaseHelper.deleteDataNotif(data.get(position).getId());
                    data.remove(position);
                    adapter.notifyDataSetChanged();
                }

            }
        });

        return vi;
    }


}
