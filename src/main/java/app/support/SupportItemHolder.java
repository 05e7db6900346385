/*
 * Keeps one list of support items in a static field shared by all callers; it is null until
 * setItems runs.
 */
package app.support;

import java.util.List;

/**
 * サポート項目のリストを保持します。
 */
public class SupportItemHolder {
    private static List<SupportItem> items;

    public static List<SupportItem> getItems() {
        return items;
    }

    public static void setItems(List<SupportItem> items) {
        SupportItemHolder.items = items;
    }
}
