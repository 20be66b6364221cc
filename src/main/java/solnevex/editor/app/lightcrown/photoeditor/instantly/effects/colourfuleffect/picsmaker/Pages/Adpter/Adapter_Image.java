/*
 * Shows a grid or list of image paths with share and delete buttons, and reports every tap to one
 * listener as a row position plus an action code. Rows read imageList directly. Because the
 * caller's list object is kept rather than copied, the caller must notify the adapter after
 * changing it. The download button is hidden on every bind, so in practice only codes 1, 2 and 4
 * come from the visible controls.
 */
package solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages.Adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.R;

public class Adapter_Image extends RecyclerView.Adapter<Adapter_Image.VideoViewHolder> {

    Context context;

    /**
     * Public and shared with the caller; getItemCount and each bind read it live, so its size must
     * match what the adapter was last told.
     */
    public List<String> imageList;

    /**
     * May be null, in which case taps are ignored.
     */
    VideoSelectListener videoSelectListener;

    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView img;

        public LinearLayout ll_main;


        public LinearLayout ll_share, ll_download, ll_delete;

        /**
         * Looks up the row's image, container and action buttons once, so binds reuse them without
         * searching the layout again.
         */
        public VideoViewHolder(Context context, View view) {
            super(view);
            this.img = view.findViewById(R.id.img);
            this.ll_main = view.findViewById(R.id.ll_main);


            this.ll_share = view.findViewById(R.id.ll_share);
            this.ll_download = view.findViewById(R.id.ll_download);
            this.ll_delete = view.findViewById(R.id.ll_delete);
        }
    }

    /**
     * position is the adapter position of the row. ftype is the action: 1 for tapping the image,
     * 2 for share, 3 for download, 4 for delete.
     */
    public interface VideoSelectListener {
        void onVideoSelectListener(int position, int ftype);
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder videoViewHolder, int position) {


        // Hidden on every bind, not just once, so a recycled row never shows it; its click handler
        // below is still attached.
        videoViewHolder.ll_download.setVisibility(View.GONE);

        // Uses the holder's current adapter position rather than the position argument; during a
        // normal bind the two are the same. centerCrop fills the image view, trimming any
        // overflow.
        Glide.with(this.context).load(this.imageList.get(videoViewHolder.getAdapterPosition())).centerCrop().into(videoViewHolder.img);
        // Each handler reads getAdapterPosition at tap time, so a row that has moved since binding
        // still reports its current index.
        videoViewHolder.img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (Adapter_Image.this.videoSelectListener != null) {
                    Adapter_Image.this.videoSelectListener.onVideoSelectListener(videoViewHolder.getAdapterPosition(), 1);
                }
            }
        });
        // Share reports action code 2.
        videoViewHolder.ll_share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (Adapter_Image.this.videoSelectListener != null) {
                    Adapter_Image.this.videoSelectListener.onVideoSelectListener(videoViewHolder.getAdapterPosition(), 2);
                }
            }
        });

        // Download reports code 3; it can fire only if something makes the hidden button visible
        // again.
        videoViewHolder.ll_download.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (Adapter_Image.this.videoSelectListener != null) {
                    Adapter_Image.this.videoSelectListener.onVideoSelectListener(videoViewHolder.getAdapterPosition(), 3);
                }
            }
        });

        // Delete only reports code 4; removing the entry from imageList and notifying the adapter
        // is left to the listener.
        videoViewHolder.ll_delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (Adapter_Image.this.videoSelectListener != null) {
                    Adapter_Image.this.videoSelectListener.onVideoSelectListener(videoViewHolder.getAdapterPosition(), 4);
                }
            }
        });
    }

    public int getItemCount() {
        return this.imageList.size();
    }

    /**
     * Stores the caller's list object itself, not a copy.
     */
    public Adapter_Image(List<String> list, Context context, VideoSelectListener videoSelectListener) {
        this.context = context;
        this.imageList = list;

        this.videoSelectListener = videoSelectListener;
    }

    public VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflates with the parent so the row's layout parameters apply, but passes false so
        // RecyclerView attaches the row itself.
        return new VideoViewHolder(this.context, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_imges, viewGroup, false));
    }
}
