/*
 * Keeps a strip of card icons in step with a ListView of CardSource cards, with one icon for each
 * card below the last visible row. The first onScroll schedules a delayed setup that fills the
 * bar. Later scrolls insert an icon at the front when a card drops back below the screen and drop
 * the front icon when that card comes into view. mIconPositions mirrors the bar's children in
 * order, front first, and each change to either is posted to a main-looper Handler. Tapping an
 * icon smooth-scrolls to its card, and onEnterMinus and onLeaveMinus slide the bar in and out.
 */
package com.miui.home.launcher.assistant.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.module.CardSource;
import com.miui.home.launcher.assistant.stock.util.StockUtils;
import com.miui.home.launcher.assistant.ui.view.AssistHolderContentView;
import com.miui.home.launcher.assistant.ui.view.IconBarLayout;
import com.miui.internal.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IconBarController {
    public static final String TAG = "IconBarController";
    /**
     * Bound to the context, list and bar of the first getInstance call; later arguments are
     * ignored until reset() clears the instance.
     */
    private static volatile IconBarController sInstance;
    private Context mContext;
    private ListView mListView;
    private IconBarLayout mIconBarLayout;
    /**
     * Set once the delayed setup has filled the bar; cleared by reInitialize or when the list's
     * item count changes, which makes the next scroll rebuild the bar.
     */
    private boolean mInitializedIconContainer = false;
    private boolean mIsIconSetupInProgress = false;
    /**
     * Last visible position seen by the previous handled scroll; it is -1 before setup and is
     * compared with each new one to tell scroll direction.
     */
    private int mLastPosition = -1;
    private List<Integer> mIconPositions = new ArrayList<>();
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Icon views keyed by card pref key, reused across rebuilds and emptied in onLeaveMinus.
     */
    private HashMap<String, ImageView> mCachedImages = new HashMap<>();
    private boolean mIsExtraScrollRequired = false;
    private int mPreviousTotalItem = -1;
    /**
     * Card position of the last tapped icon; also the target of the follow-up scroll in
     * onScrollStateChanged.
     */
    private int mPositionToScroll;
    private OnIconClickCallback mIconClickCallback = new OnIconClickCallback() {
        @Override
        public void onIconClick(View icon, int position) {
            mPositionToScroll = position;
            handleIconClick();
        }
    };

    private IconBarController(Context context, ListView listView, IconBarLayout iconBarLayout) {
        mContext = context.getApplicationContext();
        mListView = listView;
        mIconBarLayout = iconBarLayout;
        mIconBarLayout.setIconClickCallback(mIconClickCallback);
    }

    public static IconBarController getInstance(Context context, ListView listView, IconBarLayout iconBarLayout) {
        if (sInstance == null) {
            synchronized (IconBarController.class) {
                if (sInstance == null) {
                    sInstance = new IconBarController(context, listView, iconBarLayout);
                }
            }
        }
        return sInstance;
    }


    /**
     * Order matters: while setup is pending it only records the count; before setup it schedules
     * one; after setup, a count change, such as 8 to 9 items, clears the flag so the following
     * scroll rebuilds; only then does it track icons.
     */
    public void onScroll(ListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        //ignore if already in process of setup
        if (mIsIconSetupInProgress) {
            mPreviousTotalItem = totalItemCount;
            return;
        }

        //if iconbar not initialized then setup iconbar on first scroll
        if (!mInitializedIconContainer) {
            PALog.i(TAG, "start setting up iconbar");
            setupIconContainer();
            return;
        }

        if (mInitializedIconContainer && mPreviousTotalItem != totalItemCount) {
            mInitializedIconContainer = false;
            return;
        }
        mPreviousTotalItem = totalItemCount;


        // Example: first visible 3 with 4 rows visible gives last visible 6.
        final int lastVisibleItem = firstVisibleItem + visibleItemCount - 1;

        //find total card in list view
        int totalItemList = mListView.getCount() - mListView.getFooterViewsCount();

        // At position 0 or on a footer row the bar is emptied, and the last card index becomes the
        // reference for the next direction check.
        if (lastVisibleItem > 0 && lastVisibleItem < totalItemList) {
            //find whether scrolling down or up
            if (lastVisibleItem != mLastPosition) {
                // Scrolling down from 5 to 7 requests removal of 5 and 6; each removes only if it
                // is the front icon. Scrolling up from 7 to 5 inserts 7, then 6, at the front, and
                // position 5 is then decided by its card's edge.
                if (lastVisibleItem > mLastPosition) {
                    //scroll down
                    for (int pos = mLastPosition; pos < lastVisibleItem; pos++) {
                        removeIconFromIconBar(pos);
                    }
                } else {
                    //scroll up
                    for (int pos = mLastPosition; pos > lastVisibleItem; pos--) {
                        addIconToIconBar(pos);
                    }
                    addRemoveIconBasedOnCardPosition(view, visibleItemCount - 1, lastVisibleItem);
                }
                mLastPosition = lastVisibleItem;
            } else {
                addRemoveIconBasedOnCardPosition(view, visibleItemCount - 1, lastVisibleItem);
            }
        } else {
            mLastPosition = totalItemList - 1;
            clearIconBar();
        }
    }

    /**
     * Adds the icon when the last visible card's top, plus a dimension offset, is below the bar's
     * top, and removes it when above; equal tops change nothing.
     */
    private void addRemoveIconBasedOnCardPosition(ListView view, int positionInView, int lastSeenPosition) {
        //fix card top and iconbar posiiton
        View cardView = view.getChildAt(positionInView);
        if (cardView == null)
            return;
        int iconbarTop = mIconBarLayout.getTop();
        int cardTop = cardView.getTop() + (int) mContext.getResources().getDimension(R.dimen.difference_between_iconbar_and_cardview);

        if (cardTop > iconbarTop)
            addIconToIconBar(lastSeenPosition);
        if (cardTop < iconbarTop) {
            removeIconFromIconBar(lastSeenPosition);
        }

    }

    /**
     * The guard flag stops a second setup while one is pending. The posted work runs 1000 ms
     * later. It rebuilds the bar from the card after the last visible one to the last non-footer
     * card, then marks setup done and shows the bar only if the list's alpha is exactly 1.
     */
    private void setupIconContainer() {
        PALog.i(TAG, "setupIconContainer() called");
        if (mIsIconSetupInProgress)
            return;
        mIsIconSetupInProgress = true;

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //reset all variables
                mIconBarLayout.removeAllViews();
                mIconPositions.clear();

                PALog.i(TAG, "Iterate all card to get icons");
                //last visible card position
                final int lastVisibleCard = mListView.getLastVisiblePosition();
                //find total card in list view
                int totalCardCount = mListView.getAdapter().getCount() - mListView.getFooterViewsCount();
                PALog.i(TAG, "total card in list : " + totalCardCount + ", last visible card position : " + lastVisibleCard);

                PALog.d(TAG, ">> lastVisiblePosition : " + lastVisibleCard +
                        "\nlistView.getHeaderViewsCount(): " + mListView.getHeaderViewsCount());

                for (int pos = lastVisibleCard + 1; pos < totalCardCount; pos++) {
                    ImageView cardIconImage = getCardIconImage(pos);
                    if (cardIconImage != null) {
                        cardIconImage.setTag(pos);
                        mIconBarLayout.addView(cardIconImage);
                        mIconPositions.add(pos);
                    }
                }

                PALog.i(TAG, "total icon added in icon bar: " + mIconBarLayout.getChildCount() + ", Icons added in list " + mIconPositions.size());
                mIsIconSetupInProgress = false;
                mInitializedIconContainer = true;
                // Set one below the last visible card, so the first later scroll down also tries
                // to remove that position.
                mLastPosition = lastVisibleCard - 1;

                AssistHolderContentView assistHolderContentView = AssistHolderController.getInstance().getAssistHolderView();
                if (assistHolderContentView != null && assistHolderContentView.getListView() != null
                        && assistHolderContentView.getListView().getAlpha() == 1.0f) {
                    showIconBar();
                }
            }
        }, 1000);


    }

    private void addIconToIconBar(final int position) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Skips positions that already have an icon, so repeated scroll events do not add
                // duplicates.
                if (mIconPositions.size() == 0 || (mIconPositions.size() > 0 && mIconPositions.get(0) != position &&
                        !mIconPositions.contains(position))) {
                    ImageView cardIconImage = getCardIconImage(position);
                    if (cardIconImage == null)
                        return;

                    // A cached icon may still be attached to an earlier parent; a view can have
                    // only one parent, so it is detached before addView.
                    if (cardIconImage.getParent() != null) {
                        ((ViewGroup) cardIconImage.getParent()).removeView(cardIconImage);
                    }

                    cardIconImage.setTag(position);
                    mIconBarLayout.show();
                    mIconBarLayout.addView(cardIconImage, 0);
                    mIconPositions.add(0, position);
                    PALog.i(TAG, "added icon pos " + position);
                }
            }
        });

    }

    private void removeIconFromIconBar(final int position) {

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                //remove first icon from iconbar if exist
                if (mIconPositions.size() > 0) {
                    // Only the front icon can be removed and only when its position matches; an
                    // empty list hides the bar.
                    mIconBarLayout.show();
                    if (mIconPositions.get(0) == position) {
                        mIconBarLayout.removeViewAt(0);
                        mIconPositions.remove(0);
                        PALog.i(TAG, "removed icon pos " + position);

                    }
                }
                // hide iconbar is icon list is empty
                if (mIconPositions.size() == 0) {
                    mIconBarLayout.hide();
                }
            }
        });

    }

    /**
     * An item that is not a CardSource, or a bad position, makes the cast or lookup throw, and the
     * exception is swallowed so the method returns null. Icons are cached by pref key, so a card
     * keeps the same view across rebuilds.
     */
    private ImageView getCardIconImage(int position) {
        CardSource cardSource = null;
        try {
            cardSource = (CardSource) mListView.getAdapter().getItem(position);
        } catch (Exception e) {
            // no op
        }

        if (cardSource == null)
            return null;

        String key = cardSource.getPrefKey();
        if (mCachedImages.containsKey(key)) {
            return mCachedImages.get(key);
        } else {
            ImageView cardIcon = getCardIcon(position);
            mCachedImages.put(key, cardIcon);
            return cardIcon;
        }
    }

    private ImageView getCardIcon(int position) {
        if (mListView == null || position >= mListView.getAdapter().getCount()) {
            return null;
        }

        int iconSize = (int) mContext.getResources().getDimension(R.dimen.icon_height);
        int iconPadding = (int) mContext.getResources().getDimension(R.dimen.icon_padding);

        // Width is the icon dimension plus 5 pixels, height the dimension itself, with the padding
        // applied top and bottom only.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iconSize + 5, iconSize);
        ImageView iconImage = new ImageView(mContext);
        iconImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iconImage.setPadding(0, iconPadding, 0, iconPadding);
        iconImage.setImageResource(getItemDrawable(position));
        iconImage.setLayoutParams(lp);

        return iconImage;
    }

    private int getItemDrawable(int itemPosition) {

        Object object = mListView.getAdapter().getItem(itemPosition);
        if (object instanceof CardSource) {
            if ("key_stock".equals(((CardSource) mListView.getAdapter().getItem(itemPosition)).getPrefKey())) {
                // The stock card's icon follows the stock color setting: scheme 1 picks the red
                // icon, any other value the green one.
                return 1 == StockUtils.getColorSchema(mContext) ? R.drawable.stock_card_icon_red : R.drawable.stock_card_icon_green;
            } else {
                return ((CardSource) mListView.getAdapter().getItem(itemPosition)).getDrawableId();
            }
        }

        return 0;
    }

    private void clearIconBar() {
        // Checked on the caller's thread before posting, so an empty bar skips the hide and clear.
        if (mIconPositions.size() == 0) {
            return;
        }
        PALog.i(TAG, "clear icon bar");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mIconBarLayout.hide();
                mIconBarLayout.removeAllViews();
                mIconPositions.clear();
            }
        });

    }

    public void showIconBar() {
        if (mIconPositions.size() > 0)
            mIconBarLayout.show();
    }

    public void hideIconBar() {
        mIconBarLayout.hide();
    }

    /**
     * Only clears the flag and the bar; the rebuild happens on the next onScroll.
     */
    public void reInitialize() {
        PALog.i(TAG, "reinitialize icon bar");
        mInitializedIconContainer = false;
        clearIconBar();
    }

    /**
     * Drops the singleton so the next getInstance builds a new one with new views; it always
     * returns null.
     */
    public static IconBarController reset() {
        sInstance = null;
        return null;
    }

    /**
     * Tags hold the card positions set when icons were added. Tapping the last icon scrolls to
     * getCount(), one past the last index, which reaches the end of the list including footers;
     * any other icon scrolls to its card.
     */
    private void handleIconClick() {

        //if it's the last icon in the iconbar, scroll to the end of the list
        View lastIconInIconbar = mIconBarLayout.getChildAt(mIconBarLayout.getChildCount() - 1);
        int lastIconInIconbarPos = lastIconInIconbar == null ? -1 : (int) lastIconInIconbar.getTag();
        if (lastIconInIconbarPos == mPositionToScroll) {
            mListView.smoothScrollToPosition(mListView.getAdapter().getCount());
        } else {
            //scroll to any other card in scrollbar
            mListView.smoothScrollToPosition(mPositionToScroll);
        }

    }

    public void onScrollStateChanged(AbsListView absListView, int state) {
        // After an idle state, a second smooth scroll to the same target is posted, and the flag
        // is cleared so this happens once.
        if (mIsExtraScrollRequired && state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && mPositionToScroll < mListView.getAdapter().getCount()) {

            mListView.post(new Runnable() {
                @Override
                public void run() {
                    mListView.smoothScrollToPosition(mPositionToScroll);
                }
            });

            mIsExtraScrollRequired = false;
        }
    }

    public void onEnterMinus() {
        // Moves the bar over 500 ms to a y equal to the list height minus the bar height;
        // onLeaveMinus moves it to the list height with the default duration and clears the icon
        // cache.
        ObjectAnimator iconBarAnimator = ObjectAnimator.ofFloat(mIconBarLayout, "y", mListView.getHeight() - mIconBarLayout.getHeight());
        iconBarAnimator.setDuration(500);
        iconBarAnimator.start();
    }

    public void onLeaveMinus() {
        ObjectAnimator iconBarAnimator = ObjectAnimator.ofFloat(mIconBarLayout, "y", mListView.getHeight());
        iconBarAnimator.start();

        mCachedImages.clear();
    }

    /**
     * Set on IconBarLayout, which reports the tapped icon view and its card position.
     */
    public interface OnIconClickCallback {
        public void onIconClick(View view, int position);
    }
}
