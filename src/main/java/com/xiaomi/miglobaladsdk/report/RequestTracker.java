/*
 * Holds a single process-wide instance with two maps keyed by position id. One map holds the last
 * request's time and trigger id, and the other holds a timestamp. AdReportHelper reads request
 * entries to compute page-view cost and writes timestamps when a page view happens. Entries can be
 * overwritten, set to null or removed, and each accessor hits the map directly.
 */
package com.xiaomi.miglobaladsdk.report;

import java.util.HashMap;

public class RequestTracker {
    private static volatile RequestTracker instance = null;
    private HashMap<String, RequestInfo> requestInfoMap = new HashMap<>();
    private HashMap<String, Long> timestampMap = new HashMap<>();

    private RequestTracker() {

    }

    /**
     * Double-checked locking on a volatile field, so concurrent first callers end up sharing one
     * instance.
     */
    public static RequestTracker getInstance() {
        if (instance == null) {
            synchronized (RequestTracker.class) {
                if (instance == null) {
                    instance = new RequestTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true even when the stored value is null. getRequest can therefore return null after
     * this check passes.
     */
    public boolean hasRequest(String positionId) {
        return requestInfoMap.containsKey(positionId);
    }

    public void putRequest(String positionId, RequestInfo requestInfo) {
        requestInfoMap.put(positionId, requestInfo);
    }

    public RequestInfo getRequest(String positionId) {
        return requestInfoMap.get(positionId);
    }

    public void removeRequest(String positionId) {
        requestInfoMap.remove(positionId);
    }

    public boolean hasTimestamp(String positionId) {
        return timestampMap.containsKey(positionId);
    }

    public void putTimestamp(String positionId, long timestamp) {
        timestampMap.put(positionId, timestamp);
    }

    /**
     * Unboxing a missing entry throws NullPointerException. Call hasTimestamp first when the id
     * may be absent.
     */
    public long getTimestamp(String positionId) {
        return timestampMap.get(positionId);
    }

    public void removeTimestamp(String positionId) {
        timestampMap.remove(positionId);
    }

    /**
     * Pairs the time of a request with its trigger id. Both are set once in the constructor and
     * only read afterwards.
     */
    public static class RequestInfo {
        private long requestTime;
        private String triggerId;

        public long getRequestTime() {
            return requestTime;
        }

        public String getTriggerId() {
            return triggerId;
        }

        public RequestInfo(long requestTime, String triggerId) {
            this.requestTime = requestTime;
            this.triggerId = triggerId;
        }
    }

}
