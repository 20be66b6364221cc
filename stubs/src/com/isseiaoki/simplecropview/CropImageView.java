// Stand-in for the crop view library's CropImageView: an ImageView showing the image with a
// centred crop frame of a fixed ratio, which it can rotate and crop.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.LoadCallback;

import java.io.InputStream;

/**
 * The frame is the largest one of the mode's ratio that fits the (turned) image, centred; FREE
 * frames the whole image. The image is drawn fitted to the view.
 */
public class CropImageView extends ImageView {

    public enum CropMode {
        FREE(0, 0), SQUARE(1, 1), RATIO_4_3(4, 3), RATIO_3_4(3, 4), RATIO_16_9(16, 9), RATIO_9_16(9, 16);

        final int w;
        final int h;

        CropMode(int w, int h) {
            this.w = w;
            this.h = h;
        }
    }

    public enum ShowMode {SHOW_ALWAYS, SHOW_ON_TOUCH}

    public enum RotateDegrees {
        ROTATE_90D(90);

        final int degrees;

        RotateDegrees(int degrees) {
            this.degrees = degrees;
        }
    }

    private Bitmap source;
    /** The source turned by angle: what is shown and cropped. */
    private Bitmap turned;
    private int angle;
    private CropMode cropMode = CropMode.FREE;
    private ShowMode handleShowMode = ShowMode.SHOW_ALWAYS;
    private ShowMode guideShowMode = ShowMode.SHOW_ALWAYS;
    private boolean touching;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        float density = getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setStrokeWidth(density);
        guidePaint.setColor(Color.WHITE);
        handlePaint.setColor(Color.WHITE);
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        invalidate();
    }

    public void setHandleShowMode(ShowMode mode) {
        handleShowMode = mode;
        invalidate();
    }

    public void setGuideShowMode(ShowMode mode) {
        guideShowMode = mode;
        invalidate();
    }

    public void setFrameColor(int color) {
        framePaint.setColor(color);
        invalidate();
    }

    public void setHandleColor(int color) {
        handlePaint.setColor(color);
        invalidate();
    }

    public void setGuideColor(int color) {
        guidePaint.setColor(color);
        invalidate();
    }

    /**
     * A new image starts unturned.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        source = bm;
        angle = 0;
        turned = bm;
        super.setImageBitmap(bm);
    }

    /**
     * Turns the image by the given angle, on top of any earlier turn.
     */
    public void rotateImage(RotateDegrees degrees) {
        if (source == null) {
            return;
        }
        angle = ((angle + degrees.degrees) % 360 + 360) % 360;
        Matrix m = new Matrix();
        m.postRotate(angle);
        turned = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
        super.setImageBitmap(turned);
    }

    /**
     * The framed pixels of the turned image, or null when there is no image.
     */
    public Bitmap getCroppedBitmap() {
        if (turned == null) {
            return null;
        }
        Rect f = frameRect(turned.getWidth(), turned.getHeight());
        return Bitmap.createBitmap(turned, f.left, f.top, f.width(), f.height());
    }

    /**
     * Decodes the uri through the content resolver and shows it.
     */
    public void startLoad(Uri uri, LoadCallback callback) {
        // Decodes the image on the calling thread and calls the callback before returning, unlike
        // the library, which loads in the background and reports later.
        try {
            InputStream in = getContext().getContentResolver().openInputStream(uri);
            Bitmap bm;
            try {
                bm = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
            if (bm == null) {
                throw new IllegalArgumentException("Cannot decode " + uri);
            }
            setImageBitmap(bm);
            callback.onSuccess();
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    /** The largest centred rectangle of the mode's ratio inside a w x h image. */
    private Rect frameRect(int w, int h) {
        int fw = w;
        int fh = h;
        if (cropMode != CropMode.FREE) {
            if ((long) w * cropMode.h >= (long) h * cropMode.w) {
                fw = Math.max(1, Math.round((float) h * cropMode.w / cropMode.h));
            } else {
                fh = Math.max(1, Math.round((float) w * cropMode.h / cropMode.w));
            }
        }
        int left = (w - fw) / 2;
        int top = (h - fh) / 2;
        return new Rect(left, top, left + fw, top + fh);
    }

    /**
     * A touch only switches the guides and handles on or off for display, and the frame stays
     * fixed and centred. The library instead lets a drag move and resize the frame.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = action == MotionEvent.ACTION_DOWN;
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (turned == null) {
            return;
        }
        RectF frame = new RectF(frameRect(turned.getWidth(), turned.getHeight()));
        getImageMatrix().mapRect(frame);
        frame.offset(getPaddingLeft(), getPaddingTop());

        if (guideShowMode == ShowMode.SHOW_ALWAYS || touching) {
            for (int i = 1; i < 3; i++) {
                float x = frame.left + frame.width() * i / 3;
                float y = frame.top + frame.height() * i / 3;
                canvas.drawLine(x, frame.top, x, frame.bottom, guidePaint);
                canvas.drawLine(frame.left, y, frame.right, y, guidePaint);
            }
        }
        canvas.drawRect(frame, framePaint);
        if (handleShowMode == ShowMode.SHOW_ALWAYS || touching) {
            float r = 6 * getResources().getDisplayMetrics().density;
            canvas.drawCircle(frame.left, frame.top, r, handlePaint);
            canvas.drawCircle(frame.right, frame.top, r, handlePaint);
            canvas.drawCircle(frame.left, frame.bottom, r, handlePaint);
            canvas.drawCircle(frame.right, frame.bottom, r, handlePaint);
        }
    }
}
