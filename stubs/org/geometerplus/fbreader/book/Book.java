// Stand-in for the e-book engine's Book: the opened book file with its title and authors.
package org.geometerplus.fbreader.book;

import java.util.ArrayList;
import java.util.List;

public final class Book {
    private final String myPath;
    private final String myTitle;
    private final List<Author> myAuthors = new ArrayList<Author>();

    public Book(String path, String title) {
        myPath = path;
        myTitle = title;
    }

    public String getPath() {
        return myPath;
    }

    public String getTitle() {
        return myTitle;
    }

    public List<Author> authors() {
        return myAuthors;
    }
}
