/*
 * Binds each ThumbnailItem's bitmap and filter name into an inflated row_item_insta row. addAll
 * swaps in a new set of items and refreshes every row, and the caller handles taps outside the
 * adapter.
 */
package solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages.Adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zomato.photofilters.utils.ThumbnailItem;

import java.util.ArrayList;
import java.util.List;

import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.R;

/**
 * Row of filter thumbnails, each with its filter name. Taps are read by the caller's touch
 * listener.
 */
public class AdpInsta extends RecyclerView.Adapter<AdpInsta.MyView> {

    private Context mContext;
    /**
     * The adapter's own list. It starts empty, so getItemCount is 0 before the first addAll. Later
     * changes to the caller's list do not show until addAll runs again.
     */
    private List<ThumbnailItem> list = new ArrayList<>();

    public AdpInsta(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public MyView onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_insta, parent, false);
        return new MyView(v);
    }

    @Override
    public void onBindViewHolder(final MyView holder, final int position) {
        // RecyclerView supplies position, which stays below getItemCount, that is list.size().
        ThumbnailItem item = list.get(position);
        holder.img_filter.setImageBitmap(item.image);
        holder.txt_filter_name.setText(item.filterName);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyView extends RecyclerView.ViewHolder {
        public ImageView img_filter;
        public TextView txt_filter_name;

        public MyView(View view) {
            super(view);
            img_filter = view.findViewById(R.id.img_filter);
            txt_filter_name = view.findViewById(R.id.txt_filter_name);
        }
    }

    /** Replaces the list with a copy of the given thumbnails and redraws every row. */
    public void addAll(List<ThumbnailItem> New) {
        list.clear();
        // Duplicates in the input become separate rows, and an empty input leaves the row of
        // thumbnails empty.
        list.addAll(New);
        notifyDataSetChanged();
    }
}
