/*
 * Drives WeightPredictor with five days of intake and activity and checks its two answers: a
 * 30-day weight forecast and a day count to a target weight. Both answers arrive through
 * callbacks, so a latch counting two holds the test until each has come or five seconds pass.
 */
package com.evvodor.www.hitungkalori;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The weight model, called as StatActivity calls WeightPredictor. */
@RunWith(RobolectricTestRunner.class)
public class PredictorTest {

    @Test
    public void eatingUnderNeedForecastsLoss() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WeightPredictor predictor = new WeightPredictor(context);
        // 80 kg, 5 days of 1500 kcal eaten and 200 kcal of activity: well under the need
        float[] kalori = {1500, 1500, 1500, 1500, 1500};
        float[] kegiatan = {200, 200, 200, 200, 200};
        // One-element arrays let the callbacks hand their results back to the test thread.
        float[][] forecast = new float[1][];
        int[] days = new int[1];
        CountDownLatch done = new CountDownLatch(2);
        predictor.forecast30Days(kalori, kegiatan, 80f, f -> { forecast[0] = f; done.countDown(); });
        // Besides the same daily arrays and 80 kg, this call takes the 78 kg target and 180, and
        // the check below requires an answer strictly between 0 and 180.
        predictor.daysToTarget(kalori, kegiatan, 80f, 78f, 180, d -> { days[0] = d; done.countDown(); });
        assertTrue(done.await(5, TimeUnit.SECONDS));

        assertEquals(30, forecast[0].length);
        assertTrue(forecast[0][0] < 80f);
        // Day 30 must be lower than day 1 but still above 75 kg.
        assertTrue(forecast[0][29] < forecast[0][0] && forecast[0][29] > 75f);
        assertTrue(days[0] > 0 && days[0] < 180);
    }
}
