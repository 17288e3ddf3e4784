/*
 * Pairs a database operation kind with the business card it concerned; DatabaseRepository sends
 * these as payloads on its event bus.
 */
package com.telnotra.bcreader.data.local.database;

import com.telnotra.bcreader.models.BusinessCard;

public class DatabaseEvent {

    public enum Type {
        INSERT,
        UPDATE,
        DELETE,
        QUERY
    }

    public final Type type;
    public final BusinessCard card;

    public DatabaseEvent(Type type, BusinessCard card) {
        this.type = type;
        this.card = card;
    }
}
