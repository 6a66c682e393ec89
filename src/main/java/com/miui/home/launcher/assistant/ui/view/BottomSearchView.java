/*
 * Bottom search bar: tapping it starts the search activity on a background thread, and its icon
 * follows the current search engine. updateStatus switches the bar on or off, and both animations
 * do nothing while it is off. updateSearchIcon picks the icon in the background: in one region, or
 * when no single-engine condition applies, it reads rows from the browser's search-engine
 * provider; otherwise it uses a fixed drawable. The view registers with AssistantReceiver, whose
 * update callback reloads the icon. Decoded bitmaps are cached by engine name.
 */
package com.miui.home.launcher.assistant.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.module.ThreadDispatcher;
import com.miui.home.launcher.assistant.module.receiver.AssistantReceiver;
import com.miui.home.launcher.assistant.util.AnimationUtil;
import com.miui.home.launcher.assistant.util.Util;
import com.miui.internal.R;

import java.util.WeakHashMap;

public class BottomSearchView extends FrameLayout implements View.OnClickListener, AssistantReceiver.IUpdateListener {
    private static final String SEARCH_ENGINE_SEARCH = "Search";
    private static final String TAG = "BottomSearchView";

    private Context mContext;
    private ImageView mBottomSearchIconIv;
    private boolean mIsOpen;
    private LinearLayout mContainer;
    /**
     * Keys are held weakly, so an entry can vanish once its name string is no longer referenced
     * elsewhere; mCurrentImageName keeps the last shown key alive.
     */
    private WeakHashMap<String, Bitmap> mBitmapCache = new WeakHashMap<>();
    private String mCurrentImageName;
    /**
     * Name and icon of the last provider row read, written from the background thread.
     */
    private byte[] icon;
    private String name;

