/*
 * Sends index requests from this app to a service in another package over a bound
 * IDataTransmissionService: items to report, IDs to delete, or delete-all. Every public request
 * goes into a single DataServiceConnection, and while one exists, later requests merge into it
 * instead of binding again. The first bind reads two licence assets and the signing-certificate
 * fingerprint and passes them as intent extras. When the service connects, the pending adds and
 * deletes are sent in order, results go to the callback stored with the connection, and the
 * binding is dropped after the last send.
 */
package miui.assistant.index;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import miui.assistant.assist.AssistContent;

public class AssistContentIndex implements IAssistContentIndex {
    private static final String TAG = AssistContentIndex.class.getSimpleName();
    private static final String SERVICE_ACTION = "com.mi.android.globalpersonalassistant.trans";
    private static final String SERVICE_PACKAGE_NAME = "com.mi.android.globalpersonalassistant";

    private static final String UNIQUE = "unique_id";
    private static final String GROUP = "group_id";
    private static final String PACKAGE = "package";
    private static final String CONTENT = "content";
    private static final String SIGN = "signature";
    private static final String TIMESTAMP = "timestamp";
    /**
     * The process-wide instance, created on first use by the synchronized getDefaultIndex.
     */
    private static IAssistContentIndex sIndex;

    /**
     * Set in onServiceConnected and not cleared afterwards; delData and reportData skip their
     * remote calls while it is null.
     */
    private IDataTransmissionService mDataTransmissionService;
    /**
     * Its presence decides whether a new request binds or merges. Only unbindService sets it back
     * to null.
     */
    private DataServiceConnection mServiceConnection;
    /**
     * Set true on connect, and false after each send and on disconnect. The bindService methods
     * return it as it stands at call time, which is usually still false because the connection
     * arrives later.
     */
    private boolean mServiceBinded = false;
    /**
     * True only while onServiceConnected runs the first of two sends, so that the first send's
     * unbindService leaves the binding up for the second.
     */
    private boolean mHoldBinding = false;

    /**
     * Number of trailing characters of a licence asset parsed as the timestamp; the characters
     * before them form the sign.
     */
    private static final int STAMPLENGTH = 13;
    private static final String LICENCE_FILE = "licence.conf";
    /**
     * Suffix that forms the second licence asset name and the extra keys for its sign and
     * timestamp.
     */
    private static final String TESTSTR = "1";
    private String mSign;
    private String mSign1;

    private long mTimestamp;
    private long mTimestamp1;
    private String mContent;

    private AssistContentIndex() {

    }

    public static synchronized IAssistContentIndex getDefaultIndex() {
        if (sIndex == null) {
            sIndex = new AssistContentIndex();
        }
        return sIndex;
    }

    /**
     * Holds pending requests. mIsAdd marks the kind of the first request, which is sent first;
     * onServiceConnected then sends any request of the other kind merged in later.
     */
    private class DataServiceConnection implements ServiceConnection {
        private List<AssistContentItem> mItems = new ArrayList<>();
        private List<String> mUniqueIds = new ArrayList<>();
        private IndexCallback mCallback;
        private Context mContext;
        boolean mIsDelAll;
        boolean mIsAdd;

        public DataServiceConnection(Context context, List<AssistContentItem> item, IndexCallback callback) {
            mContext = context;
            mItems.addAll(item);
            mCallback = callback;
            mIsAdd = true;
        }

        /**
         * For delete-all no ID is kept. For a single delete, a null or empty ID is dropped, which
         * leaves nothing to delete.
         */
        public DataServiceConnection(Context context, boolean isDelAll, String unqiue, IndexCallback callback) {
            mContext = context;
            mCallback = callback;
            mIsAdd = false;
            mIsDelAll = isDelAll;
            if (!isDelAll && unqiue != null && !unqiue.isEmpty()) {
                mUniqueIds.add(unqiue);
            }
        }

        /**
         * Called when a later delete merges into this pending connection; null or empty IDs are
         * ignored.
         */
        public void addUniqueId(String unqiue) {
            if (unqiue != null && !unqiue.isEmpty()) {
                mUniqueIds.add(unqiue);
            }
        }

        public void addItems(List<AssistContentItem> item) {
            if (item != null && !item.isEmpty()) {
                mItems.addAll(item);
            }
        }

