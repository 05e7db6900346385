/*
 * A support entry whose open passes its params, converted by a helper, and the list stored under
 * customContactUsFlows to the controller; setController must be called first.
 */
package app.support;

import java.util.HashMap;
import java.util.List;

public class SupportCustomFlowItem implements SupportItem {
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
        // A missing key yields null, which is passed on unchanged.
        List customContactUsFlows = (List) params.get("customContactUsFlows");
        controller.z(com.helpshift.support.a_2.a(params), true, customContactUsFlows);
    }

    public void setController(com.helpshift.support.controllers.a_2 controller) {
        this.controller = controller;
    }

    @Override
    public String getLabel() {
        return label;
    }
}
