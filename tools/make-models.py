#!/usr/bin/env python3
"""Writes the app's two model assets in the form stubs/org/tensorflow/lite/Interpreter.java reads:
one dense layer, little-endian: int rows, int cols, rows*cols float32 weights, rows float32 biases.

regresi_5hari_concrete.tflite (WeightPredictor, as StatActivity calls it): 11 inputs = 5 days of
calories eaten, 5 days of activity calories burned, and the weight 5 steps back; output = the
weight 5 days on, by the calorie balance at 7700 kcal per kg. The need without activity is
taken as 1 kcal per kg per hour times 1.2 (sedentary), 28.8 kcal per kg a day.

makro_classifier_model_v3.tflite (MakroPredictor): 4 inputs = kalori, karb, prot, lemak,
min-max normalised with MakroPredictor's bounds; 3 outputs (karb, prot, lemak) that pass 0.5
when that macro's share of the calories is above its upper bound (65 %, 35 %, 35 %), moving
0.25 per 1000 kcal of difference.

usage: python3 tools/make-models.py   (writes into src/main/assets)
"""
import os
import struct

KCAL_PER_KG = 7700.0
NEED_PER_KG = 24 * 1.2
DAYS = 5


def write(path, weights, biases):
    rows, cols = len(weights), len(weights[0])
    with open(path, "wb") as f:
        f.write(struct.pack("<ii", rows, cols))
        for row in weights:
            f.write(struct.pack("<%df" % cols, *row))
        f.write(struct.pack("<%df" % rows, *biases))


assets = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "assets")

# weight: w5 = w0 + (sum eaten - sum burned - 5 * need(w0)) / 7700
weight = ([1 / KCAL_PER_KG] * DAYS + [-1 / KCAL_PER_KG] * DAYS
          + [1 - DAYS * NEED_PER_KG / KCAL_PER_KG])
write(os.path.join(assets, "regresi_5hari_concrete.tflite"), [weight], [0.0])

# macros: score = 0.5 + (kcal of macro - upper share * kalori) / 4000
kal_min, kal_max = 0.1, 9609.5
grams_max = [999.0, 494.0, 299.0]      # MakroPredictor.maxVals for karb, prot, lemak (min 0)
kcal_per_gram = [4.0, 4.0, 9.0]
upper_share = [0.65, 0.35, 0.35]
scale = 1 / 4000.0
rows, biases = [], []
for j in range(3):
    row = [-upper_share[j] * (kal_max - kal_min) * scale, 0.0, 0.0, 0.0]
    row[j + 1] = kcal_per_gram[j] * grams_max[j] * scale
    rows.append(row)
    biases.append(0.5 - upper_share[j] * kal_min * scale)
write(os.path.join(assets, "makro_classifier_model_v3.tflite"), rows, biases)
