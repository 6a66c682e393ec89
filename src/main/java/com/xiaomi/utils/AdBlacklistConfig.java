/*
 * Holds one shared, case-insensitive set of block words and checks native ad titles and bodies
 * against it. Built-in words are added when the single instance is created. Further words arrive
 * asynchronously from BlacklistConfigLoader and are merged in, both on the first load and after
 * each observer update. Words are only ever added. isAdBlocked copies the set under the same lock
 * that the merge uses, then records the first word that matches.
 */
package com.xiaomi.utils;

import android.text.TextUtils;

import com.miui.zeus.logger.MLog;
import com.xiaomi.miglobaladsdk.config.blacklist.BlacklistConfig;
import com.xiaomi.miglobaladsdk.config.blacklist.BlacklistConfigLoader;
import com.xiaomi.miglobaladsdk.config.blacklist.BlacklistListener;
import com.xiaomi.miglobaladsdk.config.blacklist.BlacklistParser;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

public class AdBlacklistConfig {
    /**
     * Loaded words are added under this set's own monitor, and readers copy it under that same
     * monitor. Case is not normalized here; it is folded at match time.
     */
    private HashSet<String> blacklist = new HashSet<>();
    /**
     * Shared by all callers of isAdBlocked and updated on each match. It stays null until the
     * first block.
     */
    private String lastBlockedWord;

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object.
     */
    private static volatile AdBlacklistConfig instance = null;

    private AdBlacklistConfig() {
        blacklist.add("iphone");
        blacklist.add("samsung");
        blacklist.add("三星");
        blacklist.add("micromax");
        blacklist.add("motorola");
        blacklist.add("huawei");
        blacklist.add("zte");
        blacklist.add("nokia");
        blacklist.add("lumia");
        blacklist.add("sony ericsson");
        blacklist.add("华为");
        blacklist.add("oneplus");
        blacklist.add("一加");
        blacklist.add("blackberry");
        blacklist.add("lenovo");
        blacklist.add("meizu");
        blacklist.add("oppo");
        blacklist.add("hisense");
        blacklist.add("vivo");
        blacklist.add("zuk");
        blacklist.add("tcl");
        blacklist.add("nec");
        blacklist.add("panasonic");
        blacklist.add("htc");
        blacklist.add("nexus");
        // The observer is registered before the first load, so a config change signalled while
        // that load is pending still triggers another load.
        registerObserver();
        loadConfig();
    }

    private void registerObserver() {
        BlacklistConfigLoader instance = BlacklistConfigLoader.getInstance();
        ConfigObserver observer = new ConfigObserver();
        instance.addObserver(observer);
    }

