/*
 * Dagger qualifier, kept at runtime, that tags bindings by a string value, defaulting to
 * "application".
 */
package com.lornebex.sxreader.student.net.inject.qualifier;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface ContextType {

    String value() default "application";

}
