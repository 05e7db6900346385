package com.brilavan.pay.manager;

import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fee table: the items that can be bought, by pay id.
 */
public class FeeInfo {
    private final SparseArray<FeeItem> items = new SparseArray<>();

    /** Reads {"items":[{"id":1,"price":600,"desc":"..."}]}; prices are in fen. */
    public static FeeInfo parse(String json) throws JSONException {
        FeeInfo info = new FeeInfo();
        JSONArray array = new JSONObject(json).getJSONArray("items");
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            info.items.put(item.getInt("id"), new FeeItem(item.getInt("price"), item.optString("desc")));
        }
        return info;
    }

    /** The item for the pay id, or null when there is none. */
    public FeeItem getFeeItem(int id) {
        return items.get(id);
    }

    public static class FeeItem {
        private final int price;
        private final String desc;

        FeeItem(int price, String desc) {
            this.price = price;
            this.desc = desc;
        }

        public int getPrice() {
            return price;
        }

        public String getDesc() {
            return desc;
        }
    }
}
