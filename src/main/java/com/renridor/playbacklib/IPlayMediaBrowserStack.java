/*
 * Stack of browse positions of type T that can be compared with another stack and cloned.
 */
package com.renridor.playbacklib;

public interface IPlayMediaBrowserStack<T> {
    void push(T tip);

    T pop();

    T peek();

    void clear();

    int size();

    boolean isBottom();

    boolean sameAs(IPlayMediaBrowserStack<T> stack);

    IPlayMediaBrowserStack<T> clone();
}
