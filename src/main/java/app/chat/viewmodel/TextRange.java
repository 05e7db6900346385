/*
 * Plain holder for a start offset and an end offset.
 */
package app.chat.viewmodel;

public class TextRange {
    public int startOffset;
    public int endOffset;
}
