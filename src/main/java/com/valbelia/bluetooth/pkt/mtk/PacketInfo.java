/*
 * Type annotation kept at runtime, so reflection can read a packet class's header text plus
 * optional scale, label and description, which default to 0 and empty.
 */
package com.valbelia.bluetooth.pkt.mtk;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PacketInfo
{
	String header();

	double scale() default 0;

	String label() default "";

	String description() default "";
}
