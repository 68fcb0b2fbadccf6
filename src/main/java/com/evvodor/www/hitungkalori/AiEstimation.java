/*
 * Holds one AI nutrition estimate read from a JSON object by fromJson. Each field keeps its
 * default of empty string or 0 when its key is absent, and a null object yields an all-default
 * estimate.
 */
package com.evvodor.www.hitungkalori;

import org.json.JSONObject;

public class AiEstimation {
    public String name = "";
    public String brand = "";
    public String portion = "";
    public double kal = 0;
    public double karb = 0;
    public double prot = 0;
    public double lemak = 0;
    public String region = "";
    public double confidence = 0;
    /**
     * Null means the vegetarian flag is unknown, because the key is missing or holds JSON null.
     */
    public Integer isVeg = null;

    public static AiEstimation fromJson(JSONObject obj) {
        AiEstimation result = new AiEstimation();
        if (obj == null) {
            return result;
        }

        result.name = obj.optString("name", "");
        result.brand = obj.optString("brand", "");
        result.portion = obj.optString("portion", "");
        result.kal = obj.optDouble("kal", 0);
        result.karb = obj.optDouble("karb", 0);
        result.prot = obj.optDouble("prot", 0);
        result.lemak = obj.optDouble("lemak", 0);
        result.region = obj.optString("region", "");
        result.confidence = obj.optDouble("confidence", 0);
        if (obj.has("is_veg")) {
            try {
                // A present, non-null value goes through optInt, so non-numeric text such as "yes"
                // becomes 0 rather than null.
                result.isVeg = obj.isNull("is_veg") ? null : obj.optInt("is_veg");
            } catch (Exception ignored) {
            }
        }

        return result;
    }
}
