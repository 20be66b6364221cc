/*
 * Builds a text sticker: the user types text, picks a colour swatch and a font, and watches a live
 * preview. Done then draws the text onto a transparent PNG whose path is returned as the activity
 * result. The color and typeface fields are shared by the swatch clicks, selectFont and SaveText,
 * so the last choice made is the one drawn. The preview's text size sets the size of the saved
 * bitmap. Fonts come from the assets fonts folder, sorted by name, with the first one selected at
 * start.
 */
package solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.Debug;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages.Adpter.AdpFont;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages.Adpter.FontModel;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.R;

/**
 * Text tool: the typed text in the chosen font (assets/fonts) and colour, previewed live. Done
 * saves it as a PNG just big enough for the text and returns its path as "text_path".
 */
public class TextMaker extends LocalActivity {
    /**
     * Swatch colours in display order; the first is also the starting text colour.
     */
    private static final int[] COLORS = {0xFFFFFFFF, 0xFF000000, 0xFFE53935, 0xFFFDD835, 0xFF43A047, 0xFF1E88E5, 0xFF8E24AA};

    EditText edt_text;
    TextView txt_preview;
    AdpFont adpFont;
    ArrayList<FontModel> fontList = new ArrayList<>();
    /**
     * Stays the default face when no font is listed or a chosen one fails to load.
     */
    Typeface typeface = Typeface.DEFAULT;
    int color = COLORS[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_maker);
        mcontext = getActivity();

        ((TextView) findViewById(R.id.header_name)).setText("Add Text");
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(R.id.ll_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SaveText();
            }
        });

        txt_preview = findViewById(R.id.txt_preview);
        txt_preview.setTextColor(color);
        edt_text = findViewById(R.id.edt_text);
        edt_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The preview shows the raw text, spaces included; trimming happens only when
                // saving.
                txt_preview.setText(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // One square swatch for each colour.
        LinearLayout ll_colors = findViewById(R.id.ll_colors);
        // 36 dp converted to pixels, for example 72 px at density 2.0, with a margin of a sixth of
        // that, 12 px, on each side.
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        // The loop variable is final, so each listener captures its own colour.
        for (final int c : COLORS) {
            View swatch = new View(getActivity());
            swatch.setBackgroundColor(c);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    color = c;
                    txt_preview.setTextColor(c);
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(size / 6, size / 6, size / 6, size / 6);
            ll_colors.addView(swatch, lp);
        }

        initFonts();
    }

    private void initFonts() {
        try {
            // Any failure listing or sorting the folder is caught, leaving fontList empty and the
            // default face in use.
            String[] names = getAssets().list("fonts");
            Arrays.sort(names);
            for (String name : names) {
                // fontList is empty only while the first name is added, so exactly that one model
                // starts selected.
                fontList.add(new FontModel("fonts/" + name, fontList.isEmpty()));
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        // selectFont reads fontList at the given index, so it runs only when a font exists; it
        // also needs txt_preview, which onCreate sets before calling initFonts.
        if (!fontList.isEmpty()) {
            selectFont(0);
        }

        RecyclerView recycler_font = findViewById(R.id.recycler_font);
        recycler_font.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // The adapter receives the list after selectFont, so the first font already shows as
        // selected.
        recycler_font.setAdapter(adpFont = new AdpFont(getActivity()));
        adpFont.addAll(fontList);
        recycler_font.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent motionEvent) {
                View child = rv.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                if (child != null && gestureDetector.onTouchEvent(motionEvent)) {
                    int position = rv.getChildAdapterPosition(child);
                    if (position != RecyclerView.NO_POSITION) {
                        // The models change in place, then go back to the adapter so the selection
                        // mark is redrawn.
                        selectFont(position);
                        adpFont.addAll(fontList);
                    }
                }
                // The touch is never consumed, so the font row keeps scrolling.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent motionEvent) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
    }

    /** Marks the font at position as the only selected one and shows it in the preview. */
    private void selectFont(int position) {
        // Every model is set, not only the new one, so the previous selection is cleared.
        for (int i = 0; i < fontList.size(); i++) {
            fontList.get(i).isSelected = i == position;
        }
        try {
            // A font that will not load falls back to the default face instead of keeping the
            // previous one.
            typeface = Typeface.createFromAsset(getAssets(), fontList.get(position).font);
        } catch (Exception e) {
            Debug.PrintException(e);
            typeface = Typeface.DEFAULT;
        }
        txt_preview.setTypeface(typeface);
    }

    /** Draws the text on a transparent bitmap of its own size, saves it and returns the path. */
    private void SaveText() {
        // Trimmed, so text made only of spaces counts as empty and is refused; "  Hi " is saved as
        // "Hi".
        String text = edt_text.getText().toString().trim();
        if (text.length() == 0) {
            Toast.makeText(getActivity(), "Please enter text", Toast.LENGTH_SHORT).show();
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(typeface);
        paint.setColor(color);
        // Uses the preview's size in pixels, so the PNG matches what was shown on screen.
        paint.setTextSize(txt_preview.getTextSize());
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // A small margin keeps slanted glyphs from being cut at the sides.
        int pad = (int) (paint.getTextSize() / 8);
        // The measured width is rounded up and padded on both sides. For example, a text size of
        // 48 gives a pad of 6, and a width of 100.3 becomes 101 + 12 = 113.
        int width = (int) Math.ceil(paint.measureText(text)) + 2 * pad;
        // top is negative and bottom positive, so this spans the font's whole vertical extent; for
        // example, top -50 and bottom 13 give 63.
        int height = fm.bottom - fm.top;
        // A new ARGB_8888 bitmap starts fully transparent, so only the drawn glyphs become
        // visible.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A baseline at -fm.top puts the font's highest extent at row 0; starting x at pad leaves
        // the same margin on the left as on the right.
        new Canvas(bitmap).drawText(text, pad, -fm.top, paint);

        // A millisecond timestamp gives each save its own file name in the cache.
        File file = new File(getCacheDir(), "text_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG keeps the transparency; the quality value has no effect on this lossless format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            // On a write failure the screen stays open with no result set, so the user can try
            // again.
            Debug.PrintException(e);
            Toast.makeText(getActivity(), getString(R.string.failed_to_save), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("text_path", file.getAbsolutePath());
        setResult(RESULT_OK, intent);
        finish();
    }
}
