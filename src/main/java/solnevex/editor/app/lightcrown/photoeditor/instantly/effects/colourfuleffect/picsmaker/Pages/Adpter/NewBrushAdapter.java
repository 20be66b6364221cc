/*
 * Shows brush images from URI strings in a list, loading each one with Glide, and forwards taps to
 * an optional listener. The listener receives the tapped view and its adapter position. The
 * adapter keeps the caller's list object. The listener can be set or replaced through
 * setClickListener at any time, and taps made while none is set do nothing.
 */
package solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages.Adpter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.Debug;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.R;

public class NewBrushAdapter extends RecyclerView.Adapter<NewBrushAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * The empty starting list is replaced by the constructor with the caller's list, so the
     * caller's later changes need a notify.
     */
    private List<String> filters_res = new ArrayList<>();
    private EffectItemClickListener clickListener;


    public NewBrushAdapter(Activity mContext, ArrayList<String> filters_res) {
        this.mContext = mContext;

        this.filters_res = filters_res;
    }


    public void setClickListener(EffectItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent,
                                           int viewType) {
        // inflate the item Layout
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_brush, parent, false);
        MyViewHolder vh = new MyViewHolder(v); // pass the view to View Holder
        return vh;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // set the data in items
        final String filterItemImagePositon = filters_res.get(position);
        System.out.println("emoji_path......................" + filterItemImagePositon);
        try {

            // The old image is cleared before the load so a recycled row does not briefly show the
            // previous brush; the launcher icon placeholder then shows until Glide finishes.
            holder.iv_main_gallery.setImageResource(0);
            holder.iv_main_gallery.setImageBitmap(null);

            Debug.e("Brush ADP", ":::" + filters_res.get(position));

            // Each entry is parsed as a URI, so it must carry a scheme Glide can load, such as a
            // file or content URI.
            Glide.with(mContext)
                    .load(Uri.parse(filters_res.get(position)))
                    .placeholder(R.mipmap.ic_launcher)
                    .into(holder.iv_main_gallery);

        } catch (Exception e) {
            // A failure here is logged and the row is left empty or showing the placeholder.
            Debug.PrintException(e);
        }

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return filters_res.size();
    }

    // create a Custom ViewHolder which extends RecyclerView.View Holder
    // to hold the individual indexed view objects
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView iv_main_gallery;

        public MyViewHolder(View view) {
            super(view);
            iv_main_gallery = view.findViewById(R.id.iv_main_gallery);
            // Stores the row view as its own tag.
            view.setTag(view);
            // The listener is attached to both the row and the image, so a tap on either one
            // reports the same position; the view passed on is whichever of the two received the
            // tap.
            view.setOnClickListener(this);
            iv_main_gallery.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time, so it reflects any moves made after the row was
            // bound.
            if (clickListener != null) clickListener.onItemClick(v, getAdapterPosition());
        }
    }

    public interface EffectItemClickListener {
        void onItemClick(View v, int position);
    }
}
