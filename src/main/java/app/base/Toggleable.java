/*
 * Contract for any object that can report whether it is currently enabled.
 */
package app.base;

public interface Toggleable {
    boolean isEnabled();
}