    public static AdBlacklistConfig getInstance() {
        if (instance == null) {
            synchronized (AdBlacklistConfig.class) {
                if (instance == null) {
                    instance = new AdBlacklistConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Each loader notification starts a fresh async load. Merging is additive, so repeated updates
     * only grow the set.
     */
    private class ConfigObserver implements Observer {

        @Override
        public void update(Observable observable, Object o) {
            MLog.d("MiAdBlacklistConfig", "AdSdkBlocker update");
            loadConfig();
        }
    }

    /**
     * Empty or null content and onError both leave the current set as it is. Parsing and merging
     * run as a task on DelayedExecutor, not inside the callback.
     */
    private void loadConfig() {
        BlacklistConfigLoader.getInstance().loadConfigAsync(new BlacklistListener() {

            @Override
            public void onLoaded(BlacklistConfig config) {
                MLog.d("MiAdBlacklistConfig", "AdSdkBlocker onLoadSuccess");
                if (config != null && !TextUtils.isEmpty(config.getContent())) {
                    MLog.d("MiAdBlacklistConfig", "AdSdkBlocker onLoadSuccess 1");
                    final String content = config.getContent();
                    DelayedExecutor.execute(new Runnable() {

                        @Override
                        public void run() {
                            BlacklistParser parser = new BlacklistParser();
                            List<String> list = parser.parseList(content);
                            MLog.d("MiAdBlacklistConfig", "AdSdkBlocker onParseSuccess");
                            if (list != null && !list.isEmpty()) {
                                for (String text : list) {
                                    if (!TextUtils.isEmpty(text)) {
                                        // Each word is locked separately against the snapshot in
                                        // isAdBlocked, and the HashSet drops duplicates. For
                                        // example, " foo " and "foo" from two loads both end up as
                                        // one entry "foo". A whitespace-only entry is stored as
                                        // "", which containsBlackWord logs and never matches.
                                        synchronized (blacklist) {
                                            blacklist.add(text.trim());
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(int errorCode) {
                MLog.d("MiAdBlacklistConfig", "AdSdkBlocker onLoadFailed");
            }
        });
    }

    public boolean isAdBlocked(INativeAd iNativeAd) {
        return isAdBlocked(iNativeAd, null);
    }

    /**
     * A null ad counts as blocked. Words are tried in HashSet order, and for each word the title
     * is checked before the body. So when several words match, which one is reported is not
     * defined.
     */
    public boolean isAdBlocked(INativeAd iNativeAd, BlockResult blockResult) {
        if (iNativeAd == null) {
            return true;
        }
        long currentTimeMillis = System.currentTimeMillis();

        // copy data to local buffer
        Set<String> tmpBlacklist;
        // Matching runs on a copy, so the lock is not held during string scans and concurrent
        // merges cannot break the iteration.
        synchronized (blacklist) {
            tmpBlacklist = new HashSet<>(blacklist);
        }
        Iterator<String> it = tmpBlacklist.iterator();

        while (true) {
            if (!it.hasNext()) {
                break;
            }

            String next = it.next();

            if (iNativeAd.getAdTitle() != null && containsBlackWord(iNativeAd.getAdTitle(), next)) {
                MLog.d("MiAdBlacklistConfig", "Ads: " + iNativeAd.getAdTitle() + " is blocked by title word: " + next);
                if (blockResult != null) {
                    blockResult.word = next;
                }
                lastBlockedWord = next;
                return true;
            }

            if (iNativeAd.getAdBody() != null && containsBlackWord(iNativeAd.getAdBody(), next)) {
                MLog.d("MiAdBlacklistConfig", "Ads: [" + iNativeAd.getAdBody() + "] is blocked by desc word: " + next);
                if (blockResult != null) {
                    blockResult.word = next;
                }
                lastBlockedWord = next;
                return true;
            }
        }

        // Timing is only logged when no word matched.
        MLog.i("MiAdBlacklistConfig",
                "isAdsBlocked->totalTime=" + (System.currentTimeMillis() - currentTimeMillis) + "&threadId="
                        + Thread.currentThread().getId());
        return false;
    }

    public String getLastBlockedWord() {
        return lastBlockedWord;
    }

    /**
     * Matching is case-insensitive. If the black word neither starts nor ends with an ASCII
     * lowercase letter, it matches as a plain substring. Otherwise an occurrence counts only when
     * the characters on both sides are non-a-z or the edge of the text. For example, "abc" matches
     * "new abc!" and "abc2" but not "xabc def".
     */
    private static boolean containsBlackWord(String str, String str2) {
        if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(str2)) {
            str = str.toLowerCase();
            str2 = str2.toLowerCase();

            int strLen = str.length();
            int str2Len = str2.length();

            if (!isLowerCaseLetter(str2.charAt(0)) && !isLowerCaseLetter(str2.charAt(str2Len - 1))) {
                return str.contains(str2);
            }

            // If black word starts or ends with a lowercase letter,
            // then the matched word cannot contain a lowercase letter
            // before or after it.

            int start = str.indexOf(str2);
            while (start != -1 && start < strLen) {
                int before = start - 1;
                int end = start + str2Len;
                if ((before == -1 && (end < strLen && !isLowerCaseLetter(str.charAt(end)) || end >= strLen)) ||
                        (end >= strLen && (before >= 0 && !isLowerCaseLetter(str.charAt(before)) || before < 0)) ||
                        (before >= 0 && end < strLen && !isLowerCaseLetter(str.charAt(before)) &&
                                !isLowerCaseLetter(str.charAt(end)))) {
                    return true;
                }
                // The search resumes after the rejected occurrence. For "aa" in "aaa", index 0
                // fails on the following 'a', and the next search from 2 finds nothing.
                start = str.indexOf(str2, end);
            }

            return false;
        } else {
            // Reached when the target text or the black word is empty.
            AdLog.logError("MiAdBlacklistConfig", "containsBlackWord: target or black word is null");
            return false;
        }
    }

    /**
     * Only ASCII a-z count. Digits, punctuation and non-Latin letters act as word boundaries.
     */
    private static boolean isLowerCaseLetter(char ch) {
        return ch >= 97 && ch <= 122;
    }

    /**
     * An optional holder filled by isAdBlocked only when an ad is blocked. Its field is
     * package-private.
     */
    public static class BlockResult {
        String word;
    }
}
