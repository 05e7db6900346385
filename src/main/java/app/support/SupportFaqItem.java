/*
 * A support entry whose open turns its params into a query Bundle through two helper steps and
 * hands it to the controller; setController must run before open.
 */
package app.support;

import android.os.Bundle;

import java.util.HashMap;

public class SupportFaqItem implements SupportItem {

    private int type;
    private String label;
    private HashMap params;
    private com.helpshift.support.controllers.a_2 controller;

    @Override
    public int getType() {
        return this.type;
    }

    @Override
    public void open() {
        // The inner helper's result feeds the outer one, which builds the Bundle.
        Bundle queryBundle = com.helpshift.support.a_2.a(com.helpshift.support.a_2.e(params));
        controller.u(queryBundle, true);
    }

    public void setController(com.helpshift.support.controllers.a_2 controller) {
        this.controller = controller;
    }

    @Override
    public String getLabel() {
        return label;
    }
}
