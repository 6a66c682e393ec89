/*
 * Adapts a list of cricket matches and advertisement entries for a list view. It shows at most
 * nine rows, or two placeholder loading cards while the loading flag is set. getView picks one of
 * three layouts: a loading card, an advertisement banner when the item is a CricketAdvertisement,
 * or a match card filled through a ViewHolder. Each match-card bind measures the card with no size
 * limit and stores its height in mItemHeight, which later ad banners copy as their own height. An
 * ad at position 0 is kept in zeroIndexView so it can be resized once a card height is known.
 */
package com.miui.home.launcher.assistant.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.cricket.pojo.IMatch;
import com.mi.android.globalpersonalassistant.cricket.pojo.Match;
import com.mi.android.globalpersonalassistant.cricket.pojo.remoteconfig.CricketAdvertisement;
import com.miui.internal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class CricketMatchAdapter extends BaseAdapter {

    private final String TAG = CricketMatchAdapter.class.getSimpleName();

    /**
     * Upper bound on the rows reported by getCount, however long the list is.
     */
    private final int MAX_SIZE = 9;
    /**
     * Row count reported while placeholders are shown, whatever the list holds.
     */
    private final int NO_OF_LOADING_CARDS = 2;

    private final String KEY_STATUS_LIVE = "live";
    private final String KEY_STATUS_PRE = "pre";
    private final String LIVE_LABEL = " - " + "LIVE";

    /**
     * Written into both score fields of a match that has not started.
     */
    private final String TEXT_DASH = "";
    /**
     * Size 0 in UNSPECIFIED mode lets a measured view take whatever height its content needs.
     */
    private static final int UNBOUNDED = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

    private List<IMatch> mMatchList;
    private View.OnClickListener mClickListener;
    /**
     * While true, getCount and getView ignore mMatchList entirely.
     */
    private boolean mShowLoadingCards;
    /**
     * Height of the most recently measured match card; stays 0 until the first match card is
     * bound.
     */
    private int mItemHeight;
    // Ad view at position 0, resized once the match card height is known
    private View zeroIndexView;

    public CricketMatchAdapter(List<IMatch> matchList, View.OnClickListener clickListener) {
        PALog.d(TAG, "CricketMatchAdapter");
        this.mMatchList = matchList;
        mClickListener = clickListener;
    }

    /**
     * Only stores the flag, which getCount and getView read on their next call; this method does
     * not notify observers itself.
     */
    public void setLoadingCards(boolean showLoadingCards) {
        mShowLoadingCards = showLoadingCards;
    }

    @Override
    public int getCount() {
        // For example: loading gives 2, a list of 12 gives 9, and a list of 4 gives 4.
        if (mShowLoadingCards) {
            return NO_OF_LOADING_CARDS;
        }
        int size = mMatchList.size();
        return size > MAX_SIZE ? MAX_SIZE : size;
    }

    @Override
    public Object getItem(int position) {
        // Reads the list directly, even while loading cards are shown.
        return mMatchList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Attaches the listener given to the constructor; a null view is ignored.
     */
    public void setClickListener(View clickedView) {
        if (clickedView != null)
            clickedView.setOnClickListener(mClickListener);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Loading cards and ads are inflated fresh on every call; only match cards reuse
        // convertView.
        if (mShowLoadingCards) {
            return showLoadingCards(parent);
        } else if (mMatchList.get(position) instanceof CricketAdvertisement) {
            return showAdvertisement(position, parent, (CricketAdvertisement) mMatchList.get(position));
        } else {
            return showDataCards(position, convertView, parent);
        }

    }

    private View showAdvertisement(int position, ViewGroup parent, CricketAdvertisement adEvent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cricket_advertisement_banner, parent, false);
        // Until a match card has been measured, the banner keeps its layout's own height. Once a
        // height exists, a banner held at position 0 from an earlier bind is resized as well.
        if (mItemHeight > 0) {
            setAdViewHeight(view);
            if (zeroIndexView != null) {
                setAdViewHeight(zeroIndexView);
            }
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_cricket_ad_banner);
        ImageLoader.getInstance().displayImage(adEvent.getUrlIcon(), imageView, getImageDisplayOptions(0));
        imageView.setTag(adEvent);
        // Kept so that later ad binds can resize this top banner.
        if (position == 0) {
            this.zeroIndexView = view;
        }
        enableDisableDivider(view.findViewById(R.id.divider), position);
        return view;
    }

    private void setAdViewHeight(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = mItemHeight;
        view.setLayoutParams(params);
    }

    private void setEventViewWidth(View view, int mWidth) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = mWidth;
        view.setLayoutParams(params);
    }

    private View showLoadingCards(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cricket_loading_match, parent, false);
    }

    /**
     * Images are cached in memory and on disk. Radius 0 gives square corners for ad banners, and 5
     * gives rounded corners for team flags.
     */
    private DisplayImageOptions getImageDisplayOptions(int radius) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(radius))
                .build();
        return options;
    }

    private View showDataCards(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // A match now sits at position 0, so the old top-ad reference is dropped and later ad
        // binds no longer resize it.
        if (position == 0) {
            zeroIndexView = null;
        }
        // Recycled ad or loading views carry no ViewHolder tag, so they are never reused as match
        // cards.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cricket_match, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // Every item that is not an advertisement is cast to Match.
        Match match = (Match) mMatchList.get(position);
        // For example, description "Final" with event "T20" gives "Final | T20"; an empty
        // description gives just "T20".
        String ev = !TextUtils.isEmpty(match.getDescription())
                ? match.getDescription() + " | " + match.getEvent()
                : match.getEvent();
        // A live match shows the LIVE label and gives the event text a fixed dimen width. Other
        // matches hide the label with INVISIBLE, which keeps its space, and let the event text
        // wrap its content.
        if (KEY_STATUS_LIVE.equalsIgnoreCase(match.getStatus())) {
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText(LIVE_LABEL);
            setEventViewWidth(holder.event, (int) parent.getContext().getResources().getDimension(R.dimen.cricket_tv_event_width));
        } else {
            holder.status.setVisibility(View.INVISIBLE);
            setEventViewWidth(holder.event, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        holder.event.setText(ev);

        // Before a match starts, both scores are blanked and the result slot shows the formatted
        // date instead.
        if (KEY_STATUS_PRE.equalsIgnoreCase(match.getStatus())) {
            holder.t1Score.setText(TEXT_DASH);
            holder.t2Score.setText(TEXT_DASH);
            holder.result.setText(match.getFormatted_date());
        } else {
            holder.t1Score.setText(match.getT1_score());
            holder.t2Score.setText(match.getT2_score());
            holder.result.setText(match.getResult());

        }
        holder.t1Name.setText(match.getT1_key());
        holder.t2Name.setText(match.getT2_key());
        // A TextView must be selected for marquee scrolling to run, if its layout enables marquee.
        holder.result.setSelected(true);

        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(match.getT1_flag_v2(), holder.t1Flag, getImageDisplayOptions(5));
        imageLoader.displayImage(match.getT2_flag_v2(), holder.t2Flag, getImageDisplayOptions(5));

        // The event view carries the row position and the result view carries the Match, so code
        // can read them back from the views.
        holder.event.setTag(position);
        holder.result.setTag(match);

        // Measured on every match bind, so ads follow the height of the latest card bound.
        mItemHeight = getItemHeight(view);
        enableDisableDivider(view.findViewById(R.id.divider), position);
        return view;
    }

    private void enableDisableDivider(View mDivider, int position) {
        if (mDivider == null) {
            return;
        }
        // Compares against getCount, not the list size. With 12 matches, the count is 9, so
        // position 8 hides its divider.
        if (position == getCount() - 1) {
            mDivider.setVisibility(View.GONE);
        } else {
            mDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both specs are unbounded, so the result does not depend on the parent's size.
     */
    private int getItemHeight(View view) {
        view.measure(UNBOUNDED, UNBOUNDED);
        return view.getMeasuredHeight();
    }

    private class ViewHolder {
        TextView status;
        TextView event;
        TextView t1Name;
        TextView t2Name;
        TextView t1Score;
        TextView t2Score;
        TextView result;
        ImageView t1Flag;
        ImageView t2Flag;

        public ViewHolder(View view) {
            status = (TextView) view.findViewById(R.id.tv_status);
            event = (TextView) view.findViewById(R.id.tv_event);
            t1Name = (TextView) view.findViewById(R.id.tv_t1_name);
            t1Score = (TextView) view.findViewById(R.id.tv_t1_score);
            t2Name = (TextView) view.findViewById(R.id.tv_t2_name);
            t2Score = (TextView) view.findViewById(R.id.tv_t2_score);
            result = (TextView) view.findViewById(R.id.tv_result);
            t1Flag = (ImageView) view.findViewById(R.id.iv_t1_flag);
            t2Flag = (ImageView) view.findViewById(R.id.iv_t2_flag);
        }
    }
}
