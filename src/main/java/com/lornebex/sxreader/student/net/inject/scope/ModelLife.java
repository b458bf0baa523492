/*
 * Custom scope annotation for Dagger-managed bindings, kept at runtime; it declares no members.
 */
package com.lornebex.sxreader.student.net.inject.scope;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface ModelLife {
}
