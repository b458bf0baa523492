/*
 * Empty Dagger module; it declares no provider methods or bindings.
 */
package com.lornebex.sxreader.student.net.inject.modules;

import dagger.Module;

@Module
public class ServiceModule {

}
