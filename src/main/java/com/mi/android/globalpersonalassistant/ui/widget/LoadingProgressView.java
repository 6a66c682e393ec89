/*
 * A status panel driven by ProgressListener callbacks. It shows a progress bar while loading, an
 * empty-state message when loading stops, and an error message with an action button on failure.
 * Every callback first calls updateStyle. Compact mode wraps the panel's height, adds a background
 * and hides the panel when loading stops or fails; errors are then shown as a toast. Full mode
 * fills the parent and keeps the panel showing. The Reloadable passed to onInit is what the retry
 * button calls.
 */
package com.mi.android.globalpersonalassistant.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mi.android.globalpersonalassistant.R;
import com.mi.android.globalpersonalassistant.loader.ProgressListener;
import com.mi.android.globalpersonalassistant.loader.Reloadable;
import com.mi.android.globalpersonalassistant.request.core.BaseResult;
import com.mi.android.globalpersonalassistant.util.Util;

public class LoadingProgressView extends LinearLayout implements
		ProgressListener {

	private static final String TAG = "LoadingProgressView";

	private ProgressBar mProgressBar;
	private TextView mTextView;
	private Button mButton;

	@SuppressWarnings("unused")
	private CharSequence mText;
	/**
	 * A value of 0 means unset; onStopLoading then falls back to mText.
	 */
	private int mTextResId;
	/**
	 * When positive, this text replaces any message passed to onError.
	 */
	private int mErrorResId;

	private Reloadable mReloadable;

	private Dialog mUserNoticeDialog;
	private DialogInterface.OnClickListener mUserNoticeAgreeListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			mUserNoticeDialog = null;
			if (mReloadable != null) {
				mReloadable.reload();
			}
		}
	};

	private DialogInterface.OnClickListener mUserNoticeCancelListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			mUserNoticeDialog = null;
		}
	};

	public LoadingProgressView(Context context) {
		this(context, null);
	}

	/**
	 * Always returning true consumes every touch, so views underneath the panel never receive it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		return true;
	}

	public LoadingProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// attachToRoot is true, so the inflated views become children of this panel and the
		// lookups below find them.
		LayoutInflater.from(context).inflate(R.layout.loading_progress, this,
				true);
		mProgressBar = (ProgressBar) findViewById(R.id.progress);
		mTextView = (TextView) findViewById(R.id.text);
		mButton = (Button) findViewById(R.id.button);
	}

	/**
	 * getLayoutParams is only non-null once the view has a parent, so callbacks must not run
	 * before that.
	 */
	private void updateStyle(boolean compact) {
		if (compact) {
			getLayoutParams().height = LayoutParams.WRAP_CONTENT;
			setBackgroundResource(R.drawable.loading_view_bg);
		} else {
			getLayoutParams().height = LayoutParams.MATCH_PARENT;
			setBackground(null);
		}
	}

	@Override
	public void onStartLoading(boolean compact) {
		updateStyle(compact);
		mProgressBar.setVisibility(View.VISIBLE);
		mTextView.setVisibility(View.GONE);
		mButton.setVisibility(View.GONE);
		showView(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onStopLoading(boolean compact) {
		updateStyle(compact);
		// Compact mode just hides the panel with an animation and leaves the children as they are.
		if (compact) {
			hideView(this);
		} else {
			showView(this);
			mProgressBar.setVisibility(View.GONE);
			// If neither text is set, the text view keeps its earlier visibility and text, but it
			// still gets the empty icon.
			if (mTextResId != 0) {
				mTextView.setVisibility(View.VISIBLE);
				mTextView.setText(mTextResId);
			} else if (!TextUtils.isEmpty(mText)) {
				mTextView.setVisibility(View.VISIBLE);
				mTextView.setText(mText);
			}
			mTextView.setCompoundDrawablesWithIntrinsicBounds(null, getContext().getResources().getDrawable(R.drawable.list_empty), null, null);
			mButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onInit(boolean compact, boolean loading, Reloadable reloadable) {
		mReloadable = reloadable;
		updateStyle(compact);

		if (loading) {
			setVisibility(VISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
			mTextView.setVisibility(View.GONE);
			mButton.setVisibility(View.GONE);
		} else {
			if (compact) {
				setVisibility(View.GONE);
			} else {
				setVisibility(VISIBLE);
				mProgressBar.setVisibility(View.GONE);
				mButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Only a GONE view is faded in; an INVISIBLE view is left as it is.
	 */
	private void showView(View v) {
		if (v == null) {
			return;
		}
		if (v.getVisibility() == View.GONE) {
			v.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.appear));
			v.setVisibility(View.VISIBLE);
		}
	}

	private void hideView(View v) {
		if (v == null) {
			return;
		}
		if (v.getVisibility() == View.VISIBLE) {
			// isShown also checks the ancestors, so no animation plays for a view that is off
			// screen. The view is still set to GONE.
			if (v.isShown()) {
				v.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.disappear));
			}
			v.setVisibility(View.GONE);
		}
	}

	public void setEmptyText(int resId) {
		mTextResId = resId;
	}

	public void setErrorText(int resId) {
		mErrorResId = resId;
	}

	@Override
	public void onError(boolean compact, BaseResult.State errorCode) {
		onError(compact, errorCode, null);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onError(boolean compact, final BaseResult.State state,
			String errorMessage) {
		// A null state leaves the panel completely unchanged.
		if (state == null) {
			return;
		}

		// The message is chosen in this order: the configured error resource, then the caller's
		// text, then the state's own description.
		if (mErrorResId > 0) {
			errorMessage = getContext().getResources().getString(mErrorResId);
		} else if (TextUtils.isEmpty(errorMessage)) {
			errorMessage = getContext().getResources().getString(state.getDescription());
		}
		updateStyle(compact);
		if (compact) {
			hideView(this);
			// In compact mode a network-access error hides the panel without a toast.
			if (state != BaseResult.State.NETWORK_ACCESS_ERROR)
				Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT)
						.show();
		} else {
			showView(this);
			mProgressBar.setVisibility(View.GONE);
			mTextView.setVisibility(View.VISIBLE);
			mTextView.setText(errorMessage);
			mButton.setVisibility(View.VISIBLE);
			if (state == BaseResult.State.NETWORK_ERROR) {
				mTextView.setCompoundDrawablesWithIntrinsicBounds(null, getContext().getResources().getDrawable(R.drawable.network_error), null, null);
				mButton.setVisibility(View.VISIBLE);
				mButton.setText(R.string.check_network);
			} else if (state == BaseResult.State.NETWORK_ACCESS_ERROR) {
				mTextView.setCompoundDrawablesWithIntrinsicBounds(null, getContext().getResources().getDrawable(R.drawable.list_empty), null, null);
				mButton.setVisibility(View.GONE);
			} else if (state == BaseResult.State.DATA_ERROR
					&& "success".equals(errorMessage)) {
				mTextView.setText(getContext().getResources().getString(R.string.data_error_show));
				mTextView.setCompoundDrawablesWithIntrinsicBounds(null, getContext().getResources().getDrawable(R.drawable.list_empty), null, null);
				mButton.setVisibility(View.GONE);
			} else {
				mTextView.setCompoundDrawablesWithIntrinsicBounds(null, getContext().getResources().getDrawable(R.drawable.list_empty), null, null);
				mButton.setText(R.string.try_again);
				// A retry button only appears when there is something to reload.
				if (mReloadable == null) {
					mButton.setVisibility(View.GONE);
				}
			}
			// The click listener is replaced on each error and captures that error's state.
			// NETWORK_ERROR opens the system settings in a new task; any other state retries
			// through mReloadable.
			mButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (state == BaseResult.State.NETWORK_ERROR) {
						Intent intent = new Intent(Settings.ACTION_SETTINGS);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Util.startActivity(getContext(), intent);
					} else {
						if (mReloadable != null) {
							mReloadable.reload();
						}
					}
				}
			});
		}
	}

	public void setIndeterminate(boolean indeterminate) {
		// Returning when nothing has changed avoids rebuilding the layout params.
		if (mProgressBar.isIndeterminate() == indeterminate) {
			return;
		}
		// This cast assumes the progress bar sits inside a LinearLayout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mProgressBar
				.getLayoutParams();
		if (indeterminate) {
			params.width = LayoutParams.WRAP_CONTENT;
			params.height = LayoutParams.WRAP_CONTENT;
			params.gravity = Gravity.CENTER;
		} else {
			params.width = LayoutParams.MATCH_PARENT;
			// One dp converted to pixels and truncated: density 2.0 gives 2 px, and 1.5 gives 1
			// px.
			params.height = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 1, getResources()
							.getDisplayMetrics());
			params.gravity = Gravity.TOP;
		}
		mProgressBar.setLayoutParams(params);
		mProgressBar.setIndeterminate(indeterminate);
	}

	public void setProgress(int progress) {
		mProgressBar.setProgress(progress);
	}

	public int getProgress() {
		return mProgressBar.getProgress();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Closes the notice dialog when the window is hidden, so it doesn't stay open over a
		// screen the user has left.
		if (visibility != View.VISIBLE) {
			if (mUserNoticeDialog != null && mUserNoticeDialog.isShowing()) {
				mUserNoticeDialog.dismiss();
			}
		}
	}

	/**
	 * This hides only the bar. The next onStartLoading, or onInit with loading set, shows it
	 * again.
	 */
	public void hideProgressBar() {
		mProgressBar.setVisibility(View.GONE);
	}
}
