// Stand-in for the e-book engine's ZLTextView, written from this app's calls.
package org.geometerplus.zlibrary.text.view;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.geometerplus.fbreader.util.TextSnippet;
import org.geometerplus.zlibrary.core.view.ZLViewEnums;

// The book text as paragraphs, cut into pages of about PAGE_CHARS characters (whole paragraphs), with search
// and a selection. No layout or rendering.
public class ZLTextView {
    /**
     * A page here holds whole paragraphs up to 600 chars, and a longer paragraph fills a page
     * alone. The engine lays out pages by screen area and font.
     */
    private static final int PAGE_CHARS = 600;

    private List<String> myParagraphs = Collections.emptyList();
    private final List<Integer> myPageStarts = new ArrayList<Integer>();
    private long[] myCharsBefore = new long[1];
    private int myPage;
    private final List<ZLTextFixedPosition> myFindResults = new ArrayList<ZLTextFixedPosition>();
    private ZLTextFixedPosition mySelectionStart;
    private ZLTextFixedPosition mySelectionEnd;
    private boolean mySelectionShown;
    private int myContextHeight;
    private int mySelectionEndY;

    public void setModel(List<String> paragraphs) {
        myParagraphs = paragraphs;
        myPageStarts.clear();
        myCharsBefore = new long[paragraphs.size() + 1];
        int onPage = 0;
        for (int i = 0; i < paragraphs.size(); ++i) {
            final int length = paragraphs.get(i).length();
            if (i == 0 || onPage > 0 && onPage + length > PAGE_CHARS) {
                myPageStarts.add(i);
                onPage = 0;
            }
            onPage += length;
            myCharsBefore[i + 1] = myCharsBefore[i] + length;
        }
        myPage = 0;
        clearSelection();
        myFindResults.clear();
    }

    public List<String> getParagraphs() {
        return myParagraphs;
    }

    private int pageStart(int page) {
        return myPageStarts.isEmpty() ? 0 : myPageStarts.get(page);
    }

    private int pageEnd(int page) {
        return page + 1 < myPageStarts.size() ? myPageStarts.get(page + 1) : myParagraphs.size();
    }

    private int pageOf(int paragraph) {
        int page = 0;
        while (page + 1 < myPageStarts.size() && myPageStarts.get(page + 1) <= paragraph) {
            ++page;
        }
        return page;
    }

    public PagePosition pagePosition() {
        return new PagePosition(myPage + 1, Math.max(1, myPageStarts.size()));
    }

    public WordPosition getWordPosition() {
        return new WordPosition(myCharsBefore[pageEnd(myPage)], myCharsBefore[myParagraphs.size()]);
    }

    public void gotoHome() {
        myPage = 0;
    }

    public void gotoPage(int page) {
        myPage = Math.max(0, Math.min(page, myPageStarts.size()) - 1);
    }

    /**
     * Only the paragraph is used and the element and char indexes are ignored, while the engine
     * moves to that exact spot.
     */
    public void gotoPosition(int paragraphIndex, int elementIndex, int charIndex) {
        myPage = pageOf(paragraphIndex);
    }

    public boolean canScroll(ZLViewEnums.PageIndex index) {
        switch (index) {
            case next:
                return myPage + 1 < myPageStarts.size();
            case previous:
                return myPage > 0;
            default:
                return true;
        }
    }

    public void turnPage(boolean forward) {
        if (canScroll(forward ? ZLViewEnums.PageIndex.next : ZLViewEnums.PageIndex.previous)) {
            myPage += forward ? 1 : -1;
        }
    }

    /**
     * Always gives the page's first paragraph at offset 0, where the engine gives the exact word
     * at which the page begins.
     */
    public ZLTextWordCursor getStartCursor() {
        return new ZLTextWordCursor(pageStart(myPage), 0, 0);
    }

    public String getCurrentPageText() {
        return getText(getStartCursor(), new ZLTextFixedPosition(pageEnd(myPage), 0, 0), "\n");
    }

