/*
 * Shows a picker list of fonts, each row drawing the sample "Abcd" in the font loaded from the
 * app's assets. A check icon is shown on rows whose model is marked selected. The adapter has no
 * click handling of its own. Changing the selection means updating the FontModel flags and calling
 * addAll, or notifying the adapter.
 */
package solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages.Adpter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.Debug;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.R;

public class AdpFont extends RecyclerView.Adapter<AdpFont.MyView> {

    private Context mContext;
    /**
     * Private copy of the models; the adapter only fills it through addAll.
     */
    private ArrayList<FontModel> list = new ArrayList<>();

    // Provide a suitable constructor (depends on the kind of dataset)
    public AdpFont(Context mContext) {
        this.mContext = mContext;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public MyView onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_text, parent, false);

        MyView vh = new MyView(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final MyView holder, final int position) {
        // Any failure, such as a missing or unreadable asset, is sent to Debug.PrintException.
        // Everything after the failing call is then skipped for that bind, including the selection
        // icon update.
        try {
            holder.txt_font_style.setText("Abcd");
            // Font is treated as a path inside the assets folder, and a new Typeface is created on
            // each bind.
            holder.txt_font_style.setTypeface(Typeface.createFromAsset(mContext.getAssets(), list.get(position).font));
            // Both branches set visibility because recycled rows may keep the icon state of an
            // earlier item.
            if (list.get(position).isSelected) {
                holder.iv_selected.setVisibility(View.VISIBLE);
            } else {
                holder.iv_selected.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    public class MyView extends RecyclerView.ViewHolder {
        public TextView txt_font_style;
        public ImageView iv_selected;

        public MyView(View view) {
            super(view);
            txt_font_style = view.findViewById(R.id.txt_font_style);
            iv_selected = view.findViewById(R.id.iv_selected);
        }
    }

    /**
     * Clears and refills from the given list, then redraws every row; the models themselves are
     * shared with the caller, so flag changes made later are visible after a notify.
     */
    public void addAll(ArrayList<FontModel> newList) {
        list.clear();
        list.addAll(newList);
        notifyDataSetChanged();
    }
}
