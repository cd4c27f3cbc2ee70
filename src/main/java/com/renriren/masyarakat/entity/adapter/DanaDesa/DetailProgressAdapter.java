/*
 * Feeds a list with one row per village activity, showing its name, budget, village address, a
 * progress bar and a thumbnail. The constructor captures the inflater and base context once.
 * getView reuses a recycled row when the list offers one, looks up its child views, and on each
 * call rewrites the title, budget, address, progress and thumbnail, so none of those keeps a value
 * from an earlier row. A budget that cannot be read falls back to placeholder text, a missing
 * progress shows zero, and a missing photo shows a built-in image.
 */
package com.renriren.masyarakat.entity.adapter.DanaDesa;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.TextRoundCornerProgressBar;
import com.renriren.masyarakat.R;
import com.renriren.masyarakat.entity.content.DanaDesa.ContentListKegiatanDesa;
import com.squareup.picasso.Picasso;

import java.util.List;

public class DetailProgressAdapter extends BaseAdapter {
    LayoutInflater inflater = null;
    Activity activity;
    /**
     * Held by reference rather than copied, so getCount and getView read the owner's list as it is
     * at the moment they run.
     */
    List<ContentListKegiatanDesa> data;
    Context context;

    public DetailProgressAdapter(Activity activity, List<ContentListKegiatanDesa> items) {
        this.activity = activity;
        data = items;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Base context handed to Picasso when it loads the thumbnails.
        context = activity.getBaseContext();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the list element, so callers get an Integer index and
        // must look the item up in their own list.
        return  position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        // Inflate only when there is no recycled row; a recycled row keeps its child views, and
        // their contents are overwritten below.
        if (convertView == null) vi = inflater.inflate(R.layout.row_progress_baru, null);

        ImageView thumbImage = (ImageView) vi.findViewById(R.id.thumbImage);
        TextView txtProgress = (TextView) vi.findViewById(R.id.txtProgress);
        TextView txtNewsTitle = (TextView) vi.findViewById(R.id.txtNewsTitle);
        TextView txtNewsShortDescription = (TextView) vi.findViewById(R.id.txtNewsShortDescription);
        TextView txtNama = (TextView) vi.findViewById(R.id.txtNama);
        TextRoundCornerProgressBar progressKegiatan = (TextRoundCornerProgressBar) vi.findViewById(R.id.progress_kegiatan);

        ContentListKegiatanDesa content = data.get(position);

        try{
            txtNewsTitle.setText(content.getNamaKegiatan());
            // The budget is formatted with grouping and two decimals, e.g. 1500000 becomes
            // "1,500,000.00", with separators following the default locale. If any step fails, the
            // title reads "Belum Ada Kegiatan", the budget is blank and only the address is set.
            String amount = data.get(position).getAnggaranDana().toString();
            double amountdb = Double.parseDouble(amount);
            txtNama.setText("Dana : Rp. " + String.format("%,.2f", amountdb));
            txtNewsShortDescription.setText(data.get(position).getAlamatDesa());
        }catch (Exception e){
            txtNewsTitle.setText("Belum Ada Kegiatan");
            txtNama.setText("");
            txtNewsShortDescription.setText(data.get(position).getAlamatDesa());
        }

        // String.valueOf turns a null photo into the text "null", which the check further down
        // treats the same as an empty value.
        String foto = String.valueOf(data.get(position).getFotoProgress());

        try{
            // A progress whose text is "null", or a null progress whose toString throws
            // NullPointerException, shows 0 %. Otherwise the text is parsed as an integer, e.g.
            // "45" sets the bar to 45 and the label to "45 %".
            if(data.get(position).getProgress().toString().equals("null")){
                progressKegiatan.setProgress(0);
                progressKegiatan.setProgressText("0 %");
            }else{
                progressKegiatan.setProgress(Integer.parseInt(data.get(position).getProgress().toString()));
                progressKegiatan.setProgressText(data.get(position).getProgress().toString() + " %");
            }
        }catch (NullPointerException io){
            progressKegiatan.setProgress(0);
            progressKegiatan.setProgressText("0 %");
        }

        // Picasso loads the image asynchronously, showing the placeholder while it loads and the
        // same image if loading fails.
        if(!foto.isEmpty() && !foto.equals("null")){
            Picasso.with(context).load(foto)
                    .placeholder(R.drawable.ic_no_image).error(R.drawable.ic_no_image)
                    .into(thumbImage);
        }else{
            thumbImage.setImageResource(R.drawable.ic_no_image);
        }

        return vi;
    }
}