    /** Text between two positions; element indices are char offsets in their paragraphs, the end is exclusive. */
    public String getText(ZLTextPosition start, ZLTextPosition end, String lineSeparator) {
        final StringBuilder text = new StringBuilder();
        for (int p = start.getParagraphIndex(); p <= end.getParagraphIndex() && p < myParagraphs.size(); ++p) {
            final String paragraph = myParagraphs.get(p);
            if (p == end.getParagraphIndex() && end.getElementIndex() == 0 && p > start.getParagraphIndex()) {
                break;
            }
            if (p > start.getParagraphIndex()) {
                text.append(lineSeparator);
            }
            final int from = p == start.getParagraphIndex() ? Math.min(start.getElementIndex(), paragraph.length()) : 0;
            final int to = p == end.getParagraphIndex() ? Math.min(end.getElementIndex(), paragraph.length()) : paragraph.length();
            text.append(paragraph, from, Math.max(from, to));
        }
        return text.toString();
    }

    /**
     * The wholeText, backward and thisSectionOnly flags are ignored. This goes to the first match
     * at or after the page start, or else to the first match in the book, while the engine uses
     * the flags to limit the search to a section and to pick which match to show.
     */
    public int search(String pattern, boolean ignoreCase, boolean wholeText, boolean backward, boolean thisSectionOnly) {
        myFindResults.clear();
        final String key = ignoreCase ? pattern.toLowerCase() : pattern;
        for (int p = 0; p < myParagraphs.size(); ++p) {
            final String paragraph = ignoreCase ? myParagraphs.get(p).toLowerCase() : myParagraphs.get(p);
            for (int i = paragraph.indexOf(key); i >= 0; i = paragraph.indexOf(key, i + key.length())) {
                myFindResults.add(new ZLTextFixedPosition(p, i, 0));
            }
        }
        for (ZLTextFixedPosition found : myFindResults) {
            if (found.ParagraphIndex >= pageStart(myPage)) {
                myPage = pageOf(found.ParagraphIndex);
                return myFindResults.size();
            }
        }
        if (!myFindResults.isEmpty()) {
            myPage = pageOf(myFindResults.get(0).ParagraphIndex);
        }
        return myFindResults.size();
    }

    public List<ZLTextFixedPosition> getFindResults() {
        return myFindResults;
    }

    public void clearFindResults() {
        myFindResults.clear();
    }

    public void setSelection(ZLTextPosition start, ZLTextPosition end) {
        mySelectionStart = new ZLTextFixedPosition(start);
        mySelectionEnd = new ZLTextFixedPosition(end);
        mySelectionShown = true;
    }

    public ZLTextPosition getSelectionStart() {
        return mySelectionShown ? mySelectionStart : null;
    }

    public ZLTextPosition getSelectionEnd() {
        return mySelectionShown ? mySelectionEnd : null;
    }

    public TextSnippet getSelectedSnippet(String lineSeparator) {
        if (mySelectionStart == null) {
            return null;
        }
        return new TextSnippet(mySelectionStart, mySelectionEnd, getText(mySelectionStart, mySelectionEnd, lineSeparator));
    }

    /** Stops showing the selection; the selected range stays for the action that runs on it. */
    public void clearSelectionFlag() {
        mySelectionShown = false;
    }

    public void clearSelection() {
        mySelectionStart = null;
        mySelectionEnd = null;
        mySelectionShown = false;
    }

    public void setContextHeight(int height) {
        myContextHeight = height;
    }

    public int getContextHeight() {
        return myContextHeight;
    }

    public void setSelectionEndY(int y) {
        mySelectionEndY = y;
    }

    public int getSelectionEndY() {
        return mySelectionEndY;
    }

    public static final class PagePosition {
        public final int Current;
        public final int Total;

        PagePosition(int current, int total) {
            Current = current;
            Total = total;
        }
    }

    public static final class WordPosition {
        public final long Current;
        public final long Total;

        WordPosition(long current, long total) {
            Current = current;
            Total = total;
        }
    }
}
