/*
 * Stand-in for HorizontalPicker's DatePickerListener (com.github.jhonnyx2012.horizontalpicker): told
 * the day the user (or the app) picked.
 */
package com.github.jhonnyx2012.horizontalpicker;

import org.joda.time.DateTime;

public interface DatePickerListener {
    void onDateSelected(DateTime dateSelected);
}
