/*
 * Supplies the object behind remoteConfigLazy. invoke takes the app from c.b(), calls a() on it
 * and returns the "firebase" entry from its p_2 component.
 */
package com.dradanor.orunningplus;

import b.i.d.c;
import b.i.d.x.g;
import b.i.d.x.p_2;

import s.u.b.a;
import s.u.c.h;
import s.u.c.i_2;

public final class RemoteConfigFactory extends i_2 implements a {
	public static final RemoteConfigFactory instance = new RemoteConfigFactory();

	public RemoteConfigFactory() {
		super(0);
	}

	@Override
	public final Object invoke() {
		c firebaseApp = c.b();
		firebaseApp.a();
		g remoteConfig = ((p_2) firebaseApp.d_4.a(p_2.class)).b("firebase");
		h.d(remoteConfig, "FirebaseRemoteConfig.getInstance()");
		return remoteConfig;
	}
}
