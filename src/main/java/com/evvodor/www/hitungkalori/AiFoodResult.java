/*
 * Turns the search endpoint's JSON reply into one of three outcomes: an estimate, a list of
 * similar stored items, or NONE with a short reason code. fromJson requires status "ok" in any
 * letter case and then branches on result_type. Every failure path returns none, so callers check
 * type first and only then read estimation or similarItems.
 */
package com.evvodor.www.hitungkalori;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AiFoodResult {
    public enum Type {
        AI_ESTIMATION,
        SIMILAR,
        NONE
    }

    public final Type type;
    public final AiEstimation estimation;
    public final List<AiSimilarItem> similarItems;
    /**
     * Reason code for NONE results, such as "status_not_ok"; null for the two success types.
     */
    public final String message;

    private AiFoodResult(Type type, AiEstimation estimation, List<AiSimilarItem> similarItems, String message) {
        this.type = type;
        this.estimation = estimation;
        this.similarItems = similarItems;
        this.message = message;
    }

    /**
     * similarItems is an empty list, never null, for NONE and AI_ESTIMATION, so callers can
     * iterate it without a check.
     */
    public static AiFoodResult none(String message) {
        return new AiFoodResult(Type.NONE, null, new ArrayList<>(), message);
    }

    public static AiFoodResult fromJson(JSONObject payload) {
        if (payload == null) {
            return none("empty");
        }

        String status = payload.optString("status", "");
        if (!"ok".equalsIgnoreCase(status)) {
            return none("status_not_ok");
        }

        String resultType = payload.optString("result_type", "");
        // result_type is compared ignoring case, so "AI_Estimation" selects this branch too.
        if ("ai_estimation".equalsIgnoreCase(resultType)) {
            JSONObject est = payload.optJSONObject("ai_estimation");
            if (est == null) {
                return none("estimation_missing");
            }
            AiEstimation estimation = AiEstimation.fromJson(est);
            return new AiFoodResult(Type.AI_ESTIMATION, estimation, new ArrayList<>(), null);
        }

        if ("similar".equalsIgnoreCase(resultType)) {
            JSONArray arr = payload.optJSONArray("similar_items");
            if (arr == null) {
                return none("similar_items_missing");
            }
            List<AiSimilarItem> items = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                // Array entries that are not JSON objects, such as numbers or strings, are
                // skipped.
                JSONObject item = arr.optJSONObject(i);
                if (item != null) {
                    items.add(AiSimilarItem.fromJson(item));
                }
            }
            // An array holding only non-object entries, such as [1, "x"], ends up empty here and
            // is reported as NONE rather than as an empty SIMILAR.
            if (items.isEmpty()) {
                return none("similar_items_empty");
            }
            return new AiFoodResult(Type.SIMILAR, null, items, null);
        }

        return none("unknown_result_type");
    }
}
