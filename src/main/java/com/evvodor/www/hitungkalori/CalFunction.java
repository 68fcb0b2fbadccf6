/*
 * Counts whole days from a start date to a second date, both given as "yyyy-MM-dd" text. If the
 * start date is not after today, it counts from today instead. getCountOfDays parses the strings,
 * rebuilds each date as a midnight calendar value and divides the millisecond gap by one day.
 */
package com.evvodor.www.hitungkalori;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

// utk keperluan perhitungan

public class CalFunction {

    public CalFunction() {
    }

    public int getCountOfDays(String tanggal_minum, String tanggal_hari_ini) {
        SimpleDateFormat dates = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date date2 = null;
        Date date1 = null;
        Date today = null;

        try {
            date1 = dates.parse(tanggal_minum);
            date2 = dates.parse(tanggal_hari_ini);
            // Formatting the current time and parsing it back drops the time of day, so today is a
            // midnight value that compares with the parsed dates by day.
            String c_tgl = dates.format(new Date());
            today = dates.parse(c_tgl);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // JIKA TGL MINUM SETELAH c_tgl, GANTI DGN c_tgl !!
        int tahun1=0, bulan1=0, hari1=0;
        // The later of the start date and today becomes the starting point, so a start date equal
        // to or before today counts from today.
        if (date1.after(today)) {
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(date1);
            tahun1 = cal1.get(Calendar.YEAR);
            bulan1 = cal1.get(Calendar.MONTH);
            hari1 = cal1.get(Calendar.DAY_OF_MONTH);
        } else {
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(today);
            tahun1 = cal1.get(Calendar.YEAR);
            bulan1 = cal1.get(Calendar.MONTH);
            hari1 = cal1.get(Calendar.DAY_OF_MONTH);
        }

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        int tahun2 = cal2.get(Calendar.YEAR);
        int bulan2 = cal2.get(Calendar.MONTH);
        int hari2 = cal2.get(Calendar.DAY_OF_MONTH);

        Calendar from = Calendar.getInstance();
        Calendar to = Calendar.getInstance();

        from.clear();
        from.set(tahun1, bulan1, hari1);

        to.clear();
        to.set(tahun2, bulan2, hari2);

        // Adding each calendar's zone and DST offsets puts both values on a fixed clock, so a DST
        // change between the dates does not leave the gap an hour short of whole days.
        long diff = (to.getTimeInMillis() + to.get(Calendar.ZONE_OFFSET) + to.get(Calendar.DST_OFFSET))
                - (from.getTimeInMillis() + from.get(Calendar.ZONE_OFFSET) + from.get(Calendar.DST_OFFSET));

        float diffDays = diff / (24 * 60 * 60 * 1000f);

        // The cast truncates toward zero. For example, 259200000 ms / 86400000 gives 3. A second
        // date before the start gives a negative count.
        return (int) diffDays;
    }
}
