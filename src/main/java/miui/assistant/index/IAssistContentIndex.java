package miui.assistant.index;

import android.content.Context;

import java.util.List;

/**
 * Get an instance from AssistContentIndex.getDefaultIndex(). Calls return at once, and the work
 * runs after the service connects. The callback gets status 0 on success or 100 on a remote
 * failure, and null or empty input returns with no callback.
 */
public interface IAssistContentIndex {
    /**
     *
     * @param context the context
     * @param item the AssistContentItem you want to index.
     * @param callback Once index completed, this callback will be invoked.
     */
    void indexItem(Context context, AssistContentItem item, IndexCallback callback);

    /**
     *
     * @param context the context
     * @param items list of the AssistContentItem that you want to index.
     * @param callback Once index completed, this callback will be invoked.
     */
    void batchIndexItems(Context context, List<AssistContentItem> items, IndexCallback callback);

    /**
     *
     * @param context the context
     * @param uniqueId pass unique id if you delete specified index.
     * @param callback Once index completed, this callback will be invoked.
     */
    void deleteIndexItem(Context context, String uniqueId, IndexCallback callback);

    /**
     *
     * @param context the context
     * @param callback Once index completed, this callback will be invoked.
     */
    void deleteAllIndexItems(Context context,IndexCallback callback);
}
