/*
 * Shows cricket matches as cards in a list, or a fixed set of placeholder cards while data loads.
 * getCount and getView both branch on the loading flag given to setLoadingCards, so one adapter
 * instance serves either placeholders or data, never both. For each data card, showDataCards fills
 * a recycled view holder from one Match: the live label and event width, then scores or a
 * formatted date depending on the pre status, then team names, flag images and up to three link
 * buttons laid out by handleMatchButton. A tap on the whole card is handed back to the hosting
 * context through IUpdateSelectedTournmentList.matchClick, while a link button opens a web view
 * and records an analytics event.
 */
package com.mi.android.globalpersonalassistant.cricket.allscores;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mi.android.globalpersonalassistant.R;
import com.mi.android.globalpersonalassistant.cricket.IUpdateSelectedTournmentList;
import com.mi.android.globalpersonalassistant.cricket.Utils;
import com.mi.android.globalpersonalassistant.cricket.pojo.Match;
import com.mi.android.globalpersonalassistant.util.ImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CricketAllTournmentMatchAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held as the caller's list instance; getCount, getItem and getView read it on every call
     * rather than keeping their own snapshot.
     */
    private List<Match> mMatchList;
    private boolean mShowLoadingCards;

    /**
     * While loading, getCount returns this fixed number whatever the list holds, so an empty list
     * still shows three placeholders.
     */
    private final int NO_OF_LOADING_CARDS = 3;
    /**
     * Both status keys are compared with equalsIgnoreCase called on the constant, so a null status
     * from a Match matches neither and falls into the else branches.
     */
    private final String KEY_STATUS_LIVE = "live";
    private final String KEY_STATUS_PRE = "pre";
    private final String LIVE_LABEL = " - LIVE";
    private final String TEXT_DASH = "";

    public CricketAllTournmentMatchAdapter(List<Match> matchList, Context context) {

        mMatchList = matchList;
        mContext = context;

    }

    /**
     * set loading cards
     *
     * @param showLoadingCards true : enable loading cards
     */
    public void setLoadingCards(boolean showLoadingCards) {
        // Only stores the flag; nothing here calls notifyDataSetChanged, so it must be set before
        // the adapter is attached to a list.
        mShowLoadingCards = showLoadingCards;
    }

    @Override
    public int getCount() {
        if (mShowLoadingCards) {
            return NO_OF_LOADING_CARDS;
        }
        // Outside loading mode the count is exactly the list size; zero matches gives an empty
        // list.
        return mMatchList.size();
    }

    @Override
    public Object getItem(int position) {
        // Indexes the match list directly, independent of the loading flag.
        return mMatchList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (mShowLoadingCards) {
            // Placeholder views are inflated fresh on each call and convertView is not reused for
            // them.
            return showLoadingCards(parent);
        }

        return showDataCards(position, convertView, parent);
    }

    /**
     * Loading card for loading match result
     *
     * @param parent parent
     * @return view of loading card
     */
    private View showLoadingCards(ViewGroup parent) {
        // attachToRoot is false so the parent's layout params are applied while the ListView
        // itself attaches the row.
        return LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_all_scores_cricket_loading_match, parent, false);
    }

    /**
     * Set width of supplied view
     *
     * @param view  view to resize
     * @param width new layout width
     */
    private void setEventViewWidth(View view, int width) {
        // Relies on the view already having layout params, which holds for views inflated against
        // a parent as above.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        view.setLayoutParams(layoutParams);
    }

    private View showDataCards(int position, View convertView, ViewGroup parent)
    {

        // Holder pattern: a new row stores its holder as its tag, and a recycled row hands it
        // back. Because rows are reused, every view touched below is set on both sides of each
        // condition, otherwise a recycled card would keep the previous match's label, width or
        // scores.
        MatchViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_cricket_tournment_match_list_item, parent, false);

            holder = new MatchViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (MatchViewHolder) convertView.getTag();
        }

        Match match = mMatchList.get(position);
        // TextUtils.isEmpty treats null as empty. With description "Final" and event "Cup A" the
        // text is "Final | Cup A"; with no description it is just "Cup A".
        String eventText = !TextUtils.isEmpty(match.getDescription())? match.getDescription() + " | " + match.getEvent()
                : match.getEvent();

        if (KEY_STATUS_LIVE.equalsIgnoreCase(match.getStatus())) {
            // show live status
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText(LIVE_LABEL);

            //If live , set custom event width
            int width = (int) mContext.getResources().
                    getDimension(R.dimen.cricket_tv_event_width);
            // A live card gets a fixed event width taken from a dimension resource, truncated from
            // float to int; the else branch puts WRAP_CONTENT back for recycled rows.
            setEventViewWidth(holder.event, width);

        } else {
            // hide live status
            holder.status.setVisibility(View.INVISIBLE);

            //If not live , set event width to wrap content
            setEventViewWidth(holder.event, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        holder.event.setText(eventText);

        /*****************************************************************************
         * Hide Team score & Format& Set formatted match date, if match status is pre
         *****************************************************************************/

        if (KEY_STATUS_PRE.equalsIgnoreCase(match.getStatus()))
        {
            // For a match not yet started, both score fields get TEXT_DASH and the result slot
            // shows the formatted date instead of a result.
            holder.t1Score.setText(TEXT_DASH);
            holder.t2Score.setText(TEXT_DASH);
            holder.result.setText(match.getFormatted_date());

        } else {

            // Every status other than pre, including live, shows the actual scores and the result
            // text.
            holder.t1Score.setText(match.getT1_score());
            holder.t2Score.setText(match.getT2_score());
            holder.result.setText(match.getResult());
        }

        holder.t1Name.setText(match.getT1_key());
        holder.t2Name.setText(match.getT2_key());
        // Selecting the result view lets it scroll when its layout uses marquee ellipsizing.
        holder.result.setSelected(true);
        // The shared ImageLoader must be initialised before displayImage, so it is set up lazily
        // here.
        if (!ImageLoader.getInstance().isInited()) {
            ImageUtil.init(mContext);
        }
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Each flag path is the Match's flag value appended to a fixed base address.
        imageLoader.displayImage("http://cdn.market.example/download/f1b/" + match.getT1_flag(),
                holder.t1Flag, Utils.getImageDisplayOptions(5));
        imageLoader.displayImage("http://cdn.market.example/download/f1b/" + match.getT2_flag(),
                holder.t2Flag, Utils.getImageDisplayOptions(5));

        //set position
        holder.event.setTag(position);

        /***********************
         * Allow user to click
         ***********************/
        handleMatchButton(match.getTable(), match.getSchedule(), match.getReport(), holder);

        /******************************************
         *  Allow user to click on whole card
         ******************************************/
        holder.cardView.setOnClickListener(new CardViewClick(position));

        // Handles each of the three links separately, then attaches the whole-card listener with
        // the current position.
        return convertView;
    }

    /**
     * Create listener for buttons.
     *
     * @param table    table link
     * @param schedule schedule link
     * @param report   report link
     * @param holder   MatchViewHolder
     */
    private void handleMatchButton(String table, String schedule, String report, MatchViewHolder holder) {
        // When all three links are empty or null the whole button row is hidden and nothing else
        // changes.
        if (TextUtils.isEmpty(table) && TextUtils.isEmpty(schedule) && TextUtils.isEmpty(report)) {
            holder.btnView.setVisibility(View.GONE);
            return;
        }

        // Every button and divider is first set to GONE, so a recycled row starts clean, then each
        // present link turns its own button back on. The first divider shows only when both table
        // and schedule exist; the second only when report exists with either of them. With table
        // empty and schedule and report set, the row shows schedule, second divider, report.
        holder.btnView.setVisibility(View.VISIBLE);
        holder.tableBtn.setVisibility(View.GONE);
        holder.scheduleBtn.setVisibility(View.GONE);
        holder.reportBtn.setVisibility(View.GONE);
        holder.firstDivider.setVisibility(View.GONE);
        holder.secondDivider.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(table)) {
            setViewProperties(holder.tableBtn, table, "Table");
            holder.scheduleBtn.setVisibility(View.GONE);
            holder.reportBtn.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(schedule)) {
            if (!TextUtils.isEmpty(table)) {
                holder.firstDivider.setVisibility(View.VISIBLE);
            }
            setViewProperties(holder.scheduleBtn, schedule, "Schedule");
            holder.reportBtn.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(report)) {
            if (!TextUtils.isEmpty(table) || !TextUtils.isEmpty(schedule)) {
                holder.secondDivider.setVisibility(View.VISIBLE);
            }
            setViewProperties(holder.reportBtn, report, "Report");
            if (TextUtils.isEmpty(table)) {
                holder.tableBtn.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(schedule)) {
                holder.scheduleBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Supplied button specific properties and OnClick Listener
     *
     * @param view view of the button
     * @param link single tap link
     * @param key  key for button
     */
    private void setViewProperties(TextView view, final String link, final String key) {
        // A new ButtonClick replaces any listener left from the match previously bound to this
        // recycled view.
        view.setVisibility(View.VISIBLE);
        view.setText(key);
        view.setOnClickListener(new ButtonClick(link, key));
    }

    /*********************************
     * click listener for card view
     *********************************/
    private class CardViewClick implements View.OnClickListener {

        /**
         * Captures the position at bind time, so a rebind with another position installs a new
         * listener.
         */
        int mPosition = 0;

        CardViewClick(int position) {
            this.mPosition = position;
        }

        /**
         * Requires the adapter's context to implement IUpdateSelectedTournmentList; the activity
         * passes itself as that context.
         */
        @Override
        public void onClick(View v) {
            ((IUpdateSelectedTournmentList) mContext).matchClick(mPosition);
        }
    }

    /***********************************************************
     * Button click listener
     * Click listener for table, schedule & match report link
     **********************************************************/
    private class ButtonClick implements View.OnClickListener {

        /**
         * The name is both the web view title and the key that selects the analytics event,
         * matching the labels handleMatchButton passes.
         */
        String mLink = null;
        String mName = null;

        ButtonClick(String link, String name) {
            mLink = link;
            mName = name;
        }

        /**
         * The fixed query string is appended to the link exactly as it was received.
         */
        @Override
        public void onClick(View v) {
            /***********************
             *  open web view
             ***********************/
            Utils.openWebViewActivityWithoutNewTask(mContext, mName, mLink + "?key1=micricket");
            //Analytics
            if (mName.equalsIgnoreCase("Table")) {
                Utils.recordAnalytics(mContext, "cricketnew2_points_click");
            } else if (mName.equalsIgnoreCase("Schedule")) {
                Utils.recordAnalytics(mContext, "cricketnew2_schedule_click");

            } else if (mName.equalsIgnoreCase("Report")) {
                Utils.recordAnalytics(mContext, "cricketnew2_report_click");
            }
        }
    }

    /**
     * Looks up each child view once per inflated row so later binds skip findViewById.
     */
    private class MatchViewHolder {

        TextView status;
        TextView event;
        TextView t1Name;
        TextView t1Score;
        TextView t2Name;
        TextView t2Score;
        LinearLayout cardView;
        TextView result;
        ImageView t1Flag;
        ImageView t2Flag;
        LinearLayout btnView;
        TextView tableBtn;
        TextView scheduleBtn;
        TextView reportBtn;
        View firstDivider;
        View secondDivider;

        public MatchViewHolder(View convertView) {
            cardView = (LinearLayout) convertView.findViewById(R.id.match_card_view);
            status = (TextView) convertView.findViewById(R.id.tv_status);
            event = (TextView) convertView.findViewById(R.id.tv_event);
            t1Name = (TextView) convertView.findViewById(R.id.tv_t1_name);
            t1Score = (TextView) convertView.findViewById(R.id.tv_t1_score);
            t2Name = (TextView) convertView.findViewById(R.id.tv_t2_name);
            t2Score = (TextView) convertView.findViewById(R.id.tv_t2_score);
            result = (TextView) convertView.findViewById(R.id.tv_result);
            t1Flag = (ImageView) convertView.findViewById(R.id.iv_t1_flag);
            t2Flag = (ImageView) convertView.findViewById(R.id.iv_t2_flag);
            // The first, second and third triple buttons serve as table, schedule and report.
            btnView = (LinearLayout) convertView.findViewById(R.id.triple_btn_view);
            tableBtn = (TextView) convertView.findViewById(R.id.triple_first_btn);
            scheduleBtn = (TextView) convertView.findViewById(R.id.triple_second_btn);
            reportBtn = (TextView) convertView.findViewById(R.id.triple_third_btn);
            firstDivider = (View) convertView.findViewById(R.id.first_divider);
            secondDivider = (View) convertView.findViewById(R.id.second_divider);
        }

    }

}
