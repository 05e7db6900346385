/*
 * A support entry that opens a nested list of items through the controller, choosing the call by
 * its type; setController must run first.
 */
package app.support;

import java.util.List;

public class SupportListItem implements SupportItem {

    private int type;
    private String label;
    private List<SupportItem> items;
    private com.helpshift.support.controllers.a_2 controller;

    @Override
    public int getType() {
        return this.type;
    }

    @Override
    public void open() {
        // A non-zero type is sent with the items, e.g. type 3 calls w(3, items, true); type 0
        // sends the label instead.
        if (type != 0) {
            controller.w(type, items, true);
        } else {
            controller.x(label, items, true);
        }
    }

    @Override
    public String getLabel() {
        return label;
    }

    public void setController(com.helpshift.support.controllers.a_2 controller) {
        this.controller = controller;
    }

}
