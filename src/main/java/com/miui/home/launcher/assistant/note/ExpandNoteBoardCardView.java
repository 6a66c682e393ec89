/*
 * A full-screen note editor that opens out of a compact note card, lets the user edit rich text
 * with checkboxes, and animates back into the card when closed. expandNoteBoardCardView copies the
 * card's text in and runs a chain of value animators measured from the card body's on-screen
 * position. shrinkNoteBoardCardView writes the edited text back to the card and runs the chain in
 * reverse. mIsShowing and mIsAnimRunning are checked by expand, shrink and refocus so that each
 * runs only in a settled state. Keyboard callbacks from KeyboardWatcherReceiver resize the panel
 * to fit above the keyboard, and two lazily inflated pop windows offer save and clear actions;
 * taps and back presses close an open pop window before doing anything else.
 */
package com.miui.home.launcher.assistant.note;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mi.android.globalpersonalassistant.util.StatusBarUtil;
import com.mi.android.globalpersonalassistant.util.ToastUtil;
import com.miui.home.launcher.assistant.AssistantApplication;
import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.module.receiver.KeyboardWatcherReceiver;
import com.miui.home.launcher.assistant.ui.AssistHolderController;
import com.miui.home.launcher.assistant.util.Device;
import com.miui.home.launcher.assistant.util.NavigationBarUtil;
import com.miui.internal.R;

public class ExpandNoteBoardCardView extends LinearLayout implements View.OnClickListener, KeyboardWatcherReceiver.OnKeyBoardWatcherListener {
    private static final String TAG = "ExpandNoteBoardCardView";
    /**
     * Raw mode values passed straight to the host window's setSoftInputMode by
     * adjustSoftInputMode, which also uses them as its switch cases.
     */
    private static final int SOFT_INPUT_ADJUST_PAN = 35;
    private static final int SOFT_INPUT_ADJUST_NOTHING = 48;

    /**
     * Application context, so this view keeps no Activity reference; the activity is fetched from
     * AssistantApplication when it is needed.
     */
    private Context mContext;
    private LinearLayout mHeader;
    private LinearLayout mFooter;
    private LinearLayout mPanel;
    private View mActionPopView;
    private View mClearPopView;
    private ScrollView mScrollView;
    private RichEditText mEditBody;
    private TextView mHeaderDone;
    /**
     * Body view of the compact card. Its height is where the expand animation starts and the
     * shrink animation ends, and its screen position gives the slide distance.
     */
    private RichEditText mOriginNoteBody;
    private ImageView mFooterMore;
    private ImageView mIvCheckBox;

    /**
     * Card being edited. It is set on expand and receives the edited text on shrink.
     */
    private NoteboardCardView mOriginNoteCard;
    private String mNoteStr;
    /**
     * Text last confirmed by the save callback. save2Note shows a duplicate toast instead of
     * saving when the current text equals it.
     */
    private String mLastNoteStr;
    private boolean mIsShowing = false;
    /**
     * True only when addN appended a trailing newline, so removeN strips exactly that one
     * character back off.
     */
    private boolean mIsAddN;
    /**
     * Set true when downAnim starts, and false when upAnim ends or any stage is cancelled.
     */
    private boolean mIsAnimRunning = false;
    private boolean mActionPopViewShow = false;
    private boolean mClearPopViewShow = false;
    private int mDownX, mDownY, mUpX, mUpY;
    /**
     * Set on ACTION_DOWN so that onTouchEvent keeps tracking the rest of the gesture until UP or
     * CANCEL.
     */
    private boolean mIsWaitingUp = false;
    /**
     * Panel height that the animations grow to or shrink from. Only resizeExpandNoteEditPanel
     * updates it.
     */
    private int mTargetNoteBodyHeight;
    /**
     * Panel height while the keyboard is open. It starts as a scaled dimension in initConfig and
     * is later replaced by the height measured from keyboard callbacks.
     */
    private int mNoteBodyHeightWithKeyBoard;
    /**
     * Panel height while the keyboard is hidden. The top-margin addition dimension is subtracted
     * both inside getTopMargin and once more on its own.
     */
    private int mNoteBodyHeightWithOutKeyBoard;
    /**
     * Set by the Done button so that the next keyboard callback is skipped instead of resizing the
     * panel; that callback clears it, and expand also resets it.
     */
    private boolean mIsHeaderDoneClicked = false;

