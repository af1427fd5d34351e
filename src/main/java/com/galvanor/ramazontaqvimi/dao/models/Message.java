/*
 * Message is a mutable record of one message that maps to and from MESSAGE_TABLE rows. toValues
 * writes each field under its column name, and createFromCursor fills the receiver from the
 * cursor's current row using the same names. compareTo orders messages by id alone. setMessage
 * keeps messageBase64 in step with message by storing a URL-encoded copy, though a later
 * setMessageBase64 call replaces it. uniqueId, written as MESSAGES_UUID, is the key that
 * DatabaseProvider.insert uses to choose between updating and inserting.
 */
package com.galvanor.ramazontaqvimi.dao.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.galvanor.ramazontaqvimi.dao.ContentValuesCreater;
import com.galvanor.ramazontaqvimi.dao.ObjectCursorCreator;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.Date;

public class Message implements Serializable, Comparable<Message>, ContentValuesCreater, ObjectCursorCreator<Message> {

    /**
     * Type and direction codes share one int space. QUESTION and OUTGOING are both 1, and INCOMING
     * and DEVICE_STATUS_CHANGE are both 3, so an int compared with these constants cannot tell the
     * paired names apart.
     */
    public static final int MESSAGE_TYPE_REGISTRATION = 0;
    public static final int MESSAGE_TYPE_QUESTION = 1;
    public static final int MESSAGE_TYPE_OUTGOING = 1;
    public static final int MESSAGE_TYPE_NOTIFICATION = 2;

    public static final int MESSAGE_TYPE_INCOMING = 3;
    public static final int MESSAGE_TYPE_DEVICE_STATUS_CHANGE = 3;
    public static final int MESSAGE_TYPE_CONFIRMATION = 4;
    public static final int MESSAGE_TYPE_UPDATE = 7;
    public static final int MESSAGE_TYPE_MESSAGETOALL = 8;
    public static final int MESSAGE_TYPE_RIVOYAT = 9;

    public static final String MESSAGE_TYPE_SEND_EVENT = "send_event";

    public static final String MESSAGE_VERSION = "rt_v2";

    public static final String DEVICE_REGISTRATION_MESSAGE_ID = "REGISTRATION_MESSAGE_ID";

    public static final String MESSAGE_DEVICE_STATUS_ACTIVATED = "NOW YOU ARE OPERATOR";
    public static final String MESSAGE_DEVICE_STATUS_DEACTIVATED = "NOW YOU ARE DOWN";

    private int id;
    private String message;
    /**
     * New messages start as MESSAGE_TYPE_QUESTION (1) until set otherwise.
     */
    private int messageType = MESSAGE_TYPE_QUESTION;
    private String uniqueId;
    private String deviceId;
    private String email;

    private String recipientDeviceId;

    private String recipientEmail;

    /**
     * New messages start with direction MESSAGE_TYPE_OUTGOING (1).
     */
    private int messageDirection = MESSAGE_TYPE_OUTGOING;

    /**
     * Milliseconds since the epoch. It is stamped at construction and replaced by the stored value
     * when read from a cursor.
     */
    private long time;

    private boolean sent = false;

    /**
     * Holds the URLEncoder output produced by setMessage, or whatever setMessageBase64 last
     * stored.
     */
    private String messageBase64;

    private String language;

    private String messageLink;

    private boolean deletionMark;

    /**
     * New messages carry MESSAGE_VERSION ("rt_v2") until setVersion or a cursor read replaces it.
     */
    private String version = MESSAGE_VERSION;

