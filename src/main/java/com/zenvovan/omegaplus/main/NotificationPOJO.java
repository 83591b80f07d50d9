/*
 * Mutable holder for one message, carried between DatabaseUtil rows and the app's lists through
 * plain getters and setters that check nothing.
 */
package com.zenvovan.omegaplus.main;

/**
 * One message. Type 0 is unread, any other value read.
 */
public class NotificationPOJO {
    /**
     * A new object starts with both ints at 0, which for type means unread;
     * DatabaseUtil.setMessageRead stores 1.
     */
    int msgIdNP, type;
    /**
     * msgIDString is the key DatabaseUtil matches rows on. vancancyNP is stored in the title
     * column and locationNP in insertTime, and WidgetService shows these two as a row's title and
     * time. msgStatus "F" marks a deleted row.
     */
    String msgIDString, vancancyNP, locationNP, msgNP, dateNP, msgContactNP, msgStatus;

    public int getMsgIdNP() {
        return msgIdNP;
    }

    public void setMsgIdNP(int msgIdNP) {
        this.msgIdNP = msgIdNP;
    }

    public String getMsgIDString() {
        return msgIDString;
    }

    public void setMsgIDString(String msgIDString) {
        this.msgIDString = msgIDString;
    }

    public String getVancancyNP() {
        return vancancyNP;
    }

    public void setVancancyNP(String vancancyNP) {
        this.vancancyNP = vancancyNP;
    }

    public String getLocationNP() {
        return locationNP;
    }

    public void setLocationNP(String locationNP) {
        this.locationNP = locationNP;
    }

    public String getMsgNP() {
        return msgNP;
    }

    public void setMsgNP(String msgNP) {
        this.msgNP = msgNP;
    }

    public String getDateNP() {
        return dateNP;
    }

    public void setDateNP(String dateNP) {
        this.dateNP = dateNP;
    }

    public String getMsgContactNP() {
        return msgContactNP;
    }

    public void setMsgContactNP(String msgContactNP) {
        this.msgContactNP = msgContactNP;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(String msgStatus) {
        this.msgStatus = msgStatus;
    }

    @Override
    public String toString() {
        // Prints every field, with null fields shown as "null".
        return "NotificationPOJO{msgIdNP=" + msgIdNP + ", msgIDString=" + msgIDString
                + ", vancancyNP=" + vancancyNP + ", locationNP=" + locationNP + ", msgNP=" + msgNP
                + ", dateNP=" + dateNP + ", msgContactNP=" + msgContactNP + ", type=" + type
                + ", msgStatus=" + msgStatus + "}";
    }
}