    private int mScreenHeight;
    /**
     * Static, so it is shared by every instance. resizeExpandNoteEditPanel subtracts it to size
     * the scroll view above the footer.
     */
    private static int sFooterHeight;

    public ExpandNoteBoardCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context.getApplicationContext();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs once the children are inflated, since initView looks them up by id.
        initConfig();
        initView();
    }

    /**
     * Inflates the ViewStub on the first call only; later calls just make the pop window visible
     * again. The left margin uses getWidth, so it is only meaningful after this view has been laid
     * out.
     */
    private void showAcitonPopWindow() {
        if (mActionPopView == null) {
            mActionPopView = ((ViewStub)findViewById(R.id.notes_action_popwindow)).inflate();
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mActionPopView.getLayoutParams();
            // Aligns the pop window's right side near the more icon. For example, a width of 1080,
            // a pop width of 500 and an icon width of 90 give 1080 - 500 - 60 = 520.
            layoutParams.leftMargin = (int)(getWidth() -
                    getResources().getDimension(R.dimen.note_card_actionpopview_width) -
                    mFooterMore.getWidth() * 2 / 3);
            mActionPopView.setLayoutParams(layoutParams);
            mActionPopView.findViewById(R.id.ll_clear_all).setOnClickListener(this);
            mActionPopView.findViewById(R.id.ll_save_to_note).setOnClickListener(this);
        }
        if (mActionPopView != null) {
            mActionPopView.setVisibility(VISIBLE);
            mActionPopViewShow = true;
        }
    }

    private void dissActionPopWindow() {
        if (mActionPopView != null) {
            mActionPopView.setVisibility(GONE);
            mActionPopViewShow = false;
        }
    }

    /**
     * Same lazy inflate-then-show pattern as the action pop, for the clear confirmation with its
     * sure and cancel buttons.
     */
    private void showClearPopWindow() {
        if (mClearPopView == null) {
            mClearPopView = ((ViewStub)findViewById(R.id.notes_clear_popwindow)).inflate();
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mClearPopView.getLayoutParams();
            layoutParams.leftMargin = (int)(getWidth() -
                    getResources().getDimension(R.dimen.note_card_clearpopview_width) -
                    mFooterMore.getWidth() * 2 / 3);
            mClearPopView.setLayoutParams(layoutParams);
            mClearPopView.findViewById(R.id.ll_sure_clear).setOnClickListener(this);
            mClearPopView.findViewById(R.id.ll_notes_cancel).setOnClickListener(this);
        }
        if (mClearPopView != null) {
            mClearPopView.setVisibility(VISIBLE);
            mClearPopViewShow = true;
        }
    }

    private void dissClearPopWindow() {
        if (mClearPopView != null) {
            mClearPopView.setVisibility(GONE);
            mClearPopViewShow = false;
        }
    }

    /**
     * Hides both pop windows; one that was never inflated is left as is.
     */
    private void dissPopWindow() {
        dissActionPopWindow();
        dissClearPopWindow();
    }

    private void initConfig() {
        mNoteBodyHeightWithKeyBoard = getResources().getDimensionPixelOffset(R.dimen.expand_note_card_height_with_keyboard);
        float density = getResources().getDisplayMetrics().density;
        if (density > 0) {
            // Divides the pixel size by density and multiplies by 3, so the value scales as if the
            // density were 3. With 800 px at density 2.75 this gives (int) 872.7 = 872.
            mNoteBodyHeightWithKeyBoard = (int)(3 * mNoteBodyHeightWithKeyBoard / density);
            PALog.d(TAG, "initConfig density " + density + " sNoteBodyHeightWithKeyBoard " + mNoteBodyHeightWithKeyBoard);
        }

        // With gesture navigation on, the real display height is used, which includes the area
        // that a navigation bar would otherwise take.
        if (NavigationBarUtil.isFullScreenGestureOpen(mContext)) {
            mScreenHeight = Device.getRealDisplayHeight(mContext);
        } else {
            mScreenHeight = Device.getDisplayHeight(mContext);
        }
        // Worked example: a screen of 2340, card height 300, top margin 100 (status bar 80 plus
        // addition 20) and addition 20 give 2340 - 300 - 100 - 20 = 1920.
        mNoteBodyHeightWithOutKeyBoard = mScreenHeight -
                getResources().getDimensionPixelOffset(R.dimen.card_view_height) - getTopMargin()
                - getResources().getDimensionPixelOffset(R.dimen.expand_note_card_margin_top_addition);
        sFooterHeight = getResources().getDimensionPixelOffset(R.dimen.expand_note_card_footer_height);
        // Copied before the tall-screen addition below, so the initial target does not include
        // that extra height.
        mTargetNoteBodyHeight = mNoteBodyHeightWithKeyBoard;

        // On screens with an aspect ratio of at least 2 that also meet the density threshold or
        // use gesture navigation, the keyboard-open height gets an extra amount, scaled the same
        // way as above.
        if (Device.getRealDisplayRatio(mContext) >= 2 && (Device.getDisplayDensity(mContext) >= DisplayMetrics
        .DENSITY_NXHGITH || NavigationBarUtil.isFullScreenGestureOpen(mContext))) {
            int addition = getResources().getDimensionPixelOffset(R.dimen.expand_note_card_height_with_keyboard_addition);
            if (density > 0) {
                addition = (int)(3 * addition / density);
            }
            mNoteBodyHeightWithKeyBoard += addition;
        }
    }

    private void initView() {
        ImageView title = (ImageView) findViewById(com.miui.internal.R.id.icon);
        title.setImageResource(R.drawable.s_note);
        mHeader = (LinearLayout) findViewById(R.id.expand_note_header);
        mFooter = (LinearLayout) findViewById(R.id.expand_note_footer);
        mPanel = (LinearLayout) findViewById(R.id.expand_note_panel);
        mScrollView = (ScrollView) findViewById(R.id.scroll_view_panel);
        mIvCheckBox = (ImageView) findViewById(R.id.expand_note_checkbox);
        mEditBody = (RichEditText) findViewById(R.id.expand_note_edit_panel);
        mFooterMore = (ImageView) findViewById(R.id.expand_note_more);
        mHeaderDone = (TextView) findViewById(R.id.expand_note_header_done);
        // Done collapses the editor, or only closes the open pop windows. The flag is set in both
        // cases, so the keyboard callback that follows is ignored either way.
        mHeaderDone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsHeaderDoneClicked = true;
                if (!mActionPopViewShow && !mClearPopViewShow) {
                    shrinkNoteBoardCardView();
                } else {
                    dissPopWindow();
                }
            }
        });
        mFooterMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mActionPopViewShow && !mClearPopViewShow) {
                    showAcitonPopWindow();
                } else {
                    dissPopWindow();
                }
            }
        });
        // Tapping the editor restores the keyboard-open panel height; resizeExpandNoteEditPanel
        // skips the resize if the panel already has that height.
        mEditBody.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mActionPopViewShow && !mClearPopViewShow) {
                    resizeExpandNoteEditPanel(mNoteBodyHeightWithKeyBoard);
                } else {
                    dissPopWindow();
                }
            }
        });
        // Text changes are only logged here; the text is read back from the editor on save and on
        // shrink.
        mEditBody.setOnTextWatchListener(new TextWatcherAdapter() {
            @Override
            public void afterCheckBoxChanged() {
            }

            @Override
            public void afterTextActuallyChanged(Editable s) {
                PALog.d(TAG, "afterTextActuallyChanged");
            }
        });

        // The checkbox button toggles the checkable state of the editor's content, unless a pop
        // window is open, in which case the tap only closes it.
        mIvCheckBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mActionPopViewShow && !mClearPopViewShow) {
                    mEditBody.toggleCheckableState();
                } else {
                    dissPopWindow();
                }
            }
        });
        // The editor starts hidden and not clickable until expand runs. The host window gets the
        // adjust-nothing mode, so onKeyBoardVisibilityChanged drives the panel height instead.
        setVisibility(INVISIBLE);
        setClickable(false);
        setMarginTop();
        adjustSoftInputMode(SOFT_INPUT_ADJUST_NOTHING);
    }

    /**
     * Strips the added newline, then saves through NoteUtil. Empty text shows the clear-null
     * toast, and text equal to mLastNoteStr shows the duplicate toast. mLastNoteStr changes only
     * when the save callback reports back.
     */
    private void save2Note() {
        if (mEditBody != null) {
            mNoteStr = mEditBody.getRichText().toString();
            mNoteStr = removeN(mNoteStr);
            if (!TextUtils.isEmpty(mNoteStr)) {
                if (!mNoteStr.equals(mLastNoteStr)) {
                    NoteUtil.saveTextToNotes(mContext, mNoteStr, new NoteUtil.OnSavedListener() {
                        @Override
                        public void onSaved(String str) {
                            mLastNoteStr = str;
                        }
                    });
                } else {
                    ToastUtil.show(mContext, R.string.card_expand_note_toast_save_dup);
                }
            } else {
                ToastUtil.show(mContext, R.string.card_expand_note_toast_clear_null);
            }
        }
    }

    /**
     * Handles the pop window buttons. Any open pop window is closed first; cancel has no case of
     * its own, so closing is all it does.
     */
    @Override
    public void onClick(View v) {
        PALog.d(TAG, "onClick !!!!");
        if (mActionPopViewShow || mClearPopViewShow) {
            dissPopWindow();
        }

        switch (v.getId()) {
            case R.id.ll_save_to_note:
                save2Note();
                break;
            case R.id.ll_clear_all:
                // Hides the keyboard first. If there is text, the confirmation pop is posted 200
                // ms later on a Handler bound to the current thread's looper.
                showSoftKeyBoard(false);
                if (TextUtils.isEmpty(mEditBody.getRichText().toString())) {
                    ToastUtil.show(getContext(), R.string.card_expand_note_toast_clear_null);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showClearPopWindow();
                        }
                    }, 200);
                }
                break;
            case R.id.ll_sure_clear:
                // Empties the editor only; nothing is saved and the card is untouched until shrink
                // writes the text back.
                mEditBody.setRichText("");
                break;
            default:
                break;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing exceptions are logged together with mIsShowing and mIsAddN instead of being
        // thrown.
        try {
            super.dispatchDraw(canvas);
            PALog.d(TAG, "dispatchDraw");
        } catch (Exception e) {
            PALog.e(TAG, "dispatchDraw   mIsShowing = " + mIsShowing + " mIsAddN = " + mIsAddN, e);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN of the back key is consumed; the matching UP and all other keys go to
        // super. If an exception occurs, the event also falls through to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            try {
                // Back closes open pop windows first, otherwise collapses the card
                if (!mActionPopViewShow && !mClearPopViewShow) {
                    shrinkNoteBoardCardView();
                    return true;
                } else {
                    dissPopWindow();
                    return true;
                }
            } catch (Exception e) {
                PALog.e(TAG, "dispatchKeyEvent error", e);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        PALog.d(TAG, "dispatchTouchEvent ");
        try {
            // mIsShowing only becomes true at the end of the expand animation, so this block
            // swallows touches during the shrink animation, not the expand one.
            if (mIsShowing && mIsAnimRunning) {
                return true;
            }
            // Stops the parent from intercepting any gesture that reaches this view.
            getParent().requestDisallowInterceptTouchEvent(true);
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            PALog.e(TAG, "dispatchTouchEvent ", e);
        }
        // After an exception, the event is reported as consumed.
        return true;
    }

    /**
     * Receives the touches that children did not consume and always returns true so the whole
     * gesture keeps arriving. A tap is an UP within 10 px of the DOWN on both axes: a DOWN at
     * (100,200) and UP at (105,208) is a tap, while an UP at (112,200) is not.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev == null) {
            return true;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN || mIsWaitingUp) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    dissPopWindow();
                    mIsWaitingUp = true;
                    mDownX = (int) ev.getRawX();
                    mDownY = (int) ev.getRawY();
                    PALog.d(TAG, "onTouchDown " + mDownX + " " + mDownY + " " + mIsWaitingUp);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    mIsWaitingUp = false;
                    break;
                case MotionEvent.ACTION_UP:
                    mIsWaitingUp = false;
                    mUpX = (int) ev.getRawX();
                    mUpY = (int) ev.getRawY();
                    if (Math.abs(mUpX - mDownX) < 10 && Math.abs(mUpY - mDownY) < 10) {
                        onSingleClick(ev);
                    }
                    PALog.d(TAG, "onTouchUp " + mUpX + " " + mUpY + " " + mIsWaitingUp);
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    /**
     * A tap outside both the panel and the header collapses the editor; a tap inside either does
     * nothing.
     */
    private void onSingleClick(MotionEvent ev) {
        if (isEventInView(mPanel, ev) || isEventInView(mHeader, ev)) {
            return;
        }
        shrinkNoteBoardCardView();
    }

    public void expandNoteBoardCardView(NoteboardCardView cardView) {
        // Ignored for a null card, when already showing, or while animating. The editor text is
        // replaced before the body check, so a card without a body updates the text but shows
        // nothing.
        if (cardView != null && !mIsShowing && !mIsAnimRunning) {
            mOriginNoteCard = cardView;
            mNoteStr = mOriginNoteCard.getNoteStr();

            mNoteStr = addN(mNoteStr);
            mEditBody.setRichText(mNoteStr);

            mOriginNoteBody = mOriginNoteCard.getRichEditText();
            if (mOriginNoteBody != null) {
                // Resets the panel to the keyboard-open height before the pre-draw pass measures
                // positions for the animation.
                resizeExpandNoteEditPanel(mNoteBodyHeightWithKeyBoard);
                mFooter.setVisibility(VISIBLE);
                mIsHeaderDoneClicked = false;
                // Registers as the single keyboard listener; shrink clears it by passing null.
                KeyboardWatcherReceiver.getInstance().setOnKeyBoardWatcherListener(this);
                startExpandAnim(true);
                AssistHolderController.getInstance().updateBottomSearch(false);
            }
        }
    }

    public void shrinkNoteBoardCardView() {
        // Needs the card and body captured by expand, a shown editor and no running animation. The
        // text is pushed to both the card's view and its stored data.
        if (mOriginNoteCard == null || mOriginNoteBody == null || !mIsShowing || mIsAnimRunning) {
            return;
        }

        showSoftKeyBoard(false);
        mNoteStr = mEditBody.getRichText().toString();
        mNoteStr = removeN(mNoteStr);
        mOriginNoteCard.refreshView(mNoteStr);
        mOriginNoteCard.writeItemData(mNoteStr);
        KeyboardWatcherReceiver.getInstance().setOnKeyBoardWatcherListener(null);
        mFooter.setVisibility(GONE);
        startExpandAnim(false);
        AssistHolderController.getInstance().updateBottomSearch(true);
        dissPopWindow();
    }

    /**
     * "abc" becomes "abc\n" with mIsAddN true, while null or "" is returned unchanged with mIsAddN
     * false.
     */
    private String addN(String noteStr) {
        mIsAddN = false;
        if (!TextUtils.isEmpty(noteStr)) {
            noteStr = noteStr + "\n";
            mIsAddN = true;
        }
        return noteStr;
    }

    /**
     * Removes one trailing newline only when addN added one. "abc\n" becomes "abc", and text the
     * user ended with "\n\n" keeps one newline.
     */
    private String removeN(String noteStr) {
        if (TextUtils.isEmpty(noteStr)) {
            return noteStr;
        }
        if (mIsAddN && !TextUtils.isEmpty(noteStr) && noteStr.endsWith("\n")) {
            noteStr = noteStr.substring(0, noteStr.length() - 1);
        }
        return noteStr;
    }

    /**
     * Deferred to the next pre-draw so that layout is done and screen positions are valid; the
     * listener removes itself so it runs once. Expand runs downAnim for 50 ms, then upAnim for 250
     * ms to grow and slide in. Shrink runs downAnim for 250 ms to shrink and slide toward the
     * card, then outAnim for 300 ms to fade, then upAnim for 50 ms while invisible, which restores
     * the panel's size and position.
     */
    private void startExpandAnim(final boolean isExpand) {
        final ViewTreeObserver viewTreeObserver = getViewTreeObserver();

        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                getViewTreeObserver().removeOnPreDrawListener(this);
                final int tranY = calculateTransY();
                // An empty note animates from zero height instead of from the card body's height.
                final int originBodyHeight = TextUtils.isEmpty(mNoteStr) ? 0 : mOriginNoteBody.getHeight();
                final ValueAnimator upAnim = ValueAnimator.ofFloat(1.0f);
                final ValueAnimator downAnim = ValueAnimator.ofFloat(1.0f);
                final ValueAnimator outAnim = ValueAnimator.ofFloat(1.0f);
                upAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float t = (Float) animation.getAnimatedValue();
                        ViewGroup.LayoutParams params = mPanel.getLayoutParams();
                        // With an origin of 200, a target of 1000 and t = 0.5, the height is 600;
                        // with tranY = 400, the translation is 200, reaching 0 at t = 1.
                        params.height = originBodyHeight + (int)
                                ((mTargetNoteBodyHeight - originBodyHeight) * t);
                        mPanel.setLayoutParams(params);
                        mHeader.setTranslationY(tranY * (1.0f - t));
                        mPanel.setTranslationY(tranY * (1.0f - t));
                        // Leaving the minus screen mid-animation cancels the chain; the same check
                        // appears in every stage.
                        if (!AssistHolderController.getInstance().isInMinusScreen()) {
                            cancelShowAniation(upAnim);
                        }
                    }
                });
                upAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // upAnim is the last stage in both directions, so this is where the
                        // settled state is recorded.
                        mIsAnimRunning = false;
                        if (isExpand) {
                            mIsShowing = true;
                            setEditBodySelection();
                            AssistHolderController.getInstance().refreshIPLFloatViewVisibility();
                        } else {
                            mIsShowing = false;
                            setVisibility(INVISIBLE);
                            AssistHolderController.getInstance().refreshIPLFloatViewVisibility();
                        }
                    }
                });
                downAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float t = (Float) animation.getAnimatedValue();
                        ViewGroup.LayoutParams params = mPanel.getLayoutParams();
                        params.height = mTargetNoteBodyHeight -
                                (int) ((mTargetNoteBodyHeight - originBodyHeight) * t);
                        mPanel.setLayoutParams(params);
                        mPanel.setTranslationY(tranY * t);
                        mHeader.setTranslationY(tranY * t);
                        if (!AssistHolderController.getInstance().isInMinusScreen()) {
                            cancelShowAniation(downAnim);
                        }
                    }
                });
                downAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Marks the animation as running from the first stage onward, which blocks
                        // expand, shrink and refocus until upAnim ends.
                        mIsAnimRunning = true;
                        if (isExpand) {
                            AssistHolderController.getInstance().playAnimationForNoteCard(isExpand);
                            mHeaderDone.setVisibility(View.VISIBLE);
                        } else {
                            mHeaderDone.setVisibility(View.INVISIBLE);
                            // Moves the cursor to the start and hides it before collapsing.
                            mEditBody.setSelection(0);
                            mEditBody.setCursorVisible(false);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (isExpand) {
                            // Alpha is reset because an earlier shrink leaves it at 0 after
                            // outAnim.
                            setAlpha(1);
                            setVisibility(VISIBLE);
                            refocusEditBody();
                            showSoftKeyBoard(true);
                            upAnim.start();
                        } else {
                            outAnim.start();
                            AssistHolderController.getInstance().playAnimationForNoteCard(isExpand);
                        }
                    }
                });

                outAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float t = (Float) animation.getAnimatedValue();
                        setAlpha(1.0f - t);
                        if (!AssistHolderController.getInstance().isInMinusScreen()) {
                            cancelShowAniation(outAnim);
                        }
                    }
                });
                // Becomes invisible after the fade, then upAnim resets the panel height and
                // translation while nothing is shown.
                outAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setVisibility(INVISIBLE);
                        upAnim.start();
                    }
                });

                outAnim.setInterpolator(new AccelerateInterpolator());
                outAnim.setDuration(300);
                if (isExpand) {
                    upAnim.setDuration(250);
                    downAnim.setDuration(50);
                } else {
                    upAnim.setDuration(50);
                    downAnim.setDuration(250);
                }
                downAnim.start();
                return true;
            }
        });
    }

    /**
     * Returns the vertical screen distance from the panel's top to the card body's top, for
     * example 900 - 300 = 600. It returns 0 if either view is missing.
     */
    private int calculateTransY() {
        if (mOriginNoteBody == null || mPanel == null) {
            return 0;
        }
        int[] locationFrame = new int[2];
        int[] locationPanel = new int[2];
        mOriginNoteBody.getLocationOnScreen(locationFrame);
        mPanel.getLocationOnScreen(locationPanel);
        return locationFrame[1] - locationPanel[1];
    }

    public boolean isShowing() {
        return mIsShowing;
    }

    public boolean isAnimRunning() {
        return mIsAnimRunning;
    }

    /**
     * Brings focus and the keyboard back to an already open editor. The keyboard is requested 100
     * ms later, and only if the editor is still shown and not animating at that point.
     */
    public void refocusExpandNoteBoardCard() {
        if (mEditBody == null || !mIsShowing || mIsAnimRunning) {
            return;
        }

        refocusEditBody();
        setEditBodySelection();
        resizeExpandNoteEditPanel(mNoteBodyHeightWithKeyBoard);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mEditBody != null && mIsShowing && !mIsAnimRunning) {
                    showSoftKeyBoard(true);
                }
            }
        }, 100);
    }

    private void refocusEditBody() {

        if (mEditBody != null) {
            mEditBody.setFocusableInTouchMode(true);
            mEditBody.requestFocus();
        }
    }

    /**
     * Makes the cursor visible and places it at the end of the text when there is any; exceptions
     * are logged.
     */
    private void setEditBodySelection() {
        try {
            if (mEditBody != null) {
                mEditBody.setCursorVisible(true);
                mNoteStr = mEditBody.getRichText().toString();
                if (!TextUtils.isEmpty(mNoteStr)) {
                    mEditBody.setSelection(mEditBody.getText().length());
                }
            }
        } catch (Exception e) {
            PALog.e(TAG, "setEditBodySelection", e);
        }
    }

    /**
     * Hides the keyboard if the editor is shown and closes the pop windows, but leaves mIsShowing
     * unchanged.
     */
    public void onLeaveMinus() {
        if (mEditBody != null && mIsShowing) {
            showSoftKeyBoard(false);
        }
        dissActionPopWindow();
        dissClearPopWindow();
    }

    /**
     * Resets state without animating and without writing the text back to the card. Because
     * mIsShowing is now false, a later shrink returns early.
     */
    public void onEnterMinus() {
        mIsAnimRunning = false;
        mIsShowing = false;
        setVisibility(INVISIBLE);
        showSoftKeyBoard(false);
    }

    /**
     * Showing the keyboard relies on mEditBody already having focus; hiding it uses the editor's
     * window token.
     */
    private void showSoftKeyBoard(boolean show) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            imm.showSoftInput(mEditBody, 0);
        } else {
            imm.hideSoftInputFromWindow(mEditBody.getWindowToken(), 0);
        }
    }

    /**
     * Does nothing when there is no activity or the mode matches neither constant.
     */
    private void adjustSoftInputMode(int mode) {
        Activity activity = AssistantApplication.getInstance(mContext).getActivity();
        if (activity != null) {
            switch (mode) {
                case SOFT_INPUT_ADJUST_PAN:
                    activity.getWindow().setSoftInputMode(SOFT_INPUT_ADJUST_PAN);
                    PALog.d(TAG, "adjustSoftInputMode -> pan");
                    break;
                case SOFT_INPUT_ADJUST_NOTHING:
                    activity.getWindow().setSoftInputMode(SOFT_INPUT_ADJUST_NOTHING);
                    PALog.d(TAG, "adjustSoftInputMode -> nothing");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Compares raw event coordinates with the view's on-screen bounds, so both are in screen
     * space.
     */
    private boolean isEventInView(View view, MotionEvent event) {
        if (view == null || event == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        RectF rect = new RectF(location[0], location[1],
                location[0] + view.getWidth(), location[1] + view.getHeight());
        return rect.contains(event.getRawX(), event.getRawY());
    }

    private void resizeExpandNoteEditPanel(int targetHeight) {
        // Skips missing views, a target of zero or less, and a panel whose measured height already
        // equals the target. The scroll view gets the target minus the footer, for example 1000 -
        // 150 = 850.
        if (mPanel == null || mScrollView == null || mPanel.getHeight() == targetHeight || targetHeight <= 0) {
            PALog.d(TAG, "resizeExpandNoteEditPanel -> mTargetNoteBodyHeight = " + mTargetNoteBodyHeight +
                    " targetHeight = " + targetHeight + " mPanel.Height = " + (mPanel == null ? 0 : mPanel.getHeight()));
            return;
        }
        PALog.d(TAG, "resizeExpandNoteEditPanel -> targetHeight = " + targetHeight);
        ViewGroup.LayoutParams params = mPanel.getLayoutParams();
        params.height = targetHeight;
        mPanel.setLayoutParams(params);
        params = mScrollView.getLayoutParams();
        params.height = targetHeight - sFooterHeight;
        mScrollView.setLayoutParams(params);
        mTargetNoteBodyHeight = targetHeight;
    }

    /**
     * Status bar height plus the top-margin addition dimension.
     */
    private int getTopMargin() {
        return StatusBarUtil.getStatusBarHeight(mContext) + getResources().
                getDimensionPixelOffset(R.dimen.expand_note_card_margin_top_addition);
    }

    /**
     * Pushes the header below the status bar, using the margin from getTopMargin.
     */
    private void setMarginTop() {
        if (mHeader != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHeader.getLayoutParams();
            params.setMargins(0, getTopMargin(), 0, 0);
            mHeader.setLayoutParams(params);
        } else {
            PALog.e(TAG, "mHeader is null");
        }
    }

    @Override
    public void onKeyBoardVisibilityChanged(boolean keyBoardVisibility, int keyBoardHeight) {
        PALog.d(TAG, "onKeyBoardVisibilityChanged " + keyBoardVisibility + " " + keyBoardHeight);
        if (!mIsHeaderDoneClicked) {
            int targetHeight;
            if (keyBoardVisibility) {
                int screenHeight;
                if (NavigationBarUtil.isFullScreenGestureOpen(mContext)) {
                    screenHeight = Device.getRealDisplayHeight(mContext);
                } else {
                    screenHeight = Device.getDisplayHeight(mContext);
                }
                targetHeight = screenHeight - getTopMargin() - keyBoardHeight -
                        getResources().getDimensionPixelOffset(R.dimen.card_view_height) -
                        getResources().getDimensionPixelOffset(R.dimen.expand_note_card_margin_top_addition);
            } else {
                targetHeight = mNoteBodyHeightWithOutKeyBoard;
            }
            resizeExpandNoteEditPanel(targetHeight);

            // Remembers a positive keyboard-open height so that later expands and refocuses start
            // from the measured size.
            if (keyBoardVisibility && targetHeight > 0 && mNoteBodyHeightWithKeyBoard != targetHeight) {
                mNoteBodyHeightWithKeyBoard = targetHeight;
            }
        } else {
            mIsHeaderDoneClicked = false;
        }
    }

    /**
     * Listeners are removed before cancel, because cancel would otherwise fire onAnimationEnd and
     * start the next stage. The editor is then hidden with its flags reset and the keyboard
     * closed.
     */
    private void cancelShowAniation(ValueAnimator animator) {
        mIsShowing = false;
        mIsAnimRunning = false;
        animator.removeAllListeners();
        animator.cancel();
        setVisibility(INVISIBLE);
        showSoftKeyBoard(false);
    }
}
