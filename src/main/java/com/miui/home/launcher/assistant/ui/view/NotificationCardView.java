/*
 * Once inflated, wires the later, agree and delete controls to static NotificationCardItem calls,
 * and reports an exposure event whenever its window becomes visible. The view's own onClick,
 * updateCard and onLeaveMinus do nothing, so all behaviour comes from the three listeners set up
 * in updateMarketUpgradeNotificationView.
 */
package com.miui.home.launcher.assistant.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.module.CardSource;
import com.miui.home.launcher.assistant.module.carditem.NotificationCardItem;
import com.miui.internal.R;

public class NotificationCardView extends BaseView implements View.OnClickListener {

	private final static String TAG = "NoticationCardView";

	/**
	 * Context from the constructor, handed to every NotificationCardItem and Analysis call.
	 */
	private Context mContext;
	private ImageView mNotificatioDelete;
	private TextView mNotificationLater;
	private TextView mNotificationAgree;

	public NotificationCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	private void initMarketUpgradeNotificationView() {
		PALog.d(TAG, "initMarketUpgradeNotificationView: ");
		updateMarketUpgradeNotificationView();
	}

	/**
	 * Finds the children by id, so it must run only after inflation; if an id is absent from the
	 * layout, setting its listener throws on null.
	 */
	private void updateMarketUpgradeNotificationView() {
		PALog.d(TAG, "updateMarketUpgradeNotificationView: ");
		mNotificatioDelete = (ImageView) findViewById(R.id.notification_delete);
		mNotificationLater = (TextView) findViewById(R.id.notification_later);
		mNotificationAgree = (TextView) findViewById(R.id.notification_agree);
		mNotificationLater.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Passing true separates "later" from the delete button, which closes with false.
				NotificationCardItem.closeMarketUpdateNotificaiton(mContext, true);
			}
		});
		mNotificationAgree.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				NotificationCardItem.clickNotificationAgree(mContext);
			}
		});
		mNotificatioDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				NotificationCardItem.closeMarketUpdateNotificaiton(mContext,false);
			}
		});
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Fires on every change back to VISIBLE, so one card can report exposure many times.
		if (visibility == View.VISIBLE) {
			Analysis.reportNormalEvent(mContext, "notif_updater_exposure");
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Runs here because the child views exist only once inflation has finished.
		initMarketUpgradeNotificationView();
	}

	@Override
	public void onClick(View arg0) {

	}

	@Override
	public int getDrawable() {
		return R.drawable.default_card_icon;
	}

	@Override
	public void updateCard(CardSource cardSource, int type) {

	}

	@Override
	public void onLeaveMinus() {

	}
}
