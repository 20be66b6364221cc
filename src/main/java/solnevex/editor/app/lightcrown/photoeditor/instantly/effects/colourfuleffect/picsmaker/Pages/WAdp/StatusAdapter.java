/*
 * Binds image URLs to a RecyclerView, mixing image rows with a loading row marked by a null entry,
 * and asks for more data as scrolling nears the end. A scroll listener installed in the
 * constructor calls OnLoadMoreListener and then sets isLoading, which blocks further calls until
 * setLoaded clears it. The adapter keeps the caller's list object rather than a copy, so changes
 * the caller makes to that list are what it displays. Image rows pass image, share and download
 * taps to StatusList.CliclItemsStatus with codes 1, 2 and 3.
 */
package solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages.WAdp;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.R;

public class StatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<String> list;
    private boolean isLoading;
    private Activity activity;
    private OnLoadMoreListener onLoadMoreListener;

    private final int VIEW_TYPE_ITEM = 0, VIEW_TYPE_LOADING = 1;
    /**
     * Both are refreshed from the layout manager on every scroll event and used only by the
     * threshold check.
     */
    private int lastVisibleItem, totalItemCount;

    /**
     * Sets how close to the end loading starts. With 20 items, reaching last visible position 15
     * gives 20 <= 15 + 5, so onLoadMore fires.
     */
    private int visibleThreshold = 5;

    public StatusAdapter(RecyclerView recycler_one, final ArrayList<String> list, Activity activity) {
        this.list = list;
        this.activity = activity;

        // The RecyclerView must already have a LinearLayoutManager, or a subclass of it, set
        // before this constructor runs, because it is cast here and used on every scroll.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recycler_one.getLayoutManager();
        recycler_one.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    // isLoading is set even when no listener is registered, so no later scroll
                    // triggers loading until setLoaded is called.
                    isLoading = true;
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener;
    }

    // A null entry stands for the loading row
    @Override
    public int getItemViewType(int position) {
        return list.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_imges, parent, false);
            return new UserViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }
        // Reached only for a view type other than the two that getItemViewType returns.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof UserViewHolder) {
            final UserViewHolder userViewHolder = (UserViewHolder) holder;

            userViewHolder.ll_delete.setVisibility(View.GONE);
            // String.replace swaps every "_o" in the URL for "_t", e.g. a/b_o.jpg becomes
            // a/b_t.jpg. The launcher icon shows until that image arrives.
            String thumbUrl = list.get(position).replace("_o", "_t");
            Glide.with(activity).load(thumbUrl)
                    .centerCrop()
                    .placeholder(R.mipmap.ic_launcher)
                    .into(userViewHolder.img);


            userViewHolder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured at bind time and sent as text, as ADPimage does for
                    // ImageList.
                    StatusList.CliclItemsStatus(position + "", 1);
                }
            });

            userViewHolder.ll_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatusList.CliclItemsStatus(position + "", 2);
                }
            });

            userViewHolder.ll_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatusList.CliclItemsStatus(position + "", 3);
                }
            });

        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            // Indeterminate mode lets the bar animate without a progress value.
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }


    private class UserViewHolder extends RecyclerView.ViewHolder {

        public ImageView img;
        public LinearLayout ll_share, ll_download, ll_delete;

        public UserViewHolder(View view) {
            super(view);

            img = view.findViewById(R.id.img);
            ll_share = view.findViewById(R.id.ll_share);
            ll_download = view.findViewById(R.id.ll_download);
            ll_delete = view.findViewById(R.id.ll_delete);

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter shows no rows.
        return list == null ? 0 : list.size();
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Until this is called, isLoading stays true and no scroll calls onLoadMore again.
     */
    public void setLoaded() {
        isLoading = false;
    }
}
