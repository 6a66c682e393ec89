/*
 * Holds the views of one stock row and passes its touches on to listeners as row positions. The
 * adapter makes one holder per inflated row and keeps it as the view's tag. On each getView it
 * sets the listeners and title schema again, and then bindView stores the current position. Taps
 * on the info area and on the delete icon, and a press on the drag handle, all report that stored
 * position, so callbacks follow the row's latest binding when views are recycled.
 */
package com.mi.android.globalpersonalassistant.stock.home;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mi.android.globalpersonalassistant.R;
import com.mi.android.globalpersonalassistant.stock.model.StockInfo;

public class StockItemViewHolder implements View.OnTouchListener {
    private ImageView mDelete;
    private TextView mName;
    private TextView mExchange;
    private TextView mCode;
    private ImageView mDragHandle;
    /**
     * Position from the most recent bindView; every callback reports this value.
     */
    private int mPosition;
    /**
     * 0 shows the ticker name as the main text with the symbol below, 1 swaps them, and any other
     * value leaves those two texts as they were.
     */
    private int titleSchema = 0;
    private LinearLayout itemInfo;

    public interface DragItemViewClickListener {
        void startDragging(int position);
    }

    private OnItemClickListener onItemClickListener;

    public interface OnItemDeleteListener {
        void onDelete(int position);
    }

    public interface OnItemClickListener {
        void onclick(int position);
    }

    private OnItemDeleteListener mOnItemDeleteListener;

    private DragItemViewClickListener mDragListener;

    private View.OnClickListener mDeleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnItemDeleteListener != null) {
                mOnItemDeleteListener.onDelete(mPosition);
            }
        }
    };

    public StockItemViewHolder(View rootView) {
        itemInfo = (LinearLayout) rootView.findViewById(R.id.item_info);
        itemInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener!=null) {
                    onItemClickListener.onclick(mPosition);
                }
            }
        });
        mName = (TextView) rootView.findViewById(R.id.name);
        mExchange = (TextView) rootView.findViewById(R.id.exchange);
        mCode = (TextView) rootView.findViewById(R.id.code);
        mDelete = (ImageView) rootView.findViewById(R.id.delete);
        mDragHandle = (ImageView) rootView.findViewById(R.id.drag_handle);
        // The handle uses a touch listener rather than a click listener, so a drag can start on
        // the first press.
        mDragHandle.setOnTouchListener(this);
        mDelete.setOnClickListener(mDeleteListener);
    }

    public void bindView(int mPosition, StockInfo info) {
        this.mPosition = mPosition;
        if (titleSchema == 0) {
            mName.setText(info.getTickerName());
            mCode.setText(info.getTickerSymbol());
        } else if (titleSchema == 1) {
            mName.setText(info.getTickerSymbol());
            mCode.setText(info.getTickerName());
        }
        mExchange.setText(info.getExchangeCode());
    }

    public void setDragItemClickListener(DragItemViewClickListener listener) {
        this.mDragListener = listener;
    }

    public void setOnDeleteClickListener(OnItemDeleteListener listener) {
        this.mOnItemDeleteListener = listener;
    }

    public void setTitleSchema(int titleSchema) {
        this.titleSchema = titleSchema;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        // Only the press starts a drag; returning false leaves the event unconsumed, so the
        // handle's normal touch handling still gets it.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDragListener.startDragging(mPosition);
        }
        return false;
    }
}
