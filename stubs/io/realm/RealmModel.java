package io.realm;

/** Stand-in for Realm's RealmModel: the marker of a class the in-memory Realm stand-in stores. */
public interface RealmModel {
}
