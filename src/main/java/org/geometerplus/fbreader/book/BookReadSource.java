/*
 * String codes for a book's read source, compared with equals.
 */
package org.geometerplus.fbreader.book;

public class BookReadSource
{
    public static String Activity = "3";
    public static String ReadTask = "2";
    public static String EpubText = "1";
}
