package com.mi.android.globalpersonalassistant.model;

import com.miui.calendar.event.schema.BaseEvent;

/**
 * What the display card shows for a card.
 */
public class CardConfig {

    /**
     * One row of the display card's linkage flipper: an agenda event (type 1: its title, and its
     * time and place) or a birthday (type 2: the name), with the event it opens, and the key of
     * the card it belongs to (shown only while that card is on).
     */
    public static class Display {
        private int type;
        private String categoryKey;
        private String content;
        private String date;
        private BaseEvent event;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getCategoryKey() {
            return categoryKey;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public BaseEvent getEvent() {
            return event;
        }

        public void setEvent(BaseEvent event) {
            this.event = event;
        }
    }
}
