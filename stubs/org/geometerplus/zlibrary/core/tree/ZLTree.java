// Stand-in for the e-book engine's ZLTree: a tree whose nodes are numbered in pre-order (the root is 0).
package org.geometerplus.zlibrary.core.tree;

import java.util.ArrayList;
import java.util.List;

public abstract class ZLTree<T extends ZLTree<T>> {
    public final T Parent;
    private final List<T> mySubtrees = new ArrayList<T>();
    private int mySize = 1;

    @SuppressWarnings("unchecked")
    protected ZLTree(T parent) {
        Parent = parent;
        if (parent != null) {
            final ZLTree<T> up = parent;
            up.mySubtrees.add((T) this);
            for (ZLTree<?> p = up; p != null; p = p.Parent) {
                p.mySize++;
            }
        }
    }

    public final int getSize() {
        return mySize;
    }

    public final List<T> subtrees() {
        return mySubtrees;
    }

    @SuppressWarnings("unchecked")
    public final T getTreeByParagraphNumber(int index) {
        if (index == 0) {
            return (T) this;
        }
        --index;
        for (T subtree : mySubtrees) {
            if (index < subtree.getSize()) {
                return subtree.getTreeByParagraphNumber(index);
            }
            index -= subtree.getSize();
        }
        return null;
    }
}
