/*
 * Builds the recommended-games card view and queues the analytics for what it shows. setData must
 * come first: it stores the info, copies its game list and drops pending reports. getGamesView
 * then picks one of four layouts from the info type, binds each game's icon, name, score and
 * button, and attaches click handlers that report the click and open the link. Each build queues a
 * card-exposure task and an exposure task for each shown item in a SparseArray keyed by id. The
 * first task queued in a cycle fires the wake-up callback. submitExposeReports runs and clears the
 * queue, and that ends the cycle.
 */
package com.miui.home.launcher.assistant.recommendgames.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mi.android.globalpersonalassistant.util.ImageUtil;
import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.recommendgames.module.GameItemType;
import com.miui.home.launcher.assistant.recommendgames.module.GameListBean;
import com.miui.home.launcher.assistant.recommendgames.module.RecommendGamesInfo;
import com.miui.home.launcher.assistant.recommendgames.util.GameEventReport;
import com.miui.home.launcher.assistant.recommendgames.util.RecommendGamesUtils;
import com.miui.home.launcher.assistant.recommendgames.util.Utils;
import com.miui.home.launcher.assistant.ui.widget.ratingbar.BaseRatingBar;
import com.miui.home.launcher.assistant.util.Util;
import com.miui.home.launcher.assistant.util.ViewUtils;
import com.miui.internal.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecommendGamesAdapter {

    private static final String TAG = "GamesViewAdapter";

    private Context mContext;

    /**
     * Callback from the owner, run at most once per reporting cycle, when the first exposure task
     * is queued.
     */
    private Runnable wakeUpExposureSupervise;

    private RecommendGamesInfo mGamesInfo;

    private List<GameListBean> mGamesList = new ArrayList<>();

    /**
     * The card task is keyed by mGamesInfo.getId() and item tasks by item.getId(). They share one
     * key space, and the first task stored under a key wins.
     */
    private SparseArray<Runnable> exposureReportTasks;

    /**
     * Reset by setWakeUpExposureSupervise, by submitExposeReports, and by clearExposeReports when
     * the queue was not empty.
     */
    private boolean wakeUpExposureSuperviseGetCalled = false;

    /**
     * Zero-based. The card report receives this value plus one.
     */
    private int positionInList;

    /**
     * Compared with GameListBean.getGameLinkType(). Any other type opens nothing.
     */
    private static final int WEB_LINK = 2;

    private static final int DEEP_LINK = 3;

    LayoutInflater mInflater;

    public RecommendGamesAdapter(Context context) {
        this.mContext = context;
        ImageUtil.init(mContext.getApplicationContext());

        exposureReportTasks = new SparseArray<Runnable>();
        mInflater = LayoutInflater.from(mContext);
    }

    public void setWakeUpExposureSupervise(Runnable wakeUpExposureSupervise) {
        this.wakeUpExposureSupervise = wakeUpExposureSupervise;
        wakeUpExposureSuperviseGetCalled = false;
    }

    public void updatePositionInfo(int positionInList) {
        this.positionInList = positionInList;
    }

    /**
     * Layouts 1 and 2 return one container with a child for each non-null game; an empty list
     * gives an empty container. Layouts 3 and 4 render only the first non-null game. The method
     * returns null when parent or data is missing.
     */
    public View getGamesView(ViewGroup parent) {
        if (parent == null || mGamesInfo == null) {
            return null;
        }
        int layoutType = mGamesInfo.getType();

        GameListBean gameListBean = null;
        int listSize = mGamesList.size();

        // Queued before the type is checked, so the card exposure is recorded even when the method
        // returns null.
        cardExposureReport(positionInList + 1);

        if (layoutType == GameItemType.FIRST_GAMES_LAYOUT) {
            LinearLayout linearLayout = new LinearLayout(mContext);
            linearLayout.setBackgroundResource(R.drawable.games_card_grid_bg);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < listSize; i++) {
                gameListBean = mGamesList.get(i);
                if (gameListBean != null) {
                    View firstGamesView = mInflater.inflate(R.layout.first_game_item, parent, false);
                    ViewHolder holder = new ViewHolder();
                    holder.gameIcon = (ImageView) firstGamesView.findViewById(R.id.game_icon);
                    holder.gameTitle = (TextView) firstGamesView.findViewById(R.id.game_title);
                    linearLayout.addView(firstGamesView);
                    holder.gameTitle.setText(gameListBean.getName());
                    loadCornerIcon(gameListBean.getIcon(), holder.gameIcon,
                            mContext.getResources().getDimensionPixelOffset(R.dimen.item_app_recommend_corner));
                    setClickListenerForView(gameListBean, firstGamesView, i);
                    itemExposureReport(gameListBean);
                }
            }
            return linearLayout;
        } else if (layoutType == GameItemType.SECOND_GAMES_LAYOUT) {
            LinearLayout linearLayout = new LinearLayout(mContext);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < listSize; i++) {
                gameListBean = mGamesList.get(i);
                if (gameListBean != null) {
                    View secondGamesView = mInflater.inflate(R.layout.second_game_item, parent, false);
                    ViewHolder holder = new ViewHolder();
                    holder.gameIcon = (ImageView) secondGamesView.findViewById(R.id.game_icon);
                    holder.gameTitle = (TextView) secondGamesView.findViewById(R.id.game_title);
                    holder.gameDesc = (TextView) secondGamesView.findViewById(R.id.game_recommendation);
                    holder.gameBtn = (Button) secondGamesView.findViewById(R.id.action_btn);
                    holder.gameScore = (BaseRatingBar) secondGamesView.findViewById(R.id.ration_bar);
                    holder.gameScoreText = (TextView) secondGamesView.findViewById(R.id.ration_bar_rating);
                    holder.layout = secondGamesView;
                    linearLayout.addView(secondGamesView);
                    loadCornerIcon(gameListBean.getIcon(), holder.gameIcon,
                            mContext.getResources().getDimensionPixelOffset(R.dimen.item_app_recommend_corner));
                    holder.gameDesc.setText(gameListBean.getDesc());
                    holder.gameTitle.setText(gameListBean.getName());
                    setScoreInfo(holder.gameScore, holder.gameScoreText, Float.valueOf(gameListBean.getScore()));
                    setActButtonResource(holder.gameBtn, mGamesInfo.getButtonColor(), mGamesInfo.getButtonText());
                    // i is the raw list index, so skipped null entries still count toward the
                    // first and last positions.
                    setContentBg(holder.layout, i, listSize);
                    setClickListenerForView(gameListBean, secondGamesView, i);
                    itemExposureReport(gameListBean);
                }
            }
            return linearLayout;
        } else if (layoutType == GameItemType.THIRD_GAMES_LAYOUT) {
            // A single hero card: the column title and the poster come from the card info, and the
            // icon, text and score come from the first non-null game.
            for (int i = 0; i < listSize; i++) {
                gameListBean = mGamesList.get(i);
                if (gameListBean != null) {
                    ViewHolder holder = new ViewHolder();
                    View thirdGamesView = mInflater.inflate(R.layout.third_game_item, parent, false);
                    holder.gameColumn = (TextView) thirdGamesView.findViewById(R.id.column_name);
                    holder.gamePoster = (ImageView) thirdGamesView.findViewById(R.id.game_poster);
                    holder.gameDesc = (TextView) thirdGamesView.findViewById(R.id.games_recommendation);
                    holder.gameIcon = (ImageView) thirdGamesView.findViewById(R.id.game_icon);
                    holder.gameTitle = (TextView) thirdGamesView.findViewById(R.id.game_title);
                    holder.gameScore = (BaseRatingBar) thirdGamesView.findViewById(R.id.ration_bar);
                    holder.gameScoreText = (TextView) thirdGamesView.findViewById(R.id.ration_bar_rating);
                    holder.gameBtn = (Button) thirdGamesView.findViewById(R.id.action_btn);

                    holder.gameColumn.setText(mGamesInfo.getTitle());
                    holder.gameDesc.setText(gameListBean.getDesc());
                    holder.gameTitle.setText(gameListBean.getName());
                    setActButtonResource(holder.gameBtn, mGamesInfo.getButtonColor(), mGamesInfo.getButtonText());
                    // The poster view is clipped, and the image is loaded with the same radius, so
                    // the corners stay rounded.
                    ViewUtils.setClipViewCornerRadius(holder.gamePoster,
                            mContext.getResources().getDimensionPixelOffset(R.dimen.item_app_recommend_corner_poster));
                    loadCornerIcon(mGamesInfo.getCover(), holder.gamePoster, mContext.getResources().getDimensionPixelOffset(R.dimen.item_app_recommend_corner_poster));
                    loadCornerIcon(gameListBean.getIcon(), holder.gameIcon, mContext.getResources().getDimensionPixelOffset(R.dimen.item_app_recommend_corner));
                    setScoreInfo(holder.gameScore, holder.gameScoreText, Float.valueOf(gameListBean.getScore()));
                    setClickListenerForView(gameListBean, thirdGamesView, i);
                    itemExposureReport(gameListBean);
                    // Returning inside the loop means the later games in the list are neither
                    // shown nor reported.
                    return thirdGamesView;
                }
            }
        } else if (layoutType == GameItemType.FORTH_GAMES_LAYOUT) {
            for (int i = 0; i < listSize; i++) {
                gameListBean = mGamesList.get(i);
                if (gameListBean != null) {
                    ViewHolder holder = new ViewHolder();
                    View view = mInflater.inflate(R.layout.forth_game_item, parent, false);
                    holder.gamePoster = (ImageView) view.findViewById(R.id.game_poster);
                    holder.gameIcon = (ImageView) view.findViewById(R.id.game_icon);
                    holder.gameTitle = (TextView) view.findViewById(R.id.game_title);
                    holder.gameScore = (BaseRatingBar) view.findViewById(R.id.ration_bar);
                    holder.gameScoreText = (TextView) view.findViewById(R.id.ration_bar_rating);
                    holder.gameBtn = (Button) view.findViewById(R.id.action_btn);

                    holder.gameTitle.setText(gameListBean.getName());
                    setActButtonResource(holder.gameBtn, mGamesInfo.getButtonColor(), mGamesInfo.getButtonText());
                    // Unlike the third layout, the poster is loaded without a corner radius.
                    ImageUtil.display(mGamesInfo.getCover(), holder.gamePoster);
                    loadCornerIcon(gameListBean.getIcon(), holder.gameIcon, mContext.getResources().getDimensionPixelOffset(R.dimen.item_app_recommend_corner));
                    setScoreInfo(holder.gameScore, holder.gameScoreText, Float.valueOf(gameListBean.getScore()));
                    setClickListenerForView(gameListBean, view, i);
                    itemExposureReport(gameListBean);
                    return view;
                }
            }
        }
        // Reached for any unknown type, and for layouts 3 and 4 when every entry is null.
        return null;
    }

    private void wakeUpExposureSupervise() {
        Utils.log("wakeUpExposureSupervise: wakeUpExposureSuperviseGetCalled:" + wakeUpExposureSuperviseGetCalled);
        if (wakeUpExposureSuperviseGetCalled) {
            return;
        }
        if (wakeUpExposureSupervise != null) {
            // The flag is set before run(), so a call made from inside the callback returns early.
            wakeUpExposureSuperviseGetCalled = true;
            wakeUpExposureSupervise.run();
        }
    }

    private void setScoreInfo(BaseRatingBar gameScore, TextView gameScoreText, float score) {
        if (gameScore == null || gameScoreText == null) {
            return;
        }
        // The bar shows half the score and the text shows the full value: a score of 8.4 gives 4.2
        // stars and the text "8.4".
        gameScore.setRating(score / 2);
        gameScoreText.setText(String.valueOf(score));
        gameScoreText.setTextColor(mContext.getResources().getColor(R.color.recommend_rating_text_color));
    }

    private void setActButtonResource(Button gameBtn, Object color, Object btnTxt) {
        // A missing, empty or non-String text falls back to "PLAY".
        if (btnTxt instanceof String && ((String) btnTxt).isEmpty() == false) {
            gameBtn.setText((String)btnTxt);
        } else {
            gameBtn.setText("PLAY");
        }

        // The button layout's background must be a GradientDrawable, or the cast throws
        // ClassCastException. A non-String color leaves the background unchanged. "FF5722" becomes
        // "#FF5722", and text that parseColor rejects falls back to games_actbtn_color.
        if (color instanceof String) {
            GradientDrawable gradientDrawable = (GradientDrawable) gameBtn.getBackground();
            if(gradientDrawable != null) {
                try {
                    String actBtnColor = (String) color;
                    if(actBtnColor.startsWith("#") == false) {
                        actBtnColor = "#"+actBtnColor;
                    }
                    gradientDrawable.setColor(Color.parseColor(actBtnColor));
                } catch (IllegalArgumentException e) {
                    gradientDrawable.setColor(mContext.getResources().getColor(R.color.games_actbtn_color));
                }
            }
        }
        gameBtn.setTextColor(mContext.getResources().getColor(R.color.white));
    }

    private void setContentBg(View firstView, int i, int layoutSize) {
        // The last index is tested first, so a one-item list (i 0, size 1) gets the bottom
        // background rather than the top one.
        if (i == layoutSize - 1) {
            firstView.setBackgroundResource(R.drawable.game_list_item_bottom_curved);
        } else if (i == 0) {
            firstView.setBackgroundResource(R.drawable.game_list_item_curved_top);
        } else {
            firstView.setBackgroundResource(R.drawable.game_list_item_curved_middle);
        }
    }

    private void loadCornerIcon(String url, ImageView imageView, int corner) {
        ImageUtil.displayCorner(url, imageView, corner, null);
    }

    /**
     * gamesInfo and its game list must be non-null. The entries are copied into this adapter's own
     * list, so later adds to or removals from the info's list do not change what is rendered.
     * Reports queued for the old data are dropped.
     */
    public void setData(RecommendGamesInfo gamesInfo) {
        Utils.log("setData: ");
        mGamesInfo = gamesInfo;
        mGamesList.clear();

        int size = mGamesInfo.getGameList().size();
        mGamesList.addAll(mGamesInfo.getGameList().subList(0, size));
        clearExposeReports();
    }

    /**
     * Used only while a view is being bound, and never stored on the view.
     */
    private static class ViewHolder {
        ImageView gameIcon;

        TextView gameTitle;

        TextView gameDesc;

        Button gameBtn;

        TextView gameScoreText;

        ImageView gamePoster;

        TextView gameColumn;

        BaseRatingBar gameScore;

        View layout;
    }

    private void startActivity(String link, int LinkType) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        // An empty link does nothing. Web links open in the browser, and deep links start an
        // activity from the URI.
        if (TextUtils.isEmpty(link) == false && LinkType == WEB_LINK) {
            Util.startMiuiBrowserByUri(mContext, link);
        } else if (TextUtils.isEmpty(link) == false && LinkType == DEEP_LINK) {
            Util.startActivityByUri(mContext, link);
        }
    }

    public void clearExposeReports() {
        Utils.log("clearExposeReports: ");
        // When nothing is queued, the method returns early and leaves the wake-up flag as it is.
        if (Utils.isEmpty(exposureReportTasks)) {
            return;
        }
        exposureReportTasks.clear();
        wakeUpExposureSuperviseGetCalled = false;
    }

    public void submitExposeReports() {
        Utils.log("submitExposeReport: " + exposureReportTasks.size());
        if (Utils.isEmpty(exposureReportTasks)) {
            return;
        }
        // SparseArray keeps its keys sorted, so the tasks run in ascending id order.
        for (int i = 0; i < exposureReportTasks.size(); i++) {
            Runnable task = exposureReportTasks.valueAt(i);
            if (task != null) {
                task.run();
            }
        }
        exposureReportTasks.clear();
        wakeUpExposureSuperviseGetCalled = false;
        // The show count goes up only when at least one task was queued.
        RecommendGamesUtils.accumulateShowCountInPref(mContext);
    }

    private void itemExposureReport(final GameListBean item) {
        // The info for the report comes from the RecommendGamesInfo(RecommendGamesInfo)
        // constructor when the task is queued, not from mGamesInfo when the task runs.
        final RecommendGamesInfo info = new RecommendGamesInfo(mGamesInfo);
        Runnable task = new Runnable() {
            @Override
            public void run() {
                GameEventReport.trackItemShown(mContext, item.getId(), info.getType());
            }
        };
        // Building the view again does not replace the task already queued for an id, but the
        // wake-up check still runs.
        if (exposureReportTasks.get(item.getId()) == null) {
            exposureReportTasks.put(item.getId(), task);
        }
        wakeUpExposureSupervise();
    }


    private void cardExposureReport(final int position) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // The position is fixed when the task is queued, but the network type is read when
                // the task runs.
                GameEventReport.trackCardExpose(mContext, position, Utils.Network.getType(mContext));
            }
        };
        if (exposureReportTasks.get(mGamesInfo.getId()) == null) {
            exposureReportTasks.put(mGamesInfo.getId(), task);
        }
        wakeUpExposureSupervise();
    }

    private void setClickListenerForView(final GameListBean gameListBean, View firstGamesView, final int i) {
        firstGamesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PALog.e(TAG, " link : " + gameListBean.getGameLink());
                GameEventReport.trackItemClick(mContext, gameListBean.getId(), mGamesInfo.getType());
                RecommendGamesUtils.accumulateClickCountInPref(mContext);
                HashMap<String, String> params = new HashMap<>();
                params.put("miui_card_name", "key_recommend_games");
                Analysis.trackEvent(mContext, "item_click", params);
                startActivity(gameListBean.getGameLink(), gameListBean.getGameLinkType());
            }
        });
    }
}
