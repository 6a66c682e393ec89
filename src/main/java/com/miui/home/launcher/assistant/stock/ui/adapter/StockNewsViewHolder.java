/*
 * Holds the child views of one news row and routes clicks on that row back to its adapter. The
 * constructor looks up the children and registers the holder as the row's click listener. onClick
 * then passes the application context and the holder itself to the ItemViewClickListener that the
 * adapter set. The adapter sets the row index with setPosition before binding, and the listener
 * reads it back with getPosition. Images load through Universal Image Loader with in-memory and
 * disk caching and rounded corners.
 */
package com.miui.home.launcher.assistant.stock.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.internal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class StockNewsViewHolder implements View.OnClickListener {

    private View mStockDivider;
    private ImageView mStockNewsImage;
    private TextView mStockNewsTitle;
    private TextView mStockNewsSource;
    private TextView mStockNewsTimestamp;
    private LinearLayout mStockNewsContent;
    private ImageView mLoadingImage;

    private int mPosition;
    private ItemViewClickListener mListener;

    StockNewsViewHolder(View convertView) {
        mStockNewsImage = (ImageView) convertView.findViewById(R.id.stock_news_image);
        mStockNewsTitle = (TextView) convertView.findViewById(R.id.stock_news_title);
        mStockNewsSource = (TextView) convertView.findViewById(R.id.stock_news_source);
        mStockNewsTimestamp = (TextView) convertView.findViewById(R.id.stock_news_timestamp);
        mStockDivider = convertView.findViewById(R.id.stock_news_divider);
        mStockNewsContent = (LinearLayout) convertView.findViewById(R.id.ll_stock_news_content);
        mLoadingImage = (ImageView) convertView.findViewById(R.id.loading_stock_news_image);

        // The row is clickable from construction; until a listener is set, onClick does nothing.
        convertView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            // The application context is passed rather than the view's own context.
            mListener.onClick(v.getContext().getApplicationContext(), this);
        }
    }

    public void setOnClickListener(ItemViewClickListener listener) {
        mListener = listener;
    }

    /*
     * set news image
     */
    public void setStockNewsImage(String url) {
        // ImageLoader.getInstance() is the library's shared singleton, which has to be initialised
        // before displayImage is called.
        ImageLoader.getInstance().displayImage(url, mStockNewsImage, getImageDisplayOptions());
    }

    /*
     * set the news Title
     */
    public void setStockNewsTitle(String title) {
        mStockNewsTitle.setText(title);
    }

    /*
     * set the news source
     */
    public void setStockNewsSource(String source) {
        mStockNewsSource.setText(source);
    }

    /*
     * set the news timestamp
     */
    public void setStockNewsTimestamp(String timpstamp) {
        mStockNewsTimestamp.setText(timpstamp);
    }

    public void showDivider(boolean show) {
        mStockDivider.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Index of this row in the adapter's list; stored here because the listener receives only the
     * holder.
     */
    public void setPosition(int position) {
        mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * config image display options
     */
    private DisplayImageOptions getImageDisplayOptions() {
        // Built fresh on each call; the displayer rounds corners with a radius of 5 pixels.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(5))
                .build();
    }

    /**
     * True shows the text content and hides the loading image; false does the reverse and is used
     * for rows whose entry is null.
     */
    public void setContentViewVisibleImageGone(boolean isStockContent) {
        if (isStockContent) {
            mStockNewsContent.setVisibility(View.VISIBLE);
            mLoadingImage.setVisibility(View.GONE);
        } else {
            mStockNewsContent.setVisibility(View.GONE);
            mLoadingImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Receives the application context and the clicked holder.
     */
    public interface ItemViewClickListener {
        void onClick(Context context, StockNewsViewHolder holder);
    }

}