        /**
         * Example: an add created the connection and a deleteIndexItem merged before connect, so
         * hasDel is true. mHoldBinding stays true through reportData, whose unbindService then
         * does nothing; after it is cleared, delData runs and its unbindService drops the binding.
         * With nothing of the other kind pending, mHoldBinding is false and the first send
         * unbinds.
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "connected service " + service);
            mDataTransmissionService = IDataTransmissionService.Stub.asInterface(service);
            mServiceBinded = true;
            boolean hasDel = mIsDelAll || !mUniqueIds.isEmpty();
            mHoldBinding = mIsAdd ? hasDel : !mItems.isEmpty();
            if (mIsAdd) {
                reportData(mContext, mItems, mCallback);
            }else {
                delData(mContext, mIsDelAll, mUniqueIds, mCallback);
            }
            mHoldBinding = false;
            if (mIsAdd && hasDel) {
                delData(mContext, mIsDelAll, mUniqueIds, mCallback);
            } else if (!mIsAdd && !mItems.isEmpty()) {
                reportData(mContext, mItems, mCallback);
            }
        }

        /**
         * Android calls this when the remote process goes away. Unbinding here clears
         * mServiceConnection, so the next request binds again unless a hold is in force.
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "onServiceDisconnected " + name);
            mServiceBinded = false;
            unbindService(mContext);
        }
    }

    /**
     * Wraps one item in a list and uses the batch path; a null item is ignored.
     */
    @Override
    public synchronized void indexItem(Context context, AssistContentItem item, IndexCallback callback) {
        if (item == null) {
            return;
        }
        List<AssistContentItem> items = new ArrayList<>();
        items.add(item);
        batchIndexItems(context, items, callback);
    }

    /**
     * An empty or null list is ignored. All public methods are synchronized on this instance, as
     * are delData and reportData, so merging and sending do not interleave.
     */
    @Override
    public synchronized void batchIndexItems(Context context, List<AssistContentItem> items, IndexCallback callback) {
        if (items == null || items.isEmpty()) {
            return;
        }
        bindService(context, items, callback);
        return;
    }

    /**
     * A null or empty ID is ignored before any binding.
     */
    @Override
    public synchronized void deleteIndexItem(Context context, String uniqueId, IndexCallback callback) {
        if (uniqueId == null || uniqueId.isEmpty()) {
            return;
        }
        bindService(context, false, uniqueId, callback);
        return;
    }

    @Override
    public synchronized void deleteAllIndexItems(Context context, IndexCallback callback) {
        bindService(context, true, null, callback);
        return;
    }

    /**
     * Example: an asset "abc1234567890123" of 16 chars gives index 3, mSign "abc" and mTimestamp
     * 1234567890123. An asset of 13 chars or fewer, including a missing one read as empty, leaves
     * the sign as it was and the timestamp at 0. Any exception, such as a non-numeric tail, is
     * logged and skips the remaining steps.
     */
    private void getConfig(Context context) {
        try {
            mTimestamp = 0;
            String test = AppInfoUtil.getFileStr(context, LICENCE_FILE);
            if (test.length() > STAMPLENGTH) {
                int index = test.length() - STAMPLENGTH;
                mSign = test.substring(0, index);
                mTimestamp = Long.valueOf(test.substring(index));
            }
            mContent = AppInfoUtil.getContent(context);
            mTimestamp1 = 0;
            test = AppInfoUtil.getFileStr(context, LICENCE_FILE + TESTSTR);
            if (test.length() > STAMPLENGTH) {
                int index = test.length() - STAMPLENGTH;
                mSign1 = test.substring(0, index);
                mTimestamp1 = Long.valueOf(test.substring(index));
            }
        } catch (Exception e) {
            Log.e(TAG, "config exception:" + e);
        }
    }

    /**
     * When a connection already exists, the delete is merged without a new bind: delete-all is
     * ORed in and the ID is appended. Only a newly created connection reads the config and binds.
     * Returns false for a null context or an empty sign or content.
     */
    private boolean bindService(Context context, boolean isDelAll, String unique, IndexCallback callback) {
        if (context == null) {
            return false;
        }
        if (mServiceConnection == null) {
            mServiceConnection = new DataServiceConnection(context, isDelAll, unique, callback);
        } else {
            mServiceConnection.mIsDelAll |= isDelAll;
            mServiceConnection.addUniqueId(unique);
            return mServiceBinded;
        }
        getConfig(context);
        if(TextUtils.isEmpty(mSign) || TextUtils.isEmpty(mContent)){
            return false;
        }
        Intent intent = new Intent(SERVICE_ACTION);
        intent.setPackage(SERVICE_PACKAGE_NAME);
        // The extras carry the caller package, the first licence's sign and timestamp, and the
        // certificate fingerprint; the second licence's sign and timestamp follow under keys
        // ending in "1".
        intent.putExtra(PACKAGE, context.getPackageName());
        intent.putExtra(SIGN, mSign);
        intent.putExtra(CONTENT, mContent);
        intent.putExtra(TIMESTAMP, mTimestamp);
        intent.putExtra(SIGN+TESTSTR, mSign1);
        intent.putExtra(TIMESTAMP+TESTSTR, mTimestamp1);
        try {
            // A false return and a SecurityException are both only logged; the result then
            // arrives, if at all, through onServiceConnected.
            if (!context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE)) {
                Log.d(TAG, "Can't bind service");
            }
        } catch (SecurityException e) {
            Log.e(TAG, "SecurityException:" + e);
        }
        return mServiceBinded;
    }

