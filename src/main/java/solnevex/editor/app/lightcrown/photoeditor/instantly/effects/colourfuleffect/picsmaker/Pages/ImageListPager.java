/*
 * Shows a list of image paths as swipeable full-size pages, starting at a chosen index. For saved
 * files (tabtype 2) it also shows share and delete actions for the page in view. onCreate copies
 * the paths from the intent and builds a PagerAdapter whose count and pages come straight from
 * imageList, then jumps to the start page. DeleteImage removes the file from disk and from
 * imageList, then notifies the adapter. Because getItemPosition answers POSITION_NONE, the pager
 * then rebuilds its pages, so page indices stay in step with the shortened list.
 */
package solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.ChangeConstants;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.Utils;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.R;

/**
 * Full size pages of the "imagepager" list, opened at "currentPos". With "tabtype" 2 (saved
 * files) the shown file can be shared or deleted.
 */
public class ImageListPager extends LocalActivity {
    ViewPager viewPager;
    PagerAdapter adapter;
    /**
     * The adapter's only data source: getCount reads its size on each call, and DeleteImage
     * shrinks it.
     */
    ArrayList<String> imageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_pager);
        mcontext = getActivity();

        Bundle extras = getIntent().getExtras();
        // A copy, so deleting pages never touches the caller's list.
        imageList = new ArrayList<>(extras.getStringArrayList("imagepager"));
        // Missing extras fall back to the first page and to tabtype 1, which shows no actions.
        int currentPos = extras.getInt("currentPos", 0);
        int tabtype = extras.getInt("tabtype", 1);

        ((TextView) findViewById(R.id.header_name)).setText("Preview");
        findViewById(R.id.ll_next).setVisibility(View.INVISIBLE);
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return imageList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The key object returned by instantiateItem is the page's own view, so a page
                // matches only itself.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Glide loads by path in the background, so the ImageView is added empty and
                // filled in later.
                ImageView imageView = new ImageView(getActivity());
                Glide.with(getActivity()).load(imageList.get(position)).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // Pages are rebuilt after a delete, so no page keeps a stale image.
                return POSITION_NONE;
            }
        });
        // false skips the scroll animation so the screen opens on the chosen page; the adapter has
        // to be set first or there would be no page to select.
        viewPager.setCurrentItem(currentPos, false);

        if (tabtype == 2) {
            findViewById(R.id.ll_actions).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getCurrentItem indexes imageList directly, which works because DeleteImage
                    // changes the list and the pages together.
                    ChangeConstants.ShareImage(getActivity(), imageList.get(viewPager.getCurrentItem()));
                }
            });
            findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DeleteImage(viewPager.getCurrentItem());
                }
            });
        }
    }

    /**
     * Deletes the file and its page, and sets REFRESH_FOLDER_LIST so MyWorkAlbum rescans when it
     * resumes. The screen closes with the last page.
     */
    private void DeleteImage(int position) {
        File file = new File(imageList.get(position));
        // If the delete fails, imageList and the pages stay as they were and only the error
        // message shows.
        if (file.delete()) {
            Utils.refreshdeleteGallery(getActivity(), file);
            Utils.setPref(getActivity(), "REFRESH_FOLDER_LIST", 1);
            Toast.makeText(getActivity(), "Successfully Deleted.", Toast.LENGTH_SHORT).show();
            // The list is shortened only after the file is gone. For example, deleting index 1 of
            // 3 leaves 2 pages, and the file that was at index 2 becomes index 1.
            imageList.remove(position);
            adapter.notifyDataSetChanged();
            // With nothing left to show, the screen closes rather than leaving an empty pager.
            if (imageList.isEmpty()) {
                finish();
            }
        } else {
            Toast.makeText(getActivity(), "Something Went Wrong!", Toast.LENGTH_SHORT).show();
        }
    }
}
