/*
 * Shows one recommended product deal and moves the card between loading, empty and filled states.
 * showCard registers the view as the network listener, logs a view event and asks the
 * RecommendedDealsItem singleton to fetch deals; when no product is shown yet, it also requests
 * the cached product. The item reports back through serverRequestStart, serverRequestSuccess,
 * serverRequestFailure and noNetwork. The last three post to the main thread, where mProductShown
 * is updated and toggleViews plus handleFoldCard pick the visible views and whether the card is
 * folded. Clicking the main view opens the app by deeplink or else the product link, then logs a
 * click.
 */
package com.miui.home.launcher.assistant.ui.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mi.android.globalpersonalassistant.cricket.Utils;
import com.mi.android.globalpersonalassistant.recommendeddeals.pojo.Product;
import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.module.CardSource;
import com.miui.home.launcher.assistant.module.ThreadDispatcher;
import com.miui.home.launcher.assistant.module.receiver.AssistantReceiver;
import com.miui.home.launcher.assistant.recommendeddeals.RecommendedDealsItem;
import com.miui.home.launcher.assistant.recommendeddeals.RecommendedDealsReceiver;
import com.miui.home.launcher.assistant.ui.AssistHolderController;
import com.miui.home.launcher.assistant.util.Util;
import com.miui.internal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;
import java.util.List;

