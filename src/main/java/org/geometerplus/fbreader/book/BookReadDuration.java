/*
 * Immutable record of one reading interval for a user and a book, stamped with the device serial
 * number when it is built; einkTime is always empty.
 */
package org.geometerplus.fbreader.book;

import org.geometerplus.android.util.DeviceSerialNumber;

public class BookReadDuration {
    public final String userId;
    public final String bookId;
    public final String beginTime;
    public final String endTime;
    public  final String einkTime;
    public final  String imei;

    public BookReadDuration(String userId,String bookId,String beginTime, String endTime){
        this.userId = userId;
        this.bookId = bookId;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.einkTime = "";
        this.imei = DeviceSerialNumber.getSerialNumber();

    }
}
