// Stand-in for the e-book engine's TOCTree: a table-of-contents entry pointing at a paragraph.
package org.geometerplus.fbreader.bookmodel;

import org.geometerplus.zlibrary.core.tree.ZLTree;

public final class TOCTree extends ZLTree<TOCTree> {
    private final String myText;
    private final Reference myReference;

    public TOCTree(TOCTree parent, String text, int paragraphIndex) {
        super(parent);
        myText = text;
        myReference = paragraphIndex >= 0 ? new Reference(paragraphIndex) : null;
    }

    public String getText() {
        return myText;
    }

    public Reference getReference() {
        return myReference;
    }

    /**
     * Lacks the engine's Model field and keeps only the paragraph index.
     */
    public static final class Reference {
        public final int ParagraphIndex;

        Reference(int paragraphIndex) {
            ParagraphIndex = paragraphIndex;
        }
    }
}
