/*
 * Declares a type with two methods: one returns another case_, the other returns a goto_.
 */
package kotlin.text;

import kotlin.c.goto_;

public interface case_ {
    case_ τομέα();

    goto_ στοv();
}
