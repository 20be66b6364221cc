/*
 * Shows a list of string paths either as font previews or as image thumbnails, chosen once by the
 * type string passed to the constructor. The caller fills the rows through addAll. Each bind then
 * reads the path at the row's position and shows one of two views. When type is ".ttf", only the
 * text view is shown, drawn in the typeface loaded from that file. For any other type, only the
 * card is shown, with the image loaded by Glide.
 */
package solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages.Adpter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.R;

public class ADPFrames extends RecyclerView.Adapter<ADPFrames.MyView> {

    private Context mContext;
    /**
     * Owned by the adapter and never handed out, so it changes only through addAll.
     */
    private List<String> list = new ArrayList<>();

    /**
     * Must not be null, because every bind calls equals on it.
     */
    String type;

    // Provide a suitable constructor (depends on the kind of dataset)
    public ADPFrames(Context mContext, String type) {
        this.mContext = mContext;
        this.type = type;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public MyView onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.frames_item, parent, false);

        MyView vh = new MyView(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final MyView holder, final int position) {



        // The check is an exact, case-sensitive match, so ".TTF" or "ttf" falls through to the
        // image branch.
        if (type.equals(".ttf")){
            String fpath = list.get(position).replace("file://", "");

            // Both visibilities are set on every bind because rows are recycled and may last have
            // shown the other kind of item.
            holder.cardview.setVisibility(View.GONE);
            holder.txt_text.setVisibility(View.VISIBLE);

            try {
                holder.txt_text.setTypeface(Typeface.createFromFile(fpath));
            } catch (Exception e) {
                // When the file cannot be read as a font, the failure is only logged, and the text
                // view keeps whatever typeface it already had.
                Log.e("@@@", "" + e.getMessage());
                e.printStackTrace();
            }

        }
        else {


            holder.cardview.setVisibility(View.VISIBLE);
            holder.txt_text.setVisibility(View.GONE);

            Glide.with(mContext)
                    .load(list.get(position))
                    .placeholder(R.drawable.bg_frame_broder)
                    .into(holder.img);
        }


    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return list.size();
    }


    public class MyView extends RecyclerView.ViewHolder {
        public ImageView img;
        public TextView txt_text;
        public CardView cardview;


        public MyView(View view) {
            super(view);
            img = view.findViewById(R.id.img);
            txt_text = view.findViewById(R.id.txt_text);
            cardview = view.findViewById(R.id.cardview);
        }
    }


    /**
     * Replaces the whole contents instead of appending, then redraws every row; an empty list
     * leaves zero rows.
     */
    public void addAll(ArrayList<String> newList) {
        list.clear();
        list.addAll(newList);
        notifyDataSetChanged();
    }

}
