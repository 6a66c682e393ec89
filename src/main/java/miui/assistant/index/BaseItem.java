package miui.assistant.index;

/**
 * What every indexed item carries: its unique id, its group, and how long it stays valid (in
 * milliseconds from the time it is indexed).
 */
public class BaseItem {
    private String uniqueId;
    private String groupId;
    private long dueTime;

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public long getDueTime() {
        return dueTime;
    }

    public void setDueTime(long dueTime) {
        this.dueTime = dueTime;
    }
}