    /**
     * ObjectCursorWrapper.getModel relies on this public no-arg constructor through
     * Class.newInstance.
     */
    public Message() {
        super();
        time = new Date().getTime();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Encodes with URLEncoder in UTF-8, so "a b" is stored as "a+b". If encoding throws, for
     * example NullPointerException for a null message, the exception is only printed and
     * messageBase64 keeps its previous value.
     */
    public void setMessage(String message) {
        this.message = message;
        try {
            this.messageBase64 = URLEncoder.encode(message, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getRecipientDeviceId() {
        return recipientDeviceId;
    }

    public void setRecipientDeviceId(String recipientDeviceId) {
        this.recipientDeviceId = recipientDeviceId;
    }

    public String getRecipientEmail() {
        return recipientEmail;
    }

    public void setRecipientEmail(String recipientEmail) {
        this.recipientEmail = recipientEmail;
    }

    public int getMessageDirection() {
        return messageDirection;
    }

    public void setMessageDirection(int messageDirection) {
        this.messageDirection = messageDirection;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    public String getMessageBase64() {
        return messageBase64;
    }

    public void setMessageBase64(String messageBase64) {
        this.messageBase64 = messageBase64;
    }

    public String getMessageLink() {
        return messageLink;
    }

    public void setMessageLink(String messageLink) {
        this.messageLink = messageLink;
    }

    public boolean isDeletionMark() {
        return deletionMark;
    }

    public void setDeletionMark(boolean deletionMark) {
        this.deletionMark = deletionMark;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public int compareTo(Message another) {
        if (another == null
                || this.getId() > another.getId()) {
            return 1;
        } else if (this.getId() < another.getId()) {
            return -1;
        } else {
            return 0;
        }
    }

    @Override
    public ContentValues toValues() {
        ContentValues values = new ContentValues();
        values.put("MESSAGES_ID", id);
        values.put("MESSAGES_MESSAGE", message);
        // DatabaseProvider.insert looks up this value to decide between updating an existing row
        // and inserting a new one.
        values.put("MESSAGES_UUID", uniqueId);
        values.put("MESSAGES_DEVICE_ID", deviceId);
        values.put("MESSAGES_MESSAGE_TYPE", messageType);
        values.put("MESSAGES_EMAIL", email);
        values.put("MESSAGES_RECIPIENT_DEVICE_ID", recipientDeviceId);
        values.put("MESSAGES_RECIPIENT_EMAIL", recipientEmail);
        values.put("MESSAGES_MESSAGE_DIRECTION", messageDirection);
        values.put("MESSAGES_MESSAGE_TIME", time);
        values.put("MESSAGES_MESSAGE_SENT", sent);
        values.put("MESSAGES_MESSAGE_BASE64", messageBase64);
        values.put("COLUMN_MESSAGE_LANGUAGE", language);
        values.put("COLUMN_MESSAGE_LINK", messageLink);
        values.put("COLUMN_MESSAGE_DELETION_MARK", deletionMark);
        values.put("COLUMN_MESSAGES_MESSAGE_VERSION", version);

        return values;
    }

    @Override
    public Message createFromCursor(Cursor cursor) {
        setId(cursor.getInt(cursor
                .getColumnIndex("MESSAGES_ID")));
        // setMessage recomputes the encoded copy here, but the MESSAGES_MESSAGE_BASE64 read below
        // then overwrites it, so the stored column wins.
        setMessage(cursor.getString(cursor
                .getColumnIndex("MESSAGES_MESSAGE")));
        setUniqueId(cursor.getString(cursor
                .getColumnIndex("MESSAGES_UUID")));
        setDeviceId(cursor.getString(cursor
                .getColumnIndex("MESSAGES_DEVICE_ID")));
        setMessageType(cursor
                .getInt(cursor
                        .getColumnIndex("MESSAGES_MESSAGE_TYPE")));
        setEmail(cursor.getString(cursor
                .getColumnIndex("MESSAGES_EMAIL")));
        setRecipientDeviceId(cursor
                .getString(cursor
                        .getColumnIndex("MESSAGES_RECIPIENT_DEVICE_ID")));
        setRecipientEmail(cursor.getString(cursor
                .getColumnIndex("MESSAGES_RECIPIENT_EMAIL")));
        setMessageDirection(cursor
                .getInt(cursor
                        .getColumnIndex("MESSAGES_MESSAGE_DIRECTION")));
        setTime(cursor.getLong(cursor
                .getColumnIndex("MESSAGES_MESSAGE_TIME")));
        // Only a stored 1 reads as true; 0 reads as false.
        setSent(cursor.getInt(cursor
                .getColumnIndex("MESSAGES_MESSAGE_SENT")) == 1);
        setMessageBase64(cursor.getString(cursor
                .getColumnIndex("MESSAGES_MESSAGE_BASE64")));
        setMessageLink(cursor.getString(cursor
                .getColumnIndex("COLUMN_MESSAGE_LINK")));
        setDeletionMark(cursor.getInt(cursor
                .getColumnIndex("COLUMN_MESSAGE_DELETION_MARK")) == 1);
        setVersion(cursor.getString(cursor
                .getColumnIndex("COLUMN_MESSAGES_MESSAGE_VERSION")));

        setLanguage(cursor.getString(cursor.getColumnIndex("COLUMN_MESSAGE_LANGUAGE")));
        // Returns the receiver itself, now holding the row's values.
        return this;
    }


}
