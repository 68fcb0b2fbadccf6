/*
 * Stand-in for TensorFlow Lite's Interpreter (org.tensorflow.lite), whose native runtime and model
 * format are not served here. It keeps the members WeightPredictor and MakroPredictor call: the
 * constructor from the model buffer and run(input, output). The model file it reads is one dense
 * layer, little-endian: int rows, int cols, rows*cols float weights (row by row), rows float
 * biases; run computes output = W x + b. The app's two models in that form are made by
 * tools/make-models.py.
 */
package org.tensorflow.lite;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class Interpreter {
    private final int rows;
    private final int cols;
    private final float[] weights;
    private final float[] biases;

    public Interpreter(ByteBuffer model) {
        ByteBuffer in = model.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        in.rewind();
        rows = in.getInt();
        cols = in.getInt();
        weights = new float[rows * cols];
        biases = new float[rows];
        in.asFloatBuffer().get(weights).get(biases);
    }

    /** input: float[cols] or float[1][cols]; output: float[1][rows]. */
    public void run(Object input, Object output) {
        float[] x = input instanceof float[][] ? ((float[][]) input)[0] : (float[]) input;
        float[] y = ((float[][]) output)[0];
        if (x.length != cols || y.length != rows) {
            throw new IllegalArgumentException("model takes " + cols + " inputs and gives " + rows
                    + " outputs, not " + x.length + " and " + y.length);
        }
        for (int r = 0; r < rows; r++) {
            float sum = biases[r];
            for (int c = 0; c < cols; c++) {
                sum += weights[r * cols + c] * x[c];
            }
            y[r] = sum;
        }
    }
}
