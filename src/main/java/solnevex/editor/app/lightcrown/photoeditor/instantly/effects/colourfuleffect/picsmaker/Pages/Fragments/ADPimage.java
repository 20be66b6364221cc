/*
 * Shows one grid item per URL string. Glide loads each URL centre-cropped into the item's image
 * and the delete control is hidden. Taps on the image, share and download controls go to
 * ImageList.CliclItems with action codes 1, 2 and 3, plus the item's position as text. The list is
 * filled only through addAll, which replaces the whole content.
 */
package solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages.Fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.R;

public class ADPimage extends RecyclerView.Adapter<ADPimage.MyView> {

    private String TAG = ADPimage.class.getSimpleName();

    /**
     * Holds the adapter's own entries: addAll copies into it, so later changes to the caller's
     * list show here only after addAll is called again.
     */
    private List<String> list = new ArrayList<>();
    private Context mContext;

    public ADPimage(Context context) {
        mContext = context;

    }


    @Override
    public MyView onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the item RecyclerView layout
        // params without adding it to the parent here.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_imges, parent, false);

        return new MyView(view);
    }


    @Override
    public void onBindViewHolder(final MyView holder, final int position) {

        Glide.with(mContext).load(list.get(position)).centerCrop().into(holder.img);

        holder.ll_delete.setVisibility(View.GONE);
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time is sent as a string; ImageList parses it back
                // with Integer.parseInt for the pager.
                ImageList.CliclItems(position+"",1);
            }
        });

        holder.ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageList.CliclItems(position+"",2);
            }
        });

        holder.ll_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageList.CliclItems(position+"",3);
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void addAll(ArrayList<String> someimage) {
        // Clearing first makes this a replace, not an append: calling it twice with 10 URLs leaves
        // 10 items, not 20. notifyDataSetChanged then rebinds every row.
        list.clear();
        list.addAll(someimage);
        notifyDataSetChanged();
    }

    /**
     * Holds the view references found once per inflated item, so binding does no lookups.
     */
    public class MyView extends RecyclerView.ViewHolder {

        public ImageView img;
        public LinearLayout ll_main, ll_share, ll_download, ll_delete;

        public MyView(View view) {
            super(view);

            img = view.findViewById(R.id.img);
            ll_main = view.findViewById(R.id.ll_main);
            ll_share = view.findViewById(R.id.ll_share);
            ll_download = view.findViewById(R.id.ll_download);
            ll_delete = view.findViewById(R.id.ll_delete);
        }
    }
}
