/*
 * A one-way conversion from an input type to an output type.
 */
package io.anyline2;

public interface Mapper<I, O> {
    O map(I input);
}
