/*
 * Stand-in for the MIUI SDK's miui.widget.DynamicListView (outside code): a ListView whose rows
 * can be dragged to a new place once startDragging has picked one; the RearrangeListener hears the
 * drag start, each move to a new row and the drop.
 */
package miui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class DynamicListView extends ListView {
    private RearrangeListener mRearrangeListener;
    private int mDraggingPosition = INVALID_POSITION;

    public interface RearrangeListener {
        void onOrderChanged(int oldIndex, int newIndex);

        void onDragStart();

        void onDragEnd();
    }

    public DynamicListView(Context context) {
        super(context);
    }

    public DynamicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRearrangeListener(RearrangeListener listener) {
        mRearrangeListener = listener;
    }

    public void startDragging(int position) {
        mDraggingPosition = position;
        if (mRearrangeListener != null) {
            mRearrangeListener.onDragStart();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDraggingPosition == INVALID_POSITION) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int target = pointToPosition((int) event.getX(), (int) event.getY());
                if (target != INVALID_POSITION && target != mDraggingPosition) {
                    if (mRearrangeListener != null) {
                        mRearrangeListener.onOrderChanged(mDraggingPosition, target);
                    }
                    mDraggingPosition = target;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDraggingPosition = INVALID_POSITION;
                if (mRearrangeListener != null) {
                    mRearrangeListener.onDragEnd();
                }
                return true;
            default:
                return true;
        }
    }
}
