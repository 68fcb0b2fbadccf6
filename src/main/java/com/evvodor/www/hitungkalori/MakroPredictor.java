/*
 * Runs a bundled TensorFlow Lite model that flags which macronutrients of a food are in excess.
 * The constructor memory-maps the model from assets and builds the interpreter once. predict()
 * min-max scales the four nutrient inputs into 0–1, runs one inference and turns the three output
 * scores into Indonesian status strings.
 */
package com.evvodor.www.hitungkalori;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import org.tensorflow.lite.Interpreter;

public class MakroPredictor {
    /**
     * Created once per predictor and reused for each prediction.
     */
    private final Interpreter tflite;

    // Batas normalisasi min-max per input
    private final float[] minVals = {0.1f, 0f, 0f, 0f};
    /**
     * Per-input bounds in the order calories, carbs, protein, fat, which must match the order
     * predict passes its arguments.
     */
    private final float[] maxVals = {9609.5f, 999f, 494f, 299f};

    public MakroPredictor(Context context) throws IOException {
        // Nama file model .tflite yang disimpan di assets
        tflite = new Interpreter(loadModelFile(context, "makro_classifier_model_v3.tflite"));
    }

    /**
     * Maps the asset's byte range read-only. The mapping stays valid after try-with-resources
     * closes the stream and descriptor.
     */
    private MappedByteBuffer loadModelFile(Context context, String filename) throws IOException {
        try (AssetFileDescriptor fileDescriptor = context.getAssets().openFd(filename);
             FileInputStream inputStream = new FileInputStream(fileDescriptor.getFileDescriptor())) {
            FileChannel fileChannel = inputStream.getChannel();
            return fileChannel.map(FileChannel.MapMode.READ_ONLY,
                    fileDescriptor.getStartOffset(),
                    fileDescriptor.getDeclaredLength());
        }
    }

    private float[] normalize(float[] input) {
        float[] normalized = new float[input.length];
        for (int i = 0; i < input.length; i++) {
            // Example: 500 kcal gives (500 − 0.1) / 9609.4 ≈ 0.052. Values outside the bounds are
            // clipped to 0 or 1.
            normalized[i] = (input[i] - minVals[i]) / (maxVals[i] - minVals[i]);
            normalized[i] = Math.max(0f, Math.min(normalized[i], 1f)); // clip
        }
        return normalized;
    }

    public String[] predict(float kalori, float karb, float prot, float lemak) {
        String[] results = new String[3];
        // The model takes a batch of one row of four floats and returns one row of three scores.
        float[][] input = {normalize(new float[]{kalori, karb, prot, lemak})};
        float[][] output = (float[][]) Array.newInstance(float.class, 1, 3);  // hasil prediksi

        tflite.run(input, output);

        // Output index order is carbs, protein, fat, which differs from the input order.
        String[] labels = {"Karbohidrat", "Protein", "Lemak"};
        for (int i = 0; i < 3; i++) {
            float confidence = output[0][i];
            // Only scores strictly above 0.5 count as excess, so exactly 0.5 reads as "Aman". A
            // score of 0.734 prints as 73.4 % in the default locale's number format.
            boolean kelebihan = confidence > 0.5;
            results[i] = labels[i] + ": " + (kelebihan
                    ? "⚠️ Kelebihan (AI Confidence - " + String.format("%.1f", confidence * 100) + "%)"
                    : "✅ Aman");
        }
        return results;
    }
}
