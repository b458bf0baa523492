/*
 * Request type with no fields or methods; its instances carry no data.
 */
package com.lornebex.sxreader.student.net.request;

public class RequestBookShelf {
}
