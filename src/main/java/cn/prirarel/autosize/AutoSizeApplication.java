/*
 * An Application subclass that adds nothing to the platform's Application.
 */
package cn.prirarel.autosize;

import android.app.Application;

public class AutoSizeApplication extends Application {
}