public class RecommendedDealsCardView extends BaseView
        implements View.OnClickListener,
        RecommendedDealsReceiver.IRecommendedDealsListener,
        AssistantReceiver.INetworkListener {

    private static final String TAG = "RecommendedDealsCardView";
    private View mCardView;
    private View mEmptyView;
    private View mMainView;
    private TextView mEmptyTextView;
    private View mDealsLoadingView;
    private TextView mProductTitleTextView;
    private TextView mProductPriceTextView;
    private TextView mMRPTextView;
    private ImageView mProductImageview;
    private ImageView mDealClosedImageView;

    private ImageView mBrandLogoImageView;
    private TextView mProductDescTextView;

    private TextView mTvPriceDrop;

    private RecommendedDealsItem mItem;

    /**
     * Product currently on screen. Null means nothing to show; that picks the empty or loading
     * state in the callbacks and turns event logging into a no-op.
     */
    private Product mProductShown;
    /**
     * Appended to the offer text so "Off" sits on its own line below the discount.
     */
    private final String CONST_TEXT_OFF = "\nOff";

    /**
     * Lets serverRequestStart show loading and expand the card at most once per view instance; it
     * is cleared after the first use.
     */
    private boolean mShouldExpandview = true;

    public RecommendedDealsCardView(Context context) {
        this(context, null);
    }

    public RecommendedDealsCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecommendedDealsCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        PALog.d(TAG, "onFinishInflate");

        mCardView = findViewById(R.id.card_view_recommended_deal_root);
        mEmptyView = findViewById(R.id.empty_view);
        mMainView = findViewById(R.id.deals_main_view);
        // Hidden here; the toggleViews call at the end settles the starting visibility.
        mMainView.setVisibility(GONE);
        ((ImageView) mCardView.findViewById(R.id.icon1))
                .setImageResource(getDrawable());
        ((TextView) mCardView.findViewById(R.id.name)).setText(getContext()
                .getResources().getString(R.string.recommended_deals));

        mProductPriceTextView = findViewById(R.id.tv_recomm_deal_final_price);
        mMRPTextView = findViewById(R.id.tv_recomm_deal_actual_price);
        mProductTitleTextView = findViewById(R.id.tv_recomm_deal_product_title);
        mProductDescTextView = findViewById(R.id.tv_recomm_deal_product_desc);
        mTvPriceDrop = findViewById(R.id.tv_price_drop);
        mProductImageview = findViewById(R.id.iv_product_image);
        mBrandLogoImageView = findViewById(R.id.iv_brand_logo);
        mDealClosedImageView = findViewById(R.id.iv_deal_closed);
        mProductImageview = findViewById(R.id.iv_product_image);
        mBrandLogoImageView = findViewById(R.id.iv_brand_logo);
        mDealsLoadingView = findViewById(R.id.deals_loading);
        mEmptyTextView = findViewById(R.id.empty_detail_content);
        mEmptyTextView.setVisibility(GONE);

        mMainView.setOnClickListener(this);
        // Strikes through the MRP so it reads as the original price beside the deal price.
        mMRPTextView.setPaintFlags(mMRPTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // Starts with no data and nothing requested, which shows the empty message and folds the
        // card.
        toggleViews(false, false);

    }

    @Override
    public void showCard(CardSource cardSource) {
        super.showCard(cardSource);
        PALog.d(TAG, "showCard");
        AssistantReceiver.getInstance(getContext()).setNetworkListener(this);
        // Runs before any fetch; while mProductShown is null, logEvent does nothing, so showing an
        // empty card records no view.
        logEvent("VIEW");
        initRecommendedDealsItem(false);
        // The cached product is requested only when nothing is shown yet.
        if (mProductShown == null) {
            mItem.getCachedProduct(Utils.getApplicationContext(getContext()));
        }

    }

    private void logEvent(String eventValueView) {
        // This guard is required because getEventValue dereferences mProductShown.
        if (mProductShown != null) {
            long unixTime = Calendar.getInstance().getTimeInMillis();
            mItem.logEvent(Utils.getApplicationContext(getContext()), eventValueView, getEventValue(), String.valueOf(unixTime));
        }
    }

    private String getEventValue() {
        // Example: id 42, price 999 and site name "shop" give "42_999_shop".
        return mProductShown.getId() + "_"
                + mProductShown.getProduct_price() + "_"
                + mProductShown.getWebsite_name();
    }

    /**
     * Picks one of three states. With hasData, only the main view shows. With no data but a
     * request made, the empty container shows with the loading view. With neither, the empty
     * message shows and the card folds. isDataRequested matters only when hasData is false.
     */
    private void toggleViews(boolean hasData, boolean isDataRequested) {

        PALog.d(TAG, "toggleViews");

        if (hasData) {

            mEmptyView.setVisibility(GONE);
            mDealsLoadingView.setVisibility(View.GONE);

            mEmptyTextView.setVisibility(View.GONE);
            mMainView.setVisibility(View.VISIBLE);

        } else {
            PALog.d(TAG, "toggleViews empty view visible");
            mMainView.setVisibility(View.GONE);

            if (isDataRequested) {
                mEmptyView.setVisibility(VISIBLE);
                mDealsLoadingView.setVisibility(View.VISIBLE);

                mEmptyTextView.setVisibility(View.GONE);

            } else {

                mEmptyTextView.setVisibility(View.VISIBLE);
                mEmptyTextView.setText(R.string.recomm_deal_empty_deals_text);
                mDealsLoadingView.setVisibility(View.GONE);
                handleFoldCard(false);

                mEmptyView.setVisibility(GONE);

            }
        }

    }

    /**
     * With true, the header gets the curved-top background and description 1, and the fold
     * listener is removed. With false, the header gets the rounded background and description 2,
     * and the empty view is hidden.
     */
    private void handleFoldCard(boolean hasToShowFullCard) {
        PALog.d(TAG, "handleCard dataPresent: " + hasToShowFullCard);
        if (hasToShowFullCard) {
            setBackgroundForHeader(R.drawable.card_title_top_curved);
            setHeaderDesc(1);
            removeFoldListener();
        } else {
            setBackgroundForHeader(R.drawable.corner_radius);
            setHeaderDesc(2);
            hideEmptyView(mEmptyView);
        }
    }

    /**
     * Passes null to the item and to the network receiver so their callbacks no longer target this
     * detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mItem != null) {
            mItem.registerCallback(null);
        }
        AssistantReceiver.getInstance(getContext()).setNetworkListener(null);
    }

    private void populateData(Product product) {
        PALog.d(TAG, "Product details : " + (product == null ? "null" : product.toString()));
        // A null product leaves every field as it was.
        if (product != null) {
            mProductPriceTextView.setText(
                    getContext().getString(R.string.rupee_symbol) + product.getProduct_price());
            mMRPTextView.setText(
                    getContext().getString(R.string.rupee_symbol) + product.getProduct_mrp());
            mProductTitleTextView.setText(product.getProduct_name());
            mProductDescTextView.setText(product.getProduct_name());
            mDealClosedImageView.setVisibility(GONE);

            // Alpha and the closed badge are reset first; otherwise a product that was inactive
            // before would leave the image dimmed.
            mProductImageview.setAlpha(1f);
            // Placeholder shown until ImageLoader delivers the remote image.
            mProductImageview.setImageResource(R.drawable.img_loading);
            ImageLoader.getInstance().displayImage(product.getProduct_image(), mProductImageview, getImageDisplayOptions());
            ImageLoader.getInstance().displayImage(product.getWebsite_image(), mBrandLogoImageView, getImageDisplayOptions());

            // An inactive deal is dimmed to 60% and shows the closed badge.
            if (!product.isDealActive()) {
                mProductImageview.setAlpha(0.6f);
                mDealClosedImageView.setVisibility(VISIBLE);
            }

            if (!TextUtils.isEmpty(product.getOffer_desc())) {
                mTvPriceDrop.setVisibility(VISIBLE);
                mTvPriceDrop.setText(product.getOffer_desc() + CONST_TEXT_OFF);
            } else {
                mTvPriceDrop.setVisibility(GONE);
            }
        }
    }

    /**
     * Builds new options on each call, caching images in memory and on disk and applying EXIF
     * orientation.
     */
    private DisplayImageOptions getImageDisplayOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true).build();
    }

    /**
     * Returns null before initRecommendedDealsItem has set mItem, or when the item picks nothing;
     * the caller treats null as no data.
     */
    private Product getProductToShow(List<Product> items) {
        if (mItem != null) {
            return mItem.getRandomProductFromList(items);
        }
        return null;
    }

    @Override
    public void onClick(View view) {
        if (mProductShown == null) {
            return;
        }
        // The deeplink path needs all three: a package name, that package installed, and a
        // deeplink. Otherwise the product link is used; with no link either, the click does
        // nothing and is not logged.
        if (!TextUtils.isEmpty(mProductShown.getPackageName())
                && Util.isInstalled(getContext(), mProductShown.getPackageName())
                && !TextUtils.isEmpty(mProductShown.getDeeplink())) {

            Util.openAppWithDeeplink(getContext(), mProductShown.getPackageName(),
                    mProductShown.getDeeplink());
        } else {
            if (TextUtils.isEmpty(mProductShown.getProduct_link())) {
                return;
            }
            Util.startHybridActivity(getContext(), mProductShown.getProduct_link());

        }

        logEvent("CLICK");

    }

    @Override
    public void serverRequestStart() {
        PALog.d(TAG, "serverRequestStart");
        // Only on the first request start with nothing shown: show loading and expand the card.
        // Later starts leave the views as they are.
        if (mProductShown == null && mShouldExpandview) {
            toggleViews(false, true);
            handleFoldCard(mShouldExpandview);
            mShouldExpandview = false;
        }
    }

    @Override
    public void serverRequestSuccess(final List<Product> items) {
        PALog.d(TAG, "serverRequestSuccess");
        // Picked on the calling thread; the product and dataPresent are captured here and the
        // shown product and view changes are set on the main thread.
        final Product product = getProductToShow(items);
        final boolean dataPresent = product != null;
        // items.size() inside the runnable runs only when a product was picked from items.
        ThreadDispatcher.getInstance().postToMainThread(new Runnable() {
            @Override
            public void run() {
                mProductShown = product;
                toggleViews(dataPresent, false);
                handleFoldCard(dataPresent);
                if (dataPresent) {
                    PALog.i(TAG, "data present in items: " + items.size());
                    populateData(product);
                }

            }
        });

    }

    @Override
    public void serverRequestFailure() {
        PALog.d(TAG, "serverRequestFailure");
        ThreadDispatcher.getInstance().postToMainThread(new Runnable() {
            @Override
            public void run() {
                // A failure keeps any product already shown; only with none does the card fall
                // back to the empty state.
                boolean dataPresent = mProductShown != null;
                toggleViews(dataPresent, false);
                handleFoldCard(dataPresent);
            }
        });
    }

    @Override
    public void noNetwork() {
        PALog.d(TAG, "noNetwork");
        ThreadDispatcher.getInstance().postToMainThread(new Runnable() {
            @Override
            public void run() {
                boolean dataPresent = mProductShown != null;
                toggleViews(dataPresent, false);
                handleFoldCard(dataPresent);
                // Set after toggleViews, because in the empty state toggleViews writes the
                // empty-deals text, which this replaces.
                mEmptyTextView.setText(R.string.service_unavailiable);
            }
        });
    }

    @Override
    public int getDrawable() {
        return R.drawable.ic_recommended_deals;
    }

    @Override
    public void onNetworkChanged() {
        // Refetches with first priority only while the minus screen is showing; network changes at
        // other times are ignored.
        if (AssistHolderController.getInstance().isInMinusScreen()) {
            initRecommendedDealsItem(true);
        }
    }

    /**
     * Takes the singleton on first use and re-registers this view on every call, since
     * onDetachedFromWindow clears the callback.
     */
    private void initRecommendedDealsItem(boolean firstPriority) {
        if (mItem == null) {
            mItem = RecommendedDealsItem.getInstance();
        }

        mItem.registerCallback(this);
        mItem.fetchRecommendedDeals(Utils.getApplicationContext(getContext()), firstPriority);
    }
}
