/*
 * Immutable start and end dates of the seven-day range that InsightScheduler computes.
 */
package com.evvodor.www.hitungkalori;

import java.time.LocalDate;

public class InsightWindow {
    public final LocalDate start;
    public final LocalDate end;

    public InsightWindow(LocalDate start, LocalDate end) {
        this.start = start;
        this.end = end;
    }
}
