/*
 * Stand-in for MultiWaveHeader (com.scwang.wave): a header view that draws a few overlapping,
 * translucent sine waves filled down to its bottom edge. The app only names the type (a field of
 * DiaryMainActivity that nothing sets; no layout holds one), so the stand-in is the bare type.
 */
package com.scwang.wave;

public class MultiWaveHeader {
}
