/*
 * Gives static access to a shared list of support items.
 */
package app.support;

import java.util.List;

public class SupportItemRegistry {
    private static List<SupportItem> items;

    public static List<SupportItem> getItems() {
        return items;
    }
}
