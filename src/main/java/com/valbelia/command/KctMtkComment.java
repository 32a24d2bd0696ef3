package com.valbelia.command;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Documents a command pack of the MTK text protocol: its command key and the protocol version
 * that brought it.
 */
@Documented
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.METHOD)
public @interface KctMtkComment
{
	double addedInProtocolVersion();

	String desc();

	String key();

	String usableProtocolVersion();
}
