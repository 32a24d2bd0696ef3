/*
 * A one-argument Kotlin function object. Applied to a RealmQuery, it calls the query's e method
 * with the field name "macAddress" and the stored address, then returns Unit.
 */
package app.main.core.feature.settings;

import io.realm.RealmQuery;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * The temperature records of one device address.
 */
public final class TempBeanQuery extends Lambda implements Function1 {
    public final String macAddress;

    public TempBeanQuery(String macAddress) {
        // super(1) declares an arity of one, which matches Function1.
        super(1);
        this.macAddress = macAddress;
    }

    @Override
    public Object invoke(Object receiver) {
        ((RealmQuery) receiver).e("macAddress", macAddress);
        return Unit.INSTANCE;
    }
}
