/*
 * Declares an empty class that is visible only inside the kotlin.text package.
 */
package kotlin.text;

class for_ {
}
