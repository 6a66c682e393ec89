package miui.assistant.index;

/**
 * The result of an index request: 0 on success, 100 when the remote call failed.
 */
public class IndexStatus {
    private final int mStatus;

    public IndexStatus(int status) {
        mStatus = status;
    }

    public int getStatus() {
        return mStatus;
    }
}
