package com.miui.calendar.event.schema;

import org.json.JSONObject;

/**
 * A gas bill due on the event's day, built from its extended properties' JSON like an electricity
 * bill.
 */
public class GasBillEvent extends ElectricityBillEvent {

    /**
     * Exceptions are logged and turned into a null return. This includes a null obj.
     */
    public static GasBillEvent parseGasBillEvent(Event event, JSONObject obj) {
        return fillBill(new GasBillEvent(), 12, event, obj);
    }
}
