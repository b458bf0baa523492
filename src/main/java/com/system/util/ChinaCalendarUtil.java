/*
 * Subclass of ChinaCalendarTool built from a given Calendar, adding no behavior of its own.
 */
package com.system.util;

import java.util.Calendar;

import cn.prirarel.util.calendar.ChinaCalendarTool;

public class ChinaCalendarUtil extends ChinaCalendarTool {

    public ChinaCalendarUtil(Calendar calendar) {
        super(calendar);
    }
}