    public BottomSearchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The stored application context serves the receiver, the search launch and the install
        // check, while inflation uses the context that was passed in.
        this.mContext = context.getApplicationContext();
        inflate(context, com.miui.internal.R.layout.card_view_search_bottom, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContainer = findViewById(R.id.container);
        mBottomSearchIconIv = findViewById(R.id.bottom_search_icon_iv);
        mContainer.setOnClickListener(this);
        // Registration happens on inflate, and this class never removes the listener.
        AssistantReceiver.getInstance(mContext).addBrowserUpdateListener(this);
        updateSearchIcon();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.container) {
            // The log line below runs as soon as the task is queued, not after the search starts.
            ThreadDispatcher.runInBackground(new Runnable() {
                @Override
                public void run() {
                    Util.startSearchActivity(mContext);
                }
            });
            PALog.i(TAG, "searchManager.startSearch");
        }
    }

    public void updateStatus(boolean isOpen) {
        PALog.i(TAG, "updateStatus " + isOpen);
        mIsOpen = isOpen;
        // mIsOpen gates both animation methods.
        setVisibility(mIsOpen ? VISIBLE : GONE);
    }

    public void startAlphaAnim(final boolean show) {
        if (!mIsOpen) {
            return;
        }
        PALog.d(TAG, "startAlphaAnim " + show);
        // A 500 ms fade: onAnimationStart makes the view visible at the opposite alpha so a
        // fade-in from GONE can be seen, and onAnimationEnd hides the view after a fade-out.
        animate().alpha(show ? 1.0f : 0.0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!show) {
                    setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                setVisibility(VISIBLE);
                setAlpha(show ? 0.0f : 1.0f);
            }
        }).start();

    }

    public void startTransYAnim(boolean show) {
        if (!mIsOpen) {
            return;
        }
        PALog.d(TAG, "startTransYAnim show = " + show + " translationY = " + getTranslationY());
        // The measured height is the off-screen offset: with a height of 120, hiding animates
        // translationY from 0 to 120 and showing from 120 to 0, and the animation is skipped when
        // the bar is already at the target.
        int height = getMeasuredHeight();
        if (show) {
            if (getTranslationY() != 0) {
                AnimationUtil.startTranAni(this, "translationY", height, 0);
            }
        } else {
            if (getTranslationY() != height) {
                AnimationUtil.startTranAni(this, "translationY", 0, height);
            }
        }
    }

    private void updateSearchIcon() {
        PALog.d(TAG, "updateSearchIcon");
        if (mBottomSearchIconIv == null) {
            return;
        }
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                // In this region the provider is always used and the engine check is skipped.
                if (Util.isRussia()) {
                    updateSearchIconFromBrowserDB();
                    return;
                }
                // The static engine flag is computed once, on first use.
                if (!Util.sHasCheckOnlyGoogleSearchEngine) {
                    Util.checkIsOnlyGoogleSearchEngine();
                }
                // A fixed drawable is used only when a single engine is configured and the package
                // named here is installed.
                if (Util.sIsOnlyGoogleSearchEngine && Util.isInstalled(mContext, "com.google.android.googlequicksearchbox")) {
                    ThreadDispatcher.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            mBottomSearchIconIv.setImageResource(R.drawable.ic_search_engine_google);
                        }
                    });
                } else {
                    updateSearchIconFromBrowserDB();
                }
            }
        });
    }

    private void updateSearchIconFromBrowserDB() {
        Cursor c = null;
        try {
            c = getContext().getContentResolver()
                    .query(Uri.parse("content://com.android.browser.searchengine/searchengine"), null,
                            null, null, null);
            // A null cursor is turned into an exception so it reaches the logging catch, and
            // finally still closes any cursor that was opened.
            if (c == null) {
                throw new Exception("can't find cursor");
            }
            while (c.moveToNext()) {
                PALog.d(TAG, "moveToNext");
                final String rowName = c.getString(c.getColumnIndex("name"));
                final byte[] rowIcon = c.getBlob(c.getColumnIndex("icon"));
                name = rowName;
                icon = rowIcon;
                PALog.d(TAG, "icon = " + rowIcon);
                // Each row posts its own main-thread update, so the last row posted decides the
                // final icon; a row named "Search" (in any letter case) gets the generic search
                // drawable.
                ThreadDispatcher.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (SEARCH_ENGINE_SEARCH.equalsIgnoreCase(rowName)) {
                            mBottomSearchIconIv.setImageResource(R.drawable.icon_search);
                        } else {
                            updateIconAndName(rowName, rowIcon);
                        }
                    }
                });

            }
        } catch (Exception e) {
            PALog.d(TAG, "load icon failed", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    private void updateIconAndName(String name, byte[] icon) {
        PALog.d(TAG, "updateIconAndName: ");
        // An empty name or missing icon leaves the current icon as it is.
        if (TextUtils.isEmpty(name) || icon == null) {
            return;
        }
        // On a cache hit the bitmap is set again only when the name differs from the one shown; on
        // a miss the blob is decoded, cached and set.
        if (mBitmapCache.containsKey(name)) {
            if (!TextUtils.equals(mCurrentImageName, name)) {
                PALog.d(TAG, "refresh icon");
                mBottomSearchIconIv.setImageBitmap(mBitmapCache.get(name));
            }
        } else {
            PALog.d(TAG, "new icon");
            Bitmap bitmap = BitmapFactory.decodeByteArray(icon, 0, icon.length);
            mBitmapCache.put(name, bitmap);
            mBottomSearchIconIv.setImageBitmap(bitmap);
        }
        mCurrentImageName = name;
    }


    /**
     * Returns true whatever mIsOpen holds.
     */
    public boolean isBottomSearchOpen() {
        return true;
    }

    /**
     * Reloads the icon and logs a screen-card event for the search bar.
     */
    public void refreshView() {
        updateSearchIcon();
        Analysis.trackScreenCards(mContext, "search", 0, 0, "", "", "");
    }

    @Override
    public void update() {
        updateSearchIcon();
    }

    @Override
    public void updateConfig() {

    }
}
