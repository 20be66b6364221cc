package solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages.Adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.R;

/**
 * Row of the mask shapes in assets/shape, each shown by its file name. Taps are read by the
 * caller's touch listener.
 */
public class AdpShape extends RecyclerView.Adapter<AdpShape.MyView> {

    private Context mContext;
    private ArrayList<String> list = new ArrayList<>();

    public AdpShape(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public MyView onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_shape, parent, false);
        return new MyView(v);
    }

    @Override
    public void onBindViewHolder(final MyView holder, final int position) {
        Glide.with(mContext).load("file:///android_asset/shape/" + list.get(position)).into(holder.img_shape);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyView extends RecyclerView.ViewHolder {
        public ImageView img_shape;

        public MyView(View view) {
            super(view);
            img_shape = view.findViewById(R.id.img_shape);
        }
    }

    /** Replaces the list with a copy of the given file names and redraws every row. */
    public void addAll(ArrayList<String> New) {
        list.clear();
        list.addAll(New);
        notifyDataSetChanged();
    }
}