    /**
     * Same flow as the delete variant, except that a merged request appends its items to mItems.
     */
    private boolean bindService(Context context, List<AssistContentItem> item, IndexCallback callback) {
        if (context == null) {
            Log.i(TAG, "bindService: context is null");
            return false;
        }
        if (mServiceConnection == null) {
            mServiceConnection = new DataServiceConnection(context, item, callback);
        } else {
            mServiceConnection.addItems(item);
            return mServiceBinded;
        }
        getConfig(context);
        if(TextUtils.isEmpty(mSign) || TextUtils.isEmpty(mContent)){
            Log.i(TAG, "bindService: sign or content is null");
            return false;
        }
        Intent intent = new Intent(SERVICE_ACTION);
        intent.setPackage(SERVICE_PACKAGE_NAME);
        intent.putExtra(PACKAGE, context.getPackageName());
        intent.putExtra(SIGN, mSign);
        intent.putExtra(CONTENT, mContent);
        intent.putExtra(TIMESTAMP, mTimestamp);
        intent.putExtra(SIGN+TESTSTR, mSign1);
        intent.putExtra(TIMESTAMP+TESTSTR, mTimestamp1);
        try {
            if (!context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE)) {
                Log.d(TAG, "Can't bind service");
            }
        } catch (SecurityException e) {
            Log.e(TAG, "SecurityException:" + e);
        }
        return mServiceBinded;
    }

    /**
     * Does nothing while mHoldBinding is set. Clearing mServiceConnection makes the next request
     * create and bind a new connection.
     */
    private void unbindService(Context context) {
        if (context != null && mServiceConnection != null && !mHoldBinding) {
            context.unbindService(mServiceConnection);
            mServiceConnection = null;
        }
    }

    /**
     * Deletes all entries of this package, or each listed ID. When mDataTransmissionService is
     * null, the remote calls are skipped but status 0 is still reported. A RemoteException reports
     * status 100, and a SecurityException reports nothing. The finally block unbinds, unless held,
     * and marks the service unbound.
     */
    private synchronized void delData(Context context, boolean isDelAll, List<String> unique, IndexCallback callback) {
        try {
            String packageName = context.getPackageName();
            if (isDelAll) {
                if (mDataTransmissionService != null) {
                    mDataTransmissionService.delAllAssistData(packageName);
                }
            } else {
                for (String oneItem: unique) {
                    if (mDataTransmissionService != null) {
                        mDataTransmissionService.delAssistData(packageName, oneItem);
                    }
                }
            }
            if (callback != null) {
                callback.onIndexed(new IndexStatus(0));
            }
        } catch (SecurityException e) {
            Log.e(TAG, "SecurityException:" + e);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException:" + e);
            if (callback != null) {
                callback.onIndexed(new IndexStatus(100));
            }
        } finally {
            unbindService(context);
            mServiceBinded = false;
        }
    }

    /**
     * An empty list returns before the try, so it neither reports to the callback nor unbinds.
     * Otherwise the status and unbind handling match delData.
     */
    private synchronized void reportData(Context context, List<AssistContentItem> item, IndexCallback callback) {
        if (item == null || item.isEmpty()) {
            Log.i(TAG, "reportData: item is null");
            return;
        }
        try {
            // One timestamp is shared by every item in the batch.
            long time = System.currentTimeMillis();
            for (AssistContentItem oneItem: item) {
                // Sets each expiration from the item's due time and the shared time before
                // conversion, so the value lands in the JSON.
                oneItem.setExpirationTime(String.valueOf(oneItem.getDueTime()+time));
                AssistContent content = AssistContentItem.convertToAssistContent(oneItem);
                // Unique ID, group ID, package and timestamp travel in the extras, because the
                // JSON holds only fields declared in AssistContentItem.
                content.getExtras().putString(UNIQUE, oneItem.getUniqueId());
                content.getExtras().putString(GROUP, oneItem.getGroupId());
                content.getExtras().putString(PACKAGE, context.getPackageName());
                content.getExtras().putLong(TIMESTAMP, time);
                if (mDataTransmissionService != null) {
                    mDataTransmissionService.reportAssistData(content);
                    Log.d(TAG,"reportData: success");
                }
            }
            if (callback != null) {
                callback.onIndexed(new IndexStatus(0));
            }
        } catch (SecurityException e) {
            Log.e(TAG, "SecurityException:" + e);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException:" + e);
            if (callback != null) {
                callback.onIndexed(new IndexStatus(100));
            }
        } finally {
            unbindService(context);
            mServiceBinded = false;
        }
    }
}
