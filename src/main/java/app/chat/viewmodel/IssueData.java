/*
 * Holds a TextHolder together with a list of TextRange entries.
 */
package app.chat.viewmodel;

import model.TextHolder;

import java.util.List;

public class IssueData {
    public List<TextRange> ranges;
    public TextHolder issueData;
}
