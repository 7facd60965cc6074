/*
 * Marker annotation for types, kept at runtime so it can be found by reflection. It has no
 * members.
 */
package com.brivonex.ncl.server.app.handlers.user;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Handler {
}
