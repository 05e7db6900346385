/*
 * Mutable holder for one string in public field text, null until set.
 */
package model;

public class TextHolder {
    public String text;
}
