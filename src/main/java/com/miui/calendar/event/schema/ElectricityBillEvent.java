package com.miui.calendar.event.schema;

import com.miui.calendar.util.Logger;

import org.json.JSONObject;

/**
 * An electricity bill due on the event's day, built from its extended properties' JSON. Its string
 * fields are "" when their key is missing.
 */
public class ElectricityBillEvent extends BaseEvent {
    private static final String TAG = "CalThd:D:ElectricityBillEvent";
    public static final String ACCOUNT = "account";
    public static final String COMPANY = "company";
    public static final String CURRENCY = "currency";
    public static final String AMOUNT = "amount";
    public static final String DUE_DATE = "dueDate";

    public String account;
    public String company;
    public String currency;
    public String amount;
    public String dueDate;

    /**
     * Exceptions are logged and turned into a null return. This includes a null obj.
     */
    public static ElectricityBillEvent parseElectricityBillEvent(Event event, JSONObject obj) {
        return fillBill(new ElectricityBillEvent(), 11, event, obj);
    }

    /**
     * Fills a utility bill (electricity or gas) of the given type.
     */
    static <T extends ElectricityBillEvent> T fillBill(T bill, int type, Event event, JSONObject obj) {
        try {
            bill.eventType = type;
            fillBaseEvent(bill, event, obj);
            bill.account = obj.optString(ACCOUNT);
            bill.company = obj.optString(COMPANY);
            bill.currency = obj.optString(CURRENCY);
            bill.amount = obj.optString(AMOUNT);
            bill.dueDate = obj.optString(DUE_DATE);
            return bill;
        } catch (Exception e) {
            Logger.e(TAG, "fillBill()", e);
        }
        return null;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{account='" + account + "', company='" + company + "', amount='" + amount
                + "', dueDate='" + dueDate + "'} " + super.toString();
    }
}
