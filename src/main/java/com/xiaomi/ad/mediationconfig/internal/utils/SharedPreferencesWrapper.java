/*
 * Wraps one private Android SharedPreferences table so that writes are queued and reads are
 * bounded in time. Every put, remove or clear changes one shared Editor and then posts commitTask
 * to the background handler, so the commit runs off the calling thread and writes all edits
 * pending at that moment. Every get wraps the matching SharedPreferences read in a FutureTask, and
 * getWithTimeout runs it on the cached pool, waits at most timeoutMs, and falls back to the
 * caller's default. Editor changes reach the preferences only on commit, so a read issued right
 * after a put may still see the old value.
 */
package com.xiaomi.ad.mediationconfig.internal.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.miui.zeus.logger.MLog;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class SharedPreferencesWrapper {
    /**
     * Upper bound, in milliseconds, on how long each read blocks its caller before the default is
     * returned.
     */
    private static final int timeoutMs = TimeUtils.ONE_SECOND_IN_MS;

    /**
     * One editor is shared by all writes, so edits from different calls pile up in it until the
     * next commit writes them together.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;

    /**
     * The same instance is reused for every write and runs on the background handler's thread; the
     * base class logs any exception from commit instead of letting it escape.
     */
    private Runnable commitTask = new ThrowableCaughtRunnable("SharedPreferencesWrapper", "Sync write exception") {
        @Override
        protected void execute() throws Exception {
            editor.commit();
        }
    };

    public SharedPreferencesWrapper(String tableName) {
        // The table is opened once per wrapper, and MODE_PRIVATE restricts its file to this app.
        preferences = GlobalHolder.getApplicationContext().getSharedPreferences(tableName, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * A zero delay queues the commit behind work already posted to the handler instead of running
     * it at once. Several quick writes can post several commits, and the later ones find nothing
     * new to write.
     */
    private void scheduleCommit() {
        GlobalHolder.getBackgroundHandler().postDelayed(commitTask, 0);

    }

    public void putString(final String key, String value) {
        editor.putString(key, value);
        scheduleCommit();
    }

    /**
     * Returns defaultValue both when the key is missing and when the read fails or takes longer
     * than timeoutMs.
     */
    public String getString(final String key, final String defaultValue) {
        FutureTask<String> futureTask = new FutureTask<>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return preferences.getString(key, defaultValue);
            }
        });

        return getWithTimeout(futureTask, defaultValue);
    }


    public void putStringSet(final String key, Set<String> value) {
        editor.putStringSet(key, value);
        scheduleCommit();
    }

    public Set<String> getStringSet(final String key, final Set<String> defaultValue) {
        FutureTask<Set<String>> futureTask = new FutureTask<>(new Callable<Set<String>>() {
            @Override
            public Set<String> call() throws Exception {
                return preferences.getStringSet(key, defaultValue);
            }
        });
        return getWithTimeout(futureTask, defaultValue);
    }


    public void putInt(final String key, final int value) {
        editor.putInt(key, value);
        scheduleCommit();
    }

    public int getInt(final String key, final int defaultValue) {
        FutureTask<Integer> futureTask = new FutureTask<>(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return preferences.getInt(key, defaultValue);
            }
        });
        return getWithTimeout(futureTask, defaultValue);
    }


    public void putLong(final String key, final long value) {
        editor.putLong(key, value);
        scheduleCommit();
    }

    public long getLong(final String key, final long defaultValue) {
        FutureTask<Long> futureTask = new FutureTask<>(new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                return preferences.getLong(key, defaultValue);
            }
        });
        return getWithTimeout(futureTask, defaultValue);
    }


    public void putFloat(final String key, final float value) {
        editor.putFloat(key, value);
        scheduleCommit();
    }

    public float getFloat(final String key, final float defaultValue) {
        FutureTask<Float> futureTask = new FutureTask<>(new Callable<Float>() {
            @Override
            public Float call() throws Exception {
                return preferences.getFloat(key, defaultValue);
            }
        });
        return getWithTimeout(futureTask, defaultValue);
    }


    public void putBoolean(final String key, final boolean value) {
        editor.putBoolean(key, value);
        scheduleCommit();
    }

    public boolean getBoolean(final String key, final boolean defaultValue) {
        FutureTask<Boolean> futureTask = new FutureTask<>(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return preferences.getBoolean(key, defaultValue);
            }
        });
        return getWithTimeout(futureTask, defaultValue);
    }

    /**
     * Returns null, not an empty map, when the read fails or times out.
     */
    public Map<String, ?> getAll() {
        FutureTask<Map<String, ?>> futureTask = new FutureTask<>(new Callable<Map<String, ?>>() {
            @Override
            public Map<String, ?> call() throws Exception {
                return preferences.getAll();
            }
        });
        return getWithTimeout(futureTask, null);

    }

    public void remove(String key) {
        editor.remove(key);
        scheduleCommit();
    }

    public void clear() {
        editor.clear();
        scheduleCommit();
    }

    public boolean contains(final String key) {
        FutureTask<Boolean> futureTask = new FutureTask<>(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return preferences.contains(key);
            }
        });

        // A failed or timed-out check reports false, the same as a missing key.
        return getWithTimeout(futureTask, false);
    }

    /**
     * Runs the task on the shared cached pool and blocks for up to timeoutMs. Any exception,
     * including a timeout, an interruption or a failure inside the read, is logged and replaced by
     * defaultReturnValue. The task is not cancelled on timeout, so the read may still finish later
     * on its pool thread.
     */
    private <V> V getWithTimeout(FutureTask<V> futureTask, V defaultReturnValue) {
        TaskRunner.CACHED_EXECUTOR.execute(futureTask);
        V returnValue;
        try {
            returnValue = futureTask.get(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            MLog.e("SharedPreferencesWrapper", "getCommonReturnValue exception", e);
            returnValue = defaultReturnValue;
        }
        return returnValue;
    }
}
