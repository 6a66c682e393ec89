/*
 * Feeds a vertical news list with news entries, a read-more entry and at most one native ad.
 * setData drops docs whose style is unsupported and caps the rest to the configured display count.
 * It then appends the read-more entry and, when ads are enabled and one is available, inserts an
 * ad entry taken from AdRequestManager. getView picks a layout from each entry's style number and
 * reuses a recycled view only when its tag holds the matching holder type. It also wires browser
 * launching and event tracking. The last data set is kept so refreshAdAndNotify can rebuild the
 * rows with a freshly fetched ad.
 */
package com.miui.home.launcher.assistant.newsflow.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mi.android.globalpersonalassistant.util.ImageUtil;
import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.newsflow.AdRequestManager;
import com.miui.home.launcher.assistant.newsflow.module.model.FlowItemType;
import com.miui.home.launcher.assistant.newsflow.module.model.NewsFlowDocItem;
import com.miui.home.launcher.assistant.newsflow.module.model.NewsFlowItem;
import com.miui.home.launcher.assistant.newsflow.ui.ResizeFrameLayout;
import com.miui.home.launcher.assistant.newsflow.utils.NewsFlowUtils;
import com.miui.home.launcher.assistant.ui.widget.LinearLayoutForListView;
import com.miui.internal.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class NewsFlowAdapter extends BaseAdapter {
    private static final String TAG = "NewsFlowAdapter";
    /**
     * getItemViewType returns an entry's style directly, so the styles laid out here (4, 12, 20
     * and 21) all fall below this count.
     */
    private static final int TYPE_COUNT = 22;
    /**
     * Width-to-height ratio used when a doc gives none; it is also the smallest ratio
     * getImageRatio accepts.
     */
    private static final float DEFAULT_RATIO = 1.5022f;
    /**
     * Given to the read-more entry as its URL; the click handler compares against it to tell
     * read-more clicks from news clicks.
     */
    public static final String MI_BROWSER_NEWS_FLOW_URL = "mibrowser://infoflow?channel=recommend&from=minus-1-feed";

    /**
     * Rows in display order: the capped news docs, the optional ad entry, then the read-more entry
     * last.
     */
    private List<NewsFlowDocItem> mData = new ArrayList<>();
    /**
     * Created once with style 21 and reused on every rebuild, so remove calls act on the same
     * instance that was inserted.
     */
    private NewsFlowDocItem mAdItem;
    private NewsFlowDocItem mReadMoreItem;

    private LayoutInflater mInflater;
    private LinearLayoutForListView mListView;
    private Context mContext;
    private boolean mIsMarshmallowOrHigher;

    /**
     * mAd is the ad behind the current ad row; mLastAd is the ad last registered for interaction,
     * unregistered before the next one is registered.
     */
    private INativeAd mAd, mLastAd;
    /**
     * The argument of the last setData call, already filtered in place; refreshAdAndNotify replays
     * it.
     */
    private NewsFlowItem mLastData;
    private HashMap<String, String> mParams = new HashMap<>();


    private ImageLoadingListener mImageLoadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            // The cause text is cut at its first slash by the replaceAll, so only the part before
            // any path or URL is logged.
            PALog.e(TAG, "load image fail," + imageUri + "\nreason:" + (failReason == null ? "" : failReason.getType())
                    + "," + (failReason == null || failReason.getCause() == null ? "" : failReason.getCause().toString().replaceAll("/.*", "")));
        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            PALog.d(TAG, "load image complete " + s);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
    };

    public NewsFlowAdapter(LinearLayoutForListView listView, Context context) {
        mListView = listView;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // The image helper is set up with the application context before any row asks it to load
        // an image.
        ImageUtil.init(context.getApplicationContext());
        // Stored once because setItemForeground relies on View.setForeground, which exists only
        // from API 23.
        mIsMarshmallowOrHigher = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public void setData(NewsFlowItem data) {
        PALog.d(TAG, "setData: ");
        mData.clear();
        mLastData = data;
        // Null data, null docs and an empty list all leave mData empty, but still notify so stale
        // rows disappear.
        boolean isEmpty = data == null || data.getDocs() == null || data.getDocs().isEmpty();
        if (!isEmpty) {
            // Filtering changes the caller's own doc list, so later reads of data see only
            // supported styles.
            filterInvalidData(data);
            int sourceSize = data.getDocs().size();
            int maxNum = NewsFlowUtils.getInstance(mContext).getDisplayNum();
            // Example: 12 supported docs with a display count of 8 keep only the first 8.
            if (sourceSize > maxNum) {
                sourceSize = maxNum;
            }

            mData.addAll(data.getDocs().subList(0, sourceSize));

            // When every doc was filtered out, neither the read-more nor the ad entry is added, so
            // the list stays empty.
            if (!mData.isEmpty()) {
                // Read-more goes in first so the ad index below is computed against a list whose
                // last entry is read-more.
                addLoadMoreItem();
                addAdItem();
            }
            notifyDataSetChanged();
        } else {
            PALog.d(TAG, "setData: null");
            notifyDataSetChanged();
        }

    }

    private void addAdItem() {
        if (mAdItem == null) {
            mAdItem = new NewsFlowDocItem();
            // ad item style
            mAdItem.setStyle(21);
        }
        mAd = AdRequestManager.getInstance().getAd();

        boolean isAdOpen = NewsFlowUtils.getInstance(mContext).isAdOpen();
        // Drops any earlier copy of the ad entry, so it is not shown twice and vanishes when ads
        // are off or none is available.
        mData.remove(mAdItem);
        if (isAdOpen && mAd != null) {
        int adPosition = NewsFlowUtils.getInstance(mContext).getAdPosition();
          // Out-of-range positions fall back to the list size, which puts the ad just before
          // read-more.
          if (adPosition <= 0 || adPosition >= mData.size()) {
              adPosition = mData.size();
          }
          // Example: five docs plus read-more give size 6; position 3 inserts at index 2, while
          // position 0 or 9 inserts at index 5.
          mData.add(adPosition - 1, mAdItem);
        }

    }

    private boolean isSupportStyle(NewsFlowDocItem docItem) {
        // A null item maps to style -1, which FlowItemType decides on like any other style.
        return FlowItemType.isSupportType(docItem == null ? -1 : docItem.getStyle());
    }

    private void filterInvalidData(NewsFlowItem data) {
        List<NewsFlowDocItem> docItems = data.getDocs();
        for (Iterator<NewsFlowDocItem> ite = docItems.iterator(); ite.hasNext(); ) {
            if (!isSupportStyle(ite.next())) {
                ite.remove();
            }
        }
        data.setDocs(docItems);
    }

    private void addLoadMoreItem() {
        if (mReadMoreItem == null) {
            mReadMoreItem = new NewsFlowDocItem();
            // read more item style
            mReadMoreItem.setStyle(20);
            mReadMoreItem.setUrl(MI_BROWSER_NEWS_FLOW_URL);
        }
        // Guards against adding the read-more entry twice when mData was not cleared first.
        if (!mData.contains(mReadMoreItem)) {
            mData.add(mReadMoreItem);
        }
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // The entry's style doubles as its view type; an out-of-range position gives -1.
        NewsFlowDocItem result = (NewsFlowDocItem) getItem(position);
        if (result == null) {
            return -1;
        } else {
            return result.getStyle();
        }
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData != null && position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final NewsFlowDocItem result = (NewsFlowDocItem) getItem(position);
        // Positions with no entry still get a view, inflated from the empty layout.
        if (result == null) {
            return mInflater.inflate(R.layout.news_flow_item_empty_layout, parent, false);
        }
        int itemType = getItemViewType(position);
        PALog.d(TAG, "getView position:" + position + " ;itemType:" + itemType);
        View view;
        // 4: video, 12: normal image, 21: ad, 20: read more
        if (itemType == 4) {
            VideoViewHolder holder;
            // The tag check stops a recycled view of another layout from being reused for this
            // style.
            if (convertView == null || !(convertView.getTag() instanceof VideoViewHolder)) {
                view = mInflater.inflate(R.layout.news_flow_item_layout_video, parent, false);
                holder = new VideoViewHolder();
                holder.mImageParent = (ResizeFrameLayout) view.findViewById(R.id.img_big_layout);
                holder.mContentTv = (TextView) view.findViewById(R.id.tv_title);
                holder.mBigImageView = (ImageView) view.findViewById(R.id.iv_news_flow);
                view.setTag(holder);
            } else {
                holder = (VideoViewHolder) convertView.getTag();
                view = convertView;
            }
            displayImage(getImageUrl(result), getImageRatio(result),
                    holder.mImageParent, holder.mBigImageView,
                    mContext.getResources().getDimensionPixelOffset(R.dimen.news_flow_image_corner));
            holder.mContentTv.setText(result.getTitle());
            // The background is chosen by position, so a reused view is restyled on every bind.
            setItemBackgroundResource(view, position);
            setItemForeground(view);
        } else if (itemType == 12) {
            ImageNormalViewHolder holder;
            if (convertView == null || !(convertView.getTag() instanceof ImageNormalViewHolder)) {
                holder = new ImageNormalViewHolder();
                view = mInflater.inflate(R.layout.news_flow_item_layout_image_normal, parent, false);
                holder.mImageParent = (ResizeFrameLayout) view.findViewById(R.id.img_big_layout);
                holder.mContentTv = (TextView) view.findViewById(R.id.tv_title);
                holder.mBigImageView = (ImageView) view.findViewById(R.id.iv_news_flow);
                view.setTag(holder);
            } else {
                holder = (ImageNormalViewHolder) convertView.getTag();
                view = convertView;
            }
            displayImage(getImageUrl(result), getImageRatio(result),
                    holder.mImageParent, holder.mBigImageView,
                    mContext.getResources().getDimensionPixelOffset(R.dimen.news_flow_image_corner));
            holder.mContentTv.setText(result.getTitle());
            setItemBackgroundResource(view, position);
            setItemForeground(view);
        } else if (itemType == 21) {
            ADMobAdViewHolder adHolder;
            if (convertView == null || !(convertView.getTag() instanceof ADMobAdViewHolder)) {
                adHolder = new ADMobAdViewHolder();
                view = mInflater.inflate(R.layout.news_flow_item_layout_admob, parent, false);
                adHolder.mParent = (FrameLayout) view.findViewById(R.id.frame_twitter_ad_parent);
                adHolder.mImage = (ImageView) view.findViewById(R.id.native_main_image);
                adHolder.mTitle = (TextView) view.findViewById(R.id.native_title);
                adHolder.mInstallBtn = (TextView) view.findViewById(R.id.tv_twitter_ad_install);
                adHolder.mContent = (TextView) view.findViewById(R.id.native_text);
                adHolder.mClose = (FrameLayout) view.findViewById(R.id.frame_twitter_ad_close_parent);
                view.setTag(adHolder);
            } else {
                adHolder = (ADMobAdViewHolder) convertView.getTag();
                view = convertView;
            }
            // The ad row uses its own backgrounds, which only separate the last-before-read-more
            // case.
            setAdBackgroundResource(view, position);
            setItemForeground(view);
            // The row always shows mAd, the adapter's current ad, not data held on the entry.
            showAd(mAd, view, adHolder);
            // Logged on every bind of the ad row, rebinds included.
            Analysis.trackEvent(mContext, "newsflow_ad_imp", mParams);
        } else if (itemType == 20) {
            // The read-more layout has no per-row data, so a reused view needs no binding.
            if (convertView == null || !(convertView.getTag() instanceof ReadMoreViewHolder)) {
                ReadMoreViewHolder holder = new ReadMoreViewHolder();
                view = mInflater.inflate(R.layout.news_flow_item_layout_read_more, parent, false);
                view.setTag(holder);
            } else {
                view = convertView;
            }
        } else {
            // Any other style is inflated fresh each time, with no reuse.
            view = mInflater.inflate(R.layout.news_flow_item_empty_layout, parent, false);
        }
        // The ad row gets no item click listener; its clicks go through the view registered with
        // the ad in showAd.
        if (itemType != 21) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new listener is set on each bind so it captures this row's entry;
                    // read-more opens MI_BROWSER_NEWS_FLOW_URL.
                    NewsFlowUtils.getInstance(mContext).launchWithBrowser(mContext, result.getUrl());
                    Analysis.trackOnClickItemEvent(mContext, "key_news_flow",
                            "23", "news", "news", "0");

                    String eventKey = TextUtils.equals(MI_BROWSER_NEWS_FLOW_URL,result.getUrl())?
                            "news_card_op_more":"news_card_op_click";
                    Analysis.trackEvent(mContext, eventKey);
                }
            });
        }
        Analysis.trackEvent(mContext, "news_card_op_expose");
        if (position == 0) {
            // Logged whenever the first row is bound, whether or not an ad is present.
            Analysis.trackEvent(mContext, "newsflow_ad_place_imp", mParams);
        }
        return view;
    }
    /**
     * Binds an ad's cover image, title, call-to-action and body into the holder, then moves ad
     * interaction tracking onto this row's parent view.
     */
    public void showAd(INativeAd ad, final View convertView, ADMobAdViewHolder holder) {
        if (ad == null) {
            PALog.i(TAG, "showAd ad is null");
            return;
        }
        String imageUrl = ad.getAdCoverImageUrl();
        PALog.i(TAG, "imageUrl:" + imageUrl);
        // With no cover URL the image view's visibility is left as it was, so a reused row may
        // still show an older image.
        if (!TextUtils.isEmpty(imageUrl)) {
            holder.mImage.setVisibility(View.VISIBLE);

            ImageUtil.displayFlexibleCorner(imageUrl,holder.mImage
                    ,mContext.getResources().getDimensionPixelOffset(R.dimen.news_flow_image_corner),3,1.88f,mImageLoadingListener);
        }
        holder.mTitle.setText(ad.getAdTitle());
        holder.mInstallBtn.setText(ad.getAdCallToAction());
        holder.mContent.setText(ad.getAdBody());
        PALog.i(TAG, "ad:" + ad.toString());
        // The new ad is unregistered first, then the previous one, so neither keeps a stale view
        // before registering holder.mParent.
        ad.unregisterView();

        if(mLastAd != null) {
            mLastAd.unregisterView();
        }
        ad.registerViewForInteraction(holder.mParent);
        mLastAd = ad;
        holder.mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing removes the ad entry, clears the ad in AdRequestManager and drops the
                // view from the list before notifying, so a later refresh does not reinsert the
                // ad.
                mData.remove(mAdItem);
                AdRequestManager.getInstance().removeAd();
                mListView.removeView(convertView);
                notifyDataSetChanged();
            }
        });
    }


    private float getImageRatio(NewsFlowDocItem docItem) {
        float ratio = DEFAULT_RATIO;
        // Only the first ratio is read; a missing list, null value or ratio below the default
        // yields DEFAULT_RATIO.
        if (docItem != null && docItem.getImgRatios() != null && !docItem.getImgRatios().isEmpty()) {
            Double ratioTmp = (Double) docItem.getImgRatios().get(0);
            if (ratioTmp != null && ratioTmp >= DEFAULT_RATIO) {
                // Example: ratios [1.2] give 1.5022, while [1.7778] give 1.7778.
                ratio = ratioTmp.floatValue();
            }
        }
        return ratio;
    }

    private String getImageUrl(NewsFlowDocItem docItem) {
        if (docItem != null && docItem.getImgs() != null && !docItem.getImgs().isEmpty()) {
            // Only the first image is shown; an entry with no images gets an empty URL.
            return (String) docItem.getImgs().get(0);
        }
        return "";
    }

    private void displayImage(String url, float ratioXY, ResizeFrameLayout parent, ImageView iv, int radius) {
        // The frame receives the inverse ratio, for example 2.0 becomes 0.5, while the image
        // loader gets the ratio as is.
        parent.setRatioXY(1.0f / ratioXY);
        ImageUtil.displayCorner(url, iv, radius, ratioXY, mImageLoadingListener);
    }

    private void setItemBackgroundResource(View convertView, int position) {
        // The second-to-last index is the row above read-more; example: size 6 gives the last
        // background at position 4.
        boolean isLast = position == mData.size() - 2;
        // Position 0 wins over the last check, so in a two-entry list the single news row gets the
        // first background.
        if (position == 0) {
            convertView.setBackgroundResource(R.drawable.bg_news_flow_item_first_n);
        } else if (isLast) {
            convertView.setBackgroundResource(R.drawable.bg_news_flow_item_last_n);
        } else {
            convertView.setBackgroundResource(R.drawable.bg_news_flow_item_n);
        }
    }

    private void setAdBackgroundResource(View convertView, int position) {
        // Uses the same second-to-last rule as news rows, so an ad placed just above read-more
        // gets the last background.
        boolean isLast = position == mData.size() - 2;

        if (isLast) {
            convertView.setBackgroundResource(R.drawable.bg_news_flow_ad_last_n);
        } else {
            convertView.setBackgroundResource(R.drawable.bg_news_flow_ad_n);
        }
    }

    private void setItemForeground(View convertView) {
        // The foreground selector is skipped below API 23 because View.setForeground does not
        // exist there.
        if (mIsMarshmallowOrHigher) {
            convertView.setForeground(mContext.getResources().getDrawable(R.drawable.selector_news_flow_foreground));
        }
    }


    public void refreshAdAndNotify() {
        // Rebuilds from the stored, already filtered data, which fetches the current ad again from
        // AdRequestManager.
        setData(mLastData);
    }

    /**
     * Common base for the row holders stored as view tags; getView tells layouts apart by holder
     * type.
     */
    private static  class BaseViewHolder {
    }

    /**
     * Holder for style 4 rows: title, image and the resizable frame around it.
     */
    private static class VideoViewHolder extends BaseViewHolder {
        private LinearLayout mFrameLayout;
        private TextView mContentTv;
        private ResizeFrameLayout mImageParent;
        private ImageView mBigImageView;

    }

    /**
     * Holder for the style 21 ad row: mParent is the view registered with the ad, and mClose
     * removes the ad.
     */
    private static class ADMobAdViewHolder extends BaseViewHolder {
        private FrameLayout mParent;
        private ImageView mImage;
        private TextView mTitle;
        private TextView mContent;
        private TextView mInstallBtn;
        private FrameLayout mClose;
    }

    /**
     * Holder for style 12 rows, bound the same way as video rows but with its own layout.
     */
    private static class ImageNormalViewHolder extends BaseViewHolder {
        private LinearLayout mTextParent;
        private TextView mContentTv;
        private ResizeFrameLayout mImageParent;
        private ImageView mBigImageView;
    }

    /**
     * Carries no views; it only marks a view as the read-more layout so it can be reused.
     */
    private static class ReadMoreViewHolder extends BaseViewHolder {
    }
}
