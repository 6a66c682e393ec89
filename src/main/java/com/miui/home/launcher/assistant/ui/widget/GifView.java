/*
 * Plays an animated GIF as a Movie inside an ImageView, falling back to normal ImageView drawing
 * when no Movie is set, such as after bytes that decode only as a still bitmap. The Movie comes
 * from styled attributes, a raw resource or a byte array. onMeasure scales it to the available
 * width, onLayout centers it, and onDraw computes the frame time from uptime and keeps requesting
 * redraws while playing and visible. play and pause share mPaused, mMovieStart and
 * mCurrentAnimationTime, so playback resumes at the frame where it stopped. Visibility and
 * screen-state callbacks update mVisible, which gates the redraw loop.
 */
package com.miui.home.launcher.assistant.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.mi.android.globalpersonalassistant.R;
import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.util.DisplayUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifView extends ImageView {
	private static final String TAG = "GifView";
    private static final int DEFAULT_MOVIE_VIEW_DURATION = 1000;
    private int mMovieResourceId;
    private Movie movie;
    /**
     * Uptime at which frame zero would have been shown; zero means not started yet.
     */
    private long mMovieStart;
    /**
     * Position within the movie in milliseconds, kept below its duration by the modulo in
     * updateAnimationTime.
     */
    private int mCurrentAnimationTime;
    /**
     * Scale from onMeasure and centering offsets from onLayout, with the offsets in view pixels.
     */
    private float mScale;
    private float mLeft;
    private float mTop;

    private volatile boolean mPaused;
    private int mMeasuredMovieWidth;
    private int mMeasuredMovieHeight;
    private boolean mVisible = true;


    public GifView(Context context) {
		this(context, null);
	}

    public GifView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

    public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setViewAttributes(context, attrs, defStyle);
	}

	@SuppressLint("NewApi")
    private void setViewAttributes(Context context, AttributeSet attrs,
			int defStyle) {
		// Movie frames are drawn through a software layer on Honeycomb and later.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.GifView, defStyle,
				com.miui.internal.R.style.Widget_GifView);
        // Index 0 of the styleable is the resource id, with -1 meaning none, and index 1 is the
        // initial paused state; the TypedArray is recycled before decoding.
        mMovieResourceId = a.getResourceId(0, -1);
        mPaused = a.getBoolean(1, false);
		a.recycle();

        if (mMovieResourceId != -1) {
            movie = decodeRawMovie(mMovieResourceId);
		}
    }

    public void setGifResource(int mMovieResourceId) {
        this.mMovieResourceId = mMovieResourceId;
        movie = decodeRawMovie(mMovieResourceId);
        requestLayout();
    }

    /**
     * Decodes the raw resource as a Movie and closes the stream in finally, even if decoding
     * throws; a failure to close is only logged.
     */
    private Movie decodeRawMovie(int resId) {
        InputStream is = getResources().openRawResource(resId);
        try {
            return Movie.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                PALog.e(TAG, "decodeRawMovie close cause Exception", e);
            }
        }
    }

    /**
     * Returns false only when the bytes decode neither as a Movie nor as a bitmap; in that case
     * movie is null and no new image is set.
     */
    public boolean setGifResource(byte[] bytes) {
        movie = Movie.decodeStream(new ByteArrayInputStream(bytes));

        //not a GIF: fall back to a static bitmap
        boolean result = true;
        if (movie == null) {
            Bitmap bm = bytes2BitmapAndCompress(bytes);
            if (bm == null) {
                result = false;
            } else {
                setImageBitmap(bm);
                requestLayout();
            }
        } else {
            requestLayout();
        }
        return result;
    }

    public Bitmap bytes2Bitmap(byte[] bytes) {
        // An empty array gives null without decoding.
        return bytes.length != 0 ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length) : null;
    }

    public Bitmap bytes2BitmapAndCompress(byte[] bytes) {
        try {
            InputStream is = new ByteArrayInputStream(bytes);
            // mark and reset let the same bytes be read twice: once for bounds only and once for
            // pixels.
            is.mark(is.available() + 1);
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);

            int originWidth = options.outWidth;
            int windowWidth = DisplayUtil.getDisplayWidth(getContext()) -
                    (getResources().getDimensionPixelOffset(com.miui.internal.R.dimen.dimen_8) * 2);
            // Scales the image to the display width minus two dimen_8 margins, e.g. 1032 usable
            // pixels and a 516-wide image give 2.0; ratios below 1 shrink it.
            float originRatio = (float) windowWidth / (float) originWidth;

            options.inJustDecodeBounds = false;
            // RGB_565 stores 16 bits per pixel with no alpha channel.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            is.reset();
            Bitmap resultBitmap = BitmapFactory.decodeStream(is, null, options);
            Matrix matrix = new Matrix();
            matrix.setScale(originRatio, originRatio);

            if (resultBitmap != null) {
                resultBitmap = Bitmap.createBitmap(resultBitmap, 0, 0, resultBitmap.getWidth(), resultBitmap.getHeight(), matrix, true);
            }

            is.close();

            return resultBitmap;
        } catch (Exception e) {
            PALog.e(TAG, "bytes2BitmapAndCompress cause Exception", e);
            return null;
        }
    }

    public int getGifResource() {
        return mMovieResourceId;
    }

	public void play() {
		if (mPaused) {
			mPaused = false;
            // Backdates the start by the saved position so playback continues from the paused
            // frame, e.g. paused at 400 ms with uptime 10000 gives start 9600.
            mMovieStart = android.os.SystemClock.uptimeMillis() - mCurrentAnimationTime;
			invalidate();
		}
	}

	public void pause() {
		if (!mPaused) {
			mPaused = true;
			invalidate();
		}
	}

	public boolean isPaused() {
		return mPaused;
	}

    public boolean isPlaying() {
        return !mPaused;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie != null) {
            int movieWidth = movie.width();
            int movieHeight = movie.height();
            // The scale comes from the width alone and is applied to both sides to keep the aspect
            // ratio, so the height spec is not used. For example, width 720 and a 360x200 movie
            // give scale 2 and a measured size of 720x400.
            float scaleH = (float) MeasureSpec.getSize(widthMeasureSpec) / (float) movieWidth;
            mScale = scaleH;
            mMeasuredMovieWidth = (int) (movieWidth * scaleH);
            mMeasuredMovieHeight = (int) (movieHeight * scaleH);
            setMeasuredDimension(mMeasuredMovieWidth, mMeasuredMovieHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Centers the scaled movie; the offsets are zero when the view got exactly the measured
        // size.
        mLeft = (getWidth() - mMeasuredMovieWidth) / 2.0f;
        mTop = (getHeight() - mMeasuredMovieHeight) / 2.0f;

        mVisible = getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie != null) {
            // While playing, each draw shows a frame and schedules the next one; when paused, the
            // held frame is drawn once.
            if (!mPaused) {
                updateAnimationTime();
                drawMovieFrame(canvas);
                invalidateView();
            } else {
                drawMovieFrame(canvas);
            }
        } else {
            super.onDraw(canvas);
        }
    }

    @SuppressLint("NewApi")
    private void invalidateView() {
        // No redraw is scheduled while hidden, which stops the loop until a visibility or screen
        // callback calls this again.
        if (mVisible) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                postInvalidateOnAnimation();
            } else {
                invalidate();
            }
        }
    }

    private void updateAnimationTime() {
        long curTime = SystemClock.uptimeMillis();
        // The first frame after a fresh start sets the reference time.
        if (mMovieStart == 0)
            mMovieStart = curTime;
        int dur = movie.duration();
        // A zero duration falls back to 1000 ms so the modulo never divides by zero; for example,
        // 2500 ms elapsed with a duration of 1000 gives frame time 500.
        if (dur == 0)
            dur = DEFAULT_MOVIE_VIEW_DURATION;
        mCurrentAnimationTime = (int) ((curTime - mMovieStart) % dur);
    }

    private void drawMovieFrame(Canvas canvas) {
        movie.setTime(mCurrentAnimationTime);

        // Only the matrix is saved. The offsets are divided by mScale because they are in view
        // pixels, while drawing happens in the scaled space.
        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        canvas.scale(mScale, mScale);

        movie.draw(canvas, mLeft / mScale, mTop / mScale);
        canvas.restore();
    }

    @Override
    @SuppressLint("NewApi")
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // Going back on screen sets mVisible and restarts the redraw loop through invalidateView.
        mVisible = screenState == SCREEN_STATE_ON;
        invalidateView();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        mVisible = visibility == View.VISIBLE;
        invalidateView();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Same pattern as onVisibilityChanged, but for the window's visibility.
        mVisible = visibility == View.VISIBLE;
        invalidateView();
    }
}
