/*
 * Keeps four counters, one last USN for each kind of sync data. Each field is volatile, so a write
 * on one thread is seen by reads on others. The String setters parse text such as
 * BookSyncData.USN, and the examine counter has only an int setter.
 */
package org.geometerplus.fbreader.book;

/**
 * The last USN of each kind of sync data (notes, digests, marks, examines) that one side holds.
 */
public class SyncBookUSN {
    /**
     * Each field is volatile on its own, and nothing locks the four together, so a reader can see
     * some counters updated and others not yet.
     */
    protected volatile int myBooknoteUSN;
    protected volatile int myBookdigestUSN;
    protected volatile int myBookmarkUSN;
    protected volatile int myBookexamineUSN;

    public int getBooknoteUSN() {
        return myBooknoteUSN;
    }

    public void setBooknoteUSN(int usn) {
        myBooknoteUSN = usn;
    }

    public void setBooknoteUSN(String usn) {
        myBooknoteUSN = parse(usn);
    }

    public int getBookdigestUSN() {
        return myBookdigestUSN;
    }

    public void setBookdigestUSN(int usn) {
        myBookdigestUSN = usn;
    }

    public void setBookdigestUSN(String usn) {
        myBookdigestUSN = parse(usn);
    }

    public int getBookmarkUSN() {
        return myBookmarkUSN;
    }

    public void setBookmarkUSN(int usn) {
        myBookmarkUSN = usn;
    }

    public void setBookmarkUSN(String usn) {
        myBookmarkUSN = parse(usn);
    }

    public int getBookexamineUSN() {
        return myBookexamineUSN;
    }

    public void setBookexamineUSN(int usn) {
        myBookexamineUSN = usn;
    }

    /**
     * Returns 0 for anything Integer.parseInt rejects: null, "", " 5", "abc", or a value above
     * 2147483647.
     */
    private static int parse(String usn) {
        try {
            return Integer.parseInt(usn);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public String toString() {
        // Prints all four counters in one line, in the order note, digest, mark, examine.
        return "SyncBookUSN{booknote=" + myBooknoteUSN + ", bookdigest=" + myBookdigestUSN
                + ", bookmark=" + myBookmarkUSN + ", bookexamine=" + myBookexamineUSN + '}';
    }
}
