/*
 * Builds a loan repayment event from JSON. parseLoanEvent sets the type code and fills the
 * inherited base fields through fillBaseEvent. It then reads six strings and one repayment time in
 * milliseconds under the key constants. toString lists these fields and appends the base class's
 * text.
 */
package com.miui.calendar.event.schema;

import com.miui.calendar.util.Logger;

import org.json.JSONObject;

public class LoanEvent extends BaseEvent {
    private static final String TAG = "CalThd:D:LoanEvent";
    public static final String ACCOUNT = "account";
    public static final String CURRENCY = "currency";
    public static final String AMOUNT = "amount";
    public static final String REPAYMENT_DATE = "repaymentDate";
    public static final String BANK_NAME = "bankName";
    public static final String PLATFORM = "platform";
    public static final String REPAYMENT_TIME_MILLIS = "repaymentTimeMillis";

    public String account;
    public String currency;
    public String amount;
    public String repaymentDate;
    public String bankName;
    public String platform;
    /**
     * The -1 holds only for instances built directly. parseLoanEvent always overwrites it through
     * optLong, which yields 0 when the key is missing or not numeric, so a parsed event without a
     * time holds 0.
     */
    public long repaymentTimeMillis = -1;

    /**
     * Returns null, after logging, if any step throws, for example when obj is null. Otherwise
     * string fields missing from obj become empty strings.
     */
    public static LoanEvent parseLoanEvent(Event event, JSONObject obj) {
        try {
            LoanEvent loanEvent = new LoanEvent();
            loanEvent.eventType = 10;
            fillBaseEvent(loanEvent, event, obj);
            loanEvent.account = obj.optString(ACCOUNT);
            loanEvent.currency = obj.optString(CURRENCY);
            loanEvent.amount = obj.optString(AMOUNT);
            loanEvent.repaymentDate = obj.optString(REPAYMENT_DATE);
            loanEvent.bankName = obj.optString(BANK_NAME);
            loanEvent.platform = obj.optString(PLATFORM);
            loanEvent.repaymentTimeMillis = obj.optLong(REPAYMENT_TIME_MILLIS);
            return loanEvent;
        } catch (Exception e) {
            Logger.e(TAG, "parseLoanEvent()", e);
        }
        return null;
    }

    @Override
    public String toString() {
        return "LoanEvent{" +
                "account='" + account + '\'' +
                ", currency='" + currency + '\'' +
                ", amount='" + amount + '\'' +
                ", repaymentDate='" + repaymentDate + '\'' +
                ", bankName='" + bankName + '\'' +
                ", platform='" + platform + '\'' +
                ", repaymentTimeMillis=" + repaymentTimeMillis +
                "} " + super.toString();
    }
}
