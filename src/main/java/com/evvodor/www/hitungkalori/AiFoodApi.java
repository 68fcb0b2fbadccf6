/*
 * Sends a food search as a JSON POST to a configured endpoint through a caller-supplied Volley
 * queue and reports back through a two-method callback. searchFood builds the body, attaches
 * headers and a retry policy, queues the request and returns at once. Volley later calls either
 * the success listener, which parses the reply with AiFoodResult.fromJson, or the error listener,
 * which builds a message from the HTTP status and body.
 */
package com.evvodor.www.hitungkalori;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AiFoodApi {

    public interface Callback {
        void onResult(AiFoodResult result);

        void onError(String message);
    }

    private final Context appContext;
    private final RequestQueue queue;
    private final String endpointUrl;
    private final String apiToken;

    /**
     * The token may be null or blank, in which case no Authorization header is sent.
     */
    public AiFoodApi(Context context, RequestQueue queue, String endpointUrl, String apiToken) {
        this.appContext = context.getApplicationContext();
        this.queue = queue;
        this.endpointUrl = endpointUrl;
        this.apiToken = apiToken;
    }

    public void searchFood(String foodName, String portion, String brand, String region, String userUuid, Callback callback) {
        JSONObject body = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so a null foodName, portion or
            // region is simply left out of the body.
            body.put("food_name", foodName);
            body.put("portion", portion);
            body.put("region", region);
            // Brand and user id are sent trimmed and only when non-blank; for example "  abc "
            // goes out as "abc", while "   " is omitted.
            if (brand != null && !brand.trim().isEmpty()) {
                body.put("brand", brand.trim());
            }
            if (userUuid != null && !userUuid.trim().isEmpty()) {
                body.put("user_uuid", userUuid.trim());
            }
        } catch (JSONException ignored) {
        }

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                endpointUrl,
                body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The catch also covers callback.onResult, so an exception thrown
                            // inside it is followed by onError with the fixed invalid-response
                            // text.
                            AiFoodResult result = AiFoodResult.fromJson(response);
                            callback.onResult(result);
                        } catch (Exception e) {
                            callback.onError("AI response tidak valid");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Starts from a base text and appends the HTTP status and raw body when
                        // the server answered. For example, a 401 with body {"error":"x"} gives
                        // "AI food search failed: 401 {"error":"x"}". With no network response,
                        // only the base text is sent.
                        String message = "AI food search failed";
                        try {
                            if (error != null && error.networkResponse != null) {
                                message += ": " + error.networkResponse.statusCode;
                                if (error.networkResponse.data != null) {
                                    // The bytes are decoded with the platform default charset,
                                    // which is UTF-8 on Android.
                                    message += " " + new String(error.networkResponse.data);
                                }
                            }
                        } catch (Exception ignored) {
                        }
                        callback.onError(message);
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                // The token is sent unchanged after "Bearer "; only the blank check uses its
                // trimmed form.
                if (apiToken != null && !apiToken.trim().isEmpty()) {
                    headers.put("Authorization", "Bearer " + apiToken);
                }
                return headers;
            }
        };

        // Initial timeout 60 s, as for the chat's AI requests, at most one retry, and a backoff
        // multiplier of 1.0, so a retry keeps the same timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                1,
                1.0f
        ));

        // Queuing is the last step; in Volley's default setup the listeners run later on the main
        // thread.
        queue.add(request);
    }

    /**
     * Overload for callers without a user id. It passes null, so user_uuid is left out of the
     * body.
     */
    public void searchFood(String foodName, String portion, String brand, String region, Callback callback) {
        searchFood(foodName, portion, brand, region, null, callback);
    }
}
