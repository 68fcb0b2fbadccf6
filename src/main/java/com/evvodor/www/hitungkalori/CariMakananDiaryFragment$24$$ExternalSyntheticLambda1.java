/*
 * Keeps a fixed set of captured values and, when run, passes them in order to
 * _lambda$onClick$1$com_evvodor_www_hitungkalori_CariMakananDiaryFragment$24 on the
 * CariMakananDiaryFragment$24 instance held in f$0. The captured items are a NumberFormat, an
 * EditText, an int, twelve TextViews and four ProgressBars, each stored in a final field when the
 * object is built.
 */
package com.evvodor.www.hitungkalori;

import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.NumberFormat;

public final class CariMakananDiaryFragment$24$$ExternalSyntheticLambda1 implements Runnable {
   public final CariMakananDiaryFragment$24 f$0;
   public final NumberFormat f$1;
   public final EditText f$2;
   public final int f$3;
   public final TextView f$4;
   public final TextView f$5;
   public final TextView f$6;
   public final TextView f$7;
   public final TextView f$8;
   public final TextView f$9;
   public final TextView f$10;
   public final TextView f$11;
   public final TextView f$12;
   public final TextView f$13;
   public final TextView f$14;
   public final TextView f$15;
   public final ProgressBar f$16;
   public final ProgressBar f$17;
   public final ProgressBar f$18;
   public final ProgressBar f$19;

   /**
    * Stores each argument in the field of the same position, from outer in f$0 through progress4
    * in f$19. Nothing is checked, so a null argument reaches the target method as null.
    */
   public CariMakananDiaryFragment$24$$ExternalSyntheticLambda1(CariMakananDiaryFragment$24 outer, NumberFormat format, EditText editText, int value, TextView text1, TextView text2, TextView text3, TextView text4, TextView text5, TextView text6, TextView text7, TextView text8, TextView text9, TextView text10, TextView text11, TextView text12, ProgressBar progress1, ProgressBar progress2, ProgressBar progress3, ProgressBar progress4) {
      this.f$0 = outer;
      this.f$1 = format;
      this.f$2 = editText;
      this.f$3 = value;
      this.f$4 = text1;
      this.f$5 = text2;
      this.f$6 = text3;
      this.f$7 = text4;
      this.f$8 = text5;
      this.f$9 = text6;
      this.f$10 = text7;
      this.f$11 = text8;
      this.f$12 = text9;
      this.f$13 = text10;
      this.f$14 = text11;
      this.f$15 = text12;
      this.f$16 = progress1;
      this.f$17 = progress2;
      this.f$18 = progress3;
      this.f$19 = progress4;
   }

   @Override
   public final void run() {
      // Calls the target with f$1 to f$19 in field order. Because this is a Runnable, the call
      // happens on whichever thread or handler runs this object.
      this.f$0._lambda$onClick$1$com_evvodor_www_hitungkalori_CariMakananDiaryFragment$24(this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, this.f$9, this.f$10, this.f$11, this.f$12, this.f$13, this.f$14, this.f$15, this.f$16, this.f$17, this.f$18, this.f$19);
   }
}
