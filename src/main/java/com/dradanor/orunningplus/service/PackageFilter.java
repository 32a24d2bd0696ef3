/*
 * A one-argument function that takes a RealmQuery, calls its e method with field "pkg" and the
 * package name of the notification given at construction, and returns Unit; a new one is made for
 * each posted notification.
 */
package com.dradanor.orunningplus.service;

import android.service.notification.StatusBarNotification;

import io.realm.RealmQuery;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class PackageFilter extends Lambda implements Function1 {
    public final StatusBarNotification sbn;

    public PackageFilter(StatusBarNotification statusBarNotification) {
        super(1);
        this.sbn = statusBarNotification;
    }

    @Override
    public Object invoke(Object receiver) {
        RealmQuery realmQuery = (RealmQuery) receiver;
        realmQuery.e("pkg", this.sbn.getPackageName());
        return Unit.INSTANCE;
    }
}
