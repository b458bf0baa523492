/*
 * Holds a sync checkpoint: a long lastSyncBefore value and an int usn.
 */
package com.lornebex.sxreader.student.data.bean;

public class UsnBean {

    /*
        {
  "lastSyncBefore": 1517552611474,
  "usn": 29
        }
    */
    public long lastSyncBefore;
    public int usn;

}
