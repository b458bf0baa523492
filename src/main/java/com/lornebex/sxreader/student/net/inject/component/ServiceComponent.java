/*
 * Declares a singleton-scoped component over ServiceModule and NetModule that exposes no inject
 * methods and no provided types.
 */
package com.lornebex.sxreader.student.net.inject.component;

import com.lornebex.sxreader.student.net.inject.modules.NetModule;
import com.lornebex.sxreader.student.net.inject.modules.ServiceModule;

import dagger.Component;

import javax.inject.Singleton;

@Component(modules = {ServiceModule.class, NetModule.class})
@Singleton
public interface ServiceComponent {
}
