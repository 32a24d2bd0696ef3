package io.realm.annotations;

/** Stand-in for Realm's @RealmModule: marks the mediator of the default module. */
public @interface RealmModule {
}
