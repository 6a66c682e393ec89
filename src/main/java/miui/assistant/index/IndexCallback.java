package miui.assistant.index;

/**
 * Told once an index request has been handled.
 */
public interface IndexCallback {
    void onIndexed(IndexStatus status);
}
