/*
 * Holds one stored food that resembles the query, read from a JSON object by fromJson. Each
 * missing key leaves its field at the default of 0, empty string or null, and a null object yields
 * an all-default item.
 */
package com.evvodor.www.hitungkalori;

import org.json.JSONObject;

public class AiSimilarItem {
    public int id = 0;
    public String name = "";
    public String brand = "";
    public String portion = "";
    public double kal = 0;
    public double karb = 0;
    public double prot = 0;
    public double lemak = 0;
    /**
     * Null when the vegetarian flag is unknown, because the key is missing or holds JSON null.
     */
    public Integer isVeg = null;
    public int submissionCount = 0;
    public String source = "";

    public static AiSimilarItem fromJson(JSONObject obj) {
        AiSimilarItem item = new AiSimilarItem();
        if (obj == null) {
            return item;
        }

        item.id = obj.optInt("id", 0);
        item.name = obj.optString("name", "");
        item.brand = obj.optString("brand", "");
        item.portion = obj.optString("portion", "");
        item.kal = obj.optDouble("kal", 0);
        item.karb = obj.optDouble("karb", 0);
        item.prot = obj.optDouble("prot", 0);
        item.lemak = obj.optDouble("lemak", 0);
        if (obj.has("is_veg")) {
            try {
                // Any non-null value goes through optInt, so non-numeric text becomes 0 rather
                // than null.
                item.isVeg = obj.isNull("is_veg") ? null : obj.optInt("is_veg");
            } catch (Exception ignored) {
            }
        }
        // An item that carries only id and name reads count 0 and an empty source.
        item.submissionCount = obj.optInt("submission_count", 0);
        item.source = obj.optString("source", "");

        return item;
    }
}
