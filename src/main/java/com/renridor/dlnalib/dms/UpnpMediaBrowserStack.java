/*
 * Keeps the browse keys of visited containers on a stack that always has a sentinel at its bottom.
 * An empty history is detected by finding the sentinel on top, not by an empty stack. clear
 * restores the sentinel, and clone copies every entry into a separate stack.
 */
package com.renridor.dlnalib.dms;

import com.renridor.playbacklib.IPlayMediaBrowserStack;

import java.util.Stack;

public class UpnpMediaBrowserStack implements IPlayMediaBrowserStack<String> {
    private static final String KEY_BROWSE_STACK_BOTTOM ="MEDIA_SERVER_ROOT";
    private Stack<String> browseStack;

    public UpnpMediaBrowserStack() {
        browseStack=new Stack<>();
        browseStack.push(KEY_BROWSE_STACK_BOTTOM);
    }

    /**
     * Copies the elements from bottom to top in order, so the new stack shares no storage with the
     * source.
     */
    private UpnpMediaBrowserStack(Stack<String> stack) {
        this.browseStack = new Stack<>();
        browseStack.addAll(stack);
    }

    @Override
    public void push(String s) {
        browseStack.push(s);
    }

    @Override
    public String peek() {
        return browseStack.peek();
    }

    @Override
    public String pop() {
        // UpnpMediaBrowser checks isBottom before each pop, so the sentinel stays in place.
        return browseStack.pop();
    }

    @Override
    public boolean isBottom() {
        return browseStack.peek().equals(KEY_BROWSE_STACK_BOTTOM);
    }

    @Override
    public void clear() {
        browseStack.clear();
        browseStack.push(KEY_BROWSE_STACK_BOTTOM);
    }

    @Override
    public int size() {
        return browseStack.size();
    }

    @Override
    public IPlayMediaBrowserStack<String> clone() {
        return new UpnpMediaBrowserStack(browseStack);
    }

    @Override
    public boolean sameAs(IPlayMediaBrowserStack<String> that) {
        if (!(that instanceof UpnpMediaBrowserStack)) {
            return false;
        }
        if (this.size() != that.size()) {
            return false;
        }
        IPlayMediaBrowserStack thisClone = this.clone();
        IPlayMediaBrowserStack thatClone = that.clone();
        // Compares entries from the top down on clones, so neither stack is changed. The loop
        // stops one short of the size to skip the bottom entry, so two stacks of size 3 compare
        // two keys.
        for (int i = 0; i < this.size() - 1; i++) {
            if (!thisClone.pop().equals(thatClone.pop())) {
                return false;
            }
        }
        return true;
    }
}
