/*
 * Tests that each support item's open() calls a single method on its controller, built from the
 * item's own fields. Private fields are filled by reflection, and a stub controller records each
 * call as a string, so one list shows the order and arguments of all calls.
 */
package app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SupportItemTest {
    final List<String> calls = new ArrayList<>();
    /**
     * Each override records the call's name and arguments; a Bundle is reduced to its "q" entry.
     */
    final com.helpshift.support.controllers.a_2 controller = new com.helpshift.support.controllers.a_2() {
        @Override
        public void u(Bundle query, boolean b) { calls.add("u " + query.getString("q") + " " + b); }
        @Override
        public void w(int type, List items, boolean b) { calls.add("w " + type + " " + items + " " + b); }
        @Override
        public void x(String label, List items, boolean b) { calls.add("x " + label + " " + items + " " + b); }
        @Override
        public void z(Bundle params, boolean b, List flows) { calls.add("z " + params.getString("q") + " " + b + " " + flows); }
    };

    /**
     * getDeclaredField searches only the item's own class, so a field declared in a superclass
     * would throw NoSuchFieldException here.
     */
    private static void set(Object item, String field, Object value) throws Exception {
        java.lang.reflect.Field f = item.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(item, value);
    }

    @Test
    public void eachItemOpensItsScreenThroughTheController() throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("q", "refund");
        // Both items share this map, so each reads the same query and flow list.
        params.put("customContactUsFlows", new ArrayList<>(Arrays.asList("f1")));

        SupportFaqItem faq = new SupportFaqItem();
        set(faq, "params", params);
        faq.setController(controller);
        // An FAQ item calls u with the query bundle and true.
        faq.open();

        SupportCustomFlowItem flow = new SupportCustomFlowItem();
        set(flow, "params", params);
        flow.setController(controller);
        // A custom-flow item calls z with the same query and the flow list.
        flow.open();

        SupportListItem list = new SupportListItem();
        list.setController(controller);
        // With neither type nor items set, the list item calls x with a null label and null items.
        list.open();
        set(list, "type", 3);
        set(list, "items", Arrays.asList(faq));
        // Once type is 3 and items is set, the same item calls w instead.
        list.open();

        assertEquals(Arrays.asList("u refund true", "z refund true [f1]", "x null null true",
                "w 3 [" + faq + "] true"), calls);
    }

    @Test
    public void openThrowsWithoutParamsOrController() {
        SupportFaqItem faq = new SupportFaqItem();
        faq.setController(controller);
        // Without params, open() throws NullPointerException even though a controller is set.
        assertThrows(NullPointerException.class, faq::open);
        // Without a controller, open() also throws NullPointerException.
        assertThrows(NullPointerException.class, new SupportListItem()::open);
    }
}
