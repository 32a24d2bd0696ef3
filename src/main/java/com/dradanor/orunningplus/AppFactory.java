/*
 * Builds a new OSportApplciation each time invoke runs; OSportApplciation creates appLazy from its
 * shared instance.
 */
package com.dradanor.orunningplus;

import s.u.b.a;
import s.u.c.i_2;

public final class AppFactory extends i_2 implements a {
	public static final AppFactory instance = new AppFactory();

	public AppFactory() {
		super(0);
	}

	@Override
	public final Object invoke() {
		return new OSportApplciation();
	}
}
