/*
 * Loads a card's data on a background thread through queryItemData. The result is then posted to
 * the main thread, where the card's refreshView receives it. ThreadDispatcher supplies both
 * threads.
 */
package com.miui.home.launcher.assistant.ui.view;

import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.interfaces.BaseCard;
import com.miui.home.launcher.assistant.module.ThreadDispatcher;

public class BaseController {
    private String TAG = "BaseController";
    protected BaseCard mCard;

    public BaseController(BaseCard card) {
        this.mCard = card;
    }

    public void loadCardData() {
        runInBackgroud(new Runnable() {
            @Override
            public void run() {
                Object result = null;

                // Any exception is logged, and refreshView still runs, receiving null.
                try {
                    result = mCard.queryItemData();
                } catch (Exception e) {
                    PALog.e(TAG, "queryItemData exception " + e.getMessage());
                }
                postToMainThread(result);
            }
        });
    }

    /**
     * Can also be called directly to hand a result to the card on the main thread.
     */
    public void postToMainThread(final Object result) {
        ThreadDispatcher.postToMainThread(new Runnable() {
            @Override
            public void run() {
                mCard.refreshView(result);
            }
        });
    }

    public void runInBackgroud(Runnable runnable) {
        ThreadDispatcher.runInBackground(runnable);
    }
}
