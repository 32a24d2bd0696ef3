/*
 * A one-argument function that takes a RealmQuery, calls its e method with field "pkg" and the
 * fixed value "APP_PACKAGE_OTHEER", and returns Unit; one shared INSTANCE serves every call.
 */
package com.dradanor.orunningplus.service;

import io.realm.RealmQuery;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class OtherPackageFilter extends Lambda implements Function1 {
    public static final OtherPackageFilter INSTANCE = new OtherPackageFilter();

    public OtherPackageFilter() {
        super(1);
    }

    @Override
    public Object invoke(Object receiver) {
        RealmQuery realmQuery = (RealmQuery) receiver;
        realmQuery.e("pkg", "APP_PACKAGE_OTHEER");
        return Unit.INSTANCE;
    }
}
