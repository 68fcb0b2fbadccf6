/*
 * Tests three rules under Robolectric: when an insight window falls due from a last-end date kept
 * in SharedPreferences, how a day count is taken between two date strings, and how an AI lookup
 * reply in JSON maps to a result type or an error message. The insight test reuses one preferences
 * file across its steps, so each step depends on what the one before it stored.
 */
package com.evvodor.www.hitungkalori;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules that the insight, water and AI-lookup jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    /**
     * Every call returns the same preferences file, named "t".
     */
    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("t", Context.MODE_PRIVATE);
    }

    @Test
    public void insightWindowIsDueOnFirstRunThenWeekly() {
        SharedPreferences prefs = prefs();
        LocalDate today = InsightScheduler.todayJkt();
        // With no stored last end, the window is the seven days ending yesterday: today minus 7
        // through today minus 1.
        InsightWindow first = InsightScheduler.computeIfDue(prefs);
        assertEquals(today.minusDays(1), first.end);
        assertEquals(today.minusDays(7), first.start);

        // Recording yesterday as the last end puts the next window's end six days ahead, so
        // nothing is due.
        InsightScheduler.markSuccess(prefs, first.end);
        assertNull(InsightScheduler.computeIfDue(prefs));

        // a window that ended 7 days ago: the next one ends today, which is not over yet
        prefs.edit().putString("insight_last_end_yyyyMMdd",
                today.minusDays(7).toString().replace("-", "")).apply();
        assertNull(InsightScheduler.computeIfDue(prefs));
        // 8 days ago: the next one ends yesterday and is due
        prefs.edit().putString("insight_last_end_yyyyMMdd",
                today.minusDays(8).toString().replace("-", "")).apply();
        InsightWindow next = InsightScheduler.computeIfDue(prefs);
        assertEquals(today.minusDays(7), next.start);
        assertEquals(today.minusDays(1), next.end);
    }

    @Test
    public void countOfDaysStartsFromTheLaterOfDateAndToday() {
        // A fixed pattern with Locale.US gives the same digits and separators whatever the device
        // locale.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar c = Calendar.getInstance();
        String today = f.format(c.getTime());
        c.add(Calendar.DAY_OF_MONTH, 3);
        String in3 = f.format(c.getTime());
        c.add(Calendar.DAY_OF_MONTH, 2);
        String in5 = f.format(c.getTime());
        CalFunction cal = new CalFunction();
        // The start date lies years back, yet the count is 3, so counting begins at today.
        assertEquals(3, cal.getCountOfDays("2001-01-01", in3));
        assertEquals(2, cal.getCountOfDays(in3, in5));
        // An end date before the start gives a negative count.
        assertEquals(-3, cal.getCountOfDays(in3, today));
    }

    @Test
    public void aiReplyParsesEstimationSimilarAndRefusals() throws Exception {
        AiFoodResult est = AiFoodResult.fromJson(new JSONObject(
                "{\"status\":\"OK\",\"result_type\":\"ai_estimation\",\"ai_estimation\":"
                        + "{\"name\":\"Seblak\",\"kal\":320.5,\"prot\":9,\"is_veg\":null}}"));
        assertEquals(AiFoodResult.Type.AI_ESTIMATION, est.type);
        assertEquals("Seblak", est.estimation.name);
        assertEquals(320.5, est.estimation.kal, 0.001);
        // A JSON null for is_veg gives null rather than false.
        assertNull(est.estimation.isVeg);

        AiFoodResult similar = AiFoodResult.fromJson(new JSONObject(
                "{\"status\":\"ok\",\"result_type\":\"similar\",\"similar_items\":[1,{\"nama\":\"Nasi\"}]}"));
        assertEquals(AiFoodResult.Type.SIMILAR, similar.type);
        assertEquals(1, similar.similarItems.size());

        // A list holding only non-objects counts as empty.
        assertEquals("similar_items_empty", AiFoodResult.fromJson(new JSONObject(
                "{\"status\":\"ok\",\"result_type\":\"similar\",\"similar_items\":[2]}")).message);
        // An empty object fails on status before result_type is looked at.
        assertEquals("status_not_ok", AiFoodResult.fromJson(new JSONObject("{}")).message);
        assertEquals("unknown_result_type",
                AiFoodResult.fromJson(new JSONObject("{\"status\":\"ok\"}")).message);
    }
}
