package com.miui.home.launcher.assistant.ui.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.interfaces.BaseCard;
import com.miui.home.launcher.assistant.interfaces.ScrollSensitiveCard;
import com.miui.home.launcher.assistant.module.CardManager;
import com.miui.home.launcher.assistant.module.CardSource;
import com.miui.home.launcher.assistant.ui.view.AssistHolderContentView;

import java.util.ArrayList;
import java.util.List;

/**
 * The minus screen's card list: one view type per card class; each row inflates its card's
 * layout (whose root is the card view), binds it to the list and hands it its card source. Cards
 * that react to the end of a scroll are kept by position.
 */
public class AssistAdapter {
    private static final String TAG = "AssistAdapter";
    private final AssistHolderContentView mHolder;
    private final List<CardSource> mCards = new ArrayList<>();
    private final List<Class<?>> mViewTypes = new ArrayList<>();
    private final SparseArray<ScrollSensitiveCard> mSensitiveCards = new SparseArray<>();
    private final CardListAdapter mListAdapter = new CardListAdapter();

    public AssistAdapter(AssistHolderContentView holder) {
        mHolder = holder;
    }

    public ListAdapter getListAdapter() {
        return mListAdapter;
    }

    public int getCardViewCount() {
        return mCards.size();
    }

    public SparseArray<ScrollSensitiveCard> getSensitiveCardList() {
        return mSensitiveCards;
    }

    public void updateCards(List<CardSource> cards) {
        mCards.clear();
        if (cards != null) {
            mCards.addAll(cards);
            for (CardSource card : cards) {
                if (!mViewTypes.contains(card.getViewClass())) {
                    mViewTypes.add(card.getViewClass());
                }
            }
        }
        mSensitiveCards.clear();
    }

    public void notifyDataChanged() {
        mListAdapter.notifyDataSetChanged();
    }

    private class CardListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mCards.size();
        }

        @Override
        public CardSource getItem(int position) {
            return mCards.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mCards.get(position).getCardId();
        }

        /** Fixed while the list holds the adapter: every card CardManager can register, and the notification card. */
        @Override
        public int getViewTypeCount() {
            return CardManager.CARD_SOURCE_ID.values().length + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return mViewTypes.indexOf(mCards.get(position).getViewClass());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CardSource source = mCards.get(position);
            View view = convertView;
            if (view == null || view.getClass() != source.getViewClass()) {
                view = LayoutInflater.from(mHolder.getContext()).inflate(source.getResId(), parent, false);
                PALog.d(TAG, "inflate card " + source.getPrefKey());
            }
            if (view instanceof BaseCard) {
                BaseCard card = (BaseCard) view;
                card.bindAdapter(this, position);
                card.updateCard(source, position);
                card.showCard(source);
            }
            if (view instanceof ScrollSensitiveCard) {
                mSensitiveCards.put(position, (ScrollSensitiveCard) view);
            } else {
                mSensitiveCards.remove(position);
            }
            return view;
        }
    }
}
