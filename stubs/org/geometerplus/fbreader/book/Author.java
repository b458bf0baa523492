// Stand-in for the e-book engine's Author.
package org.geometerplus.fbreader.book;

public final class Author {
    public final String DisplayName;

    public Author(String displayName) {
        DisplayName = displayName;
    }
}
