/*
 * Runs a bundled TensorFlow Lite regression model to predict values step by step from a window of
 * past weights and calorie intakes. The constructor memory-maps the model from assets and builds
 * one interpreter. Both public methods queue their work on a single background thread, so calls
 * run one after another and each callback fires on that thread. Each method seeds three histories
 * with n values, then slides the model's input window forward by appending averages and each
 * prediction.
 */
package com.evvodor.www.hitungkalori;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.tensorflow.lite.Interpreter;

public class WeightPredictor {
    private final Interpreter tflite;
    private static final String MODEL_FILE = "regresi_5hari_concrete.tflite";
    /**
     * A single thread means only one queued task uses the interpreter at a time, in submission
     * order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public WeightPredictor(Context context) {
        try {
            MappedByteBuffer tfliteModel = loadModelFile(context, MODEL_FILE);
            tflite = new Interpreter(tfliteModel);
        } catch (IOException e) {
            // The IOException is rethrown unchecked, so a missing or unreadable asset fails
            // construction.
            throw new RuntimeException("Error loading TFLite model", e);
        }
    }

    private MappedByteBuffer loadModelFile(Context context, String modelName) throws IOException {
        try (AssetFileDescriptor fd = context.getAssets().openFd(modelName);
             FileInputStream inputStream = new FileInputStream(fd.getFileDescriptor())) {
            FileChannel fileChannel = inputStream.getChannel();
            // Only the asset's declared range at its offset inside the APK is mapped, and the
            // mapping stays valid after the try block closes the stream.
            long startOffset = fd.getStartOffset();
            long declaredLength = fd.getDeclaredLength();
            return fileChannel.map(FileChannel.MapMode.READ_ONLY, startOffset, declaredLength);
        }
    }

    public interface WeightDurationCallback {
        void onResult(int days);
    }

    public interface ForecastCallback {
        void onResult(float[] forecast);
    }

    // == daysToTarget ==
    public void daysToTarget(float[] input_berat_badan, float[] input_kalori_masuk,
                             float berat_awal, float target_berat, int max_hari, WeightDurationCallback callback) {
        executor.execute(() -> {
            // Both arrays are read up to the weight array's length, so the calorie array needs at
            // least that many entries.
            int n = input_berat_badan.length;
            float rata_berat = 0;
            float rata_kalori = 0;
            for (int i = 0; i < n; i++) {
                rata_berat += input_berat_badan[i];
                rata_kalori += input_kalori_masuk[i];
            }
            rata_berat /= n;
            rata_kalori /= n;

            List<Float> berat_badan = new java.util.ArrayList<>();
            List<Float> kalori = new java.util.ArrayList<>();
            List<Float> delta = new java.util.ArrayList<>();

            for (int i = 0; i < n; i++) {
                berat_badan.add(input_berat_badan[i]);
                kalori.add(input_kalori_masuk[i]);
                // Every seeded delta is the starting weight, so the first n model runs all receive
                // berat_awal as their last input.
                delta.add(berat_awal);
            }

            boolean is_target_lower = target_berat < berat_awal;
            // Starting from berat_awal means that if it already equals the target, the loop never
            // runs and the result is 0.
            float prev_pred = delta.get(n - 1);

            int day;
            for (day = 0; day < max_hari
                    && ((is_target_lower && prev_pred > target_berat) || (!is_target_lower && prev_pred < target_berat)); day++) {
                // Model input: last n weights, last n calorie values, and the delta from n steps back
                float[] X = new float[2 * n + 1];
                for (int i = 0; i < n; i++) {
                    X[i] = berat_badan.get(berat_badan.size() - n + i);
                    X[n + i] = kalori.get(kalori.size() - n + i);
                }
                // Index size minus n reaches back n steps. With n = 5, days 0 to 4 use seeded
                // values and day 5 uses the prediction made on day 0.
                X[2 * n] = delta.get(delta.size() - n);

                float[][] outputData = new float[1][1];
                tflite.run(X, outputData);

                float next_day = outputData[0][0];

                // Later steps reuse the input averages for weight and calories, while the
                // prediction joins the delta history.
                berat_badan.add(rata_berat);
                kalori.add(rata_kalori);
                delta.add(next_day);

                prev_pred = next_day;
            }

            boolean reached = (is_target_lower && prev_pred <= target_berat) || (!is_target_lower && prev_pred >= target_berat);
            // day counts completed runs. If run day 3 first crosses the target, day becomes 4 and
            // 4 is reported; reaching max_hari without crossing gives -1.
            callback.onResult(reached ? day : -1);
        });
    }

    // == forecast30Days ==
    public void forecast30Days(float[] input_berat_badan, float[] input_kalori_masuk, float delta_real_awal,
                               ForecastCallback callback) {
        executor.execute(() -> {
            // This runs exactly 30 steps with no stopping condition, and it seeds deltas with
            // delta_real_awal instead of a weight.
            final int future_days = 30;

            int n = input_berat_badan.length;
            float[] forecast = new float[future_days];

            float rata_berat = 0;
            float rata_kalori = 0;
            for (int i = 0; i < n; i++) {
                rata_berat += input_berat_badan[i];
                rata_kalori += input_kalori_masuk[i];
            }
            rata_berat /= n;
            rata_kalori /= n;

            List<Float> berat_badan = new java.util.ArrayList<>();
            List<Float> kalori = new java.util.ArrayList<>();
            List<Float> delta = new java.util.ArrayList<>();

            for (int i = 0; i < n; i++) {
                berat_badan.add(input_berat_badan[i]);
                kalori.add(input_kalori_masuk[i]);
                delta.add(delta_real_awal);
            }

            for (int day = 0; day < future_days; day++) {
                // Model input: last n weights, last n calorie values, and the delta from n steps back
                float[] X = new float[2 * n + 1];
                for (int i = 0; i < n; i++) {
                    X[i] = berat_badan.get(berat_badan.size() - n + i);
                    X[n + i] = kalori.get(kalori.size() - n + i);
                }
                X[2 * n] = delta.get(delta.size() - n);

                float[][] outputData = new float[1][1];
                tflite.run(X, outputData);

                float delta_pred = outputData[0][0];
                // Each raw output is stored, so forecast holds 30 predictions in step order.
                forecast[day] = delta_pred;

                berat_badan.add(rata_berat);
                kalori.add(rata_kalori);
                delta.add(delta_pred);
            }

            callback.onResult(forecast);
        });
    }
}
