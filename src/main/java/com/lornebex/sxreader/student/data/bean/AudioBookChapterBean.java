/*
 * Declares an empty class with no fields or methods, so its instances carry no data.
 */
package com.lornebex.sxreader.student.data.bean;

public class AudioBookChapterBean {
}
