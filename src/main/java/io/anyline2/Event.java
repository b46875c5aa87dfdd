/*
 * A one-method listener that receives one piece of data per event.
 */
package io.anyline2;

public interface Event<T> {
    void eventReceived(T data);
}
