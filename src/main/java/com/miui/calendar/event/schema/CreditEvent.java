package com.miui.calendar.event.schema;

import com.miui.calendar.util.Logger;

import org.json.JSONObject;

/**
 * A credit-card bill due on the event's day, built from its extended properties' JSON. Its string fields
 * are "" when their key is missing.
 */
public class CreditEvent extends BaseEvent {
    private static final String TAG = "CalThd:D:CreditEvent";
    public static final String BANK_NAME = "bankName";
    public static final String CARD_NUM = "cardNum";
    public static final String CURRENCY = "currency";
    public static final String AMOUNT = "amount";
    public static final String DUE_DATE = "dueDate";

    public String bankName;
    public String cardNum;
    public String currency;
    public String amount;
    public String dueDate;

    /**
     * Exceptions are logged and turned into a null return. This includes a null obj.
     */
    public static CreditEvent parseCreditEvent(Event event, JSONObject obj) {
        try {
            CreditEvent creditEvent = new CreditEvent();
            creditEvent.eventType = 8;
            fillBaseEvent(creditEvent, event, obj);
            creditEvent.bankName = obj.optString(BANK_NAME);
            creditEvent.cardNum = obj.optString(CARD_NUM);
            creditEvent.currency = obj.optString(CURRENCY);
            creditEvent.amount = obj.optString(AMOUNT);
            creditEvent.dueDate = obj.optString(DUE_DATE);
            return creditEvent;
        } catch (Exception e) {
            Logger.e(TAG, "parseCreditEvent()", e);
        }
        return null;
    }

    @Override
    public String toString() {
        return "CreditEvent{bankName='" + bankName + "', cardNum='" + cardNum + "', amount='" + amount
                + "', dueDate='" + dueDate + "'} " + super.toString();
    }
}
