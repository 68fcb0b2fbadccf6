package com.evvodor.www.hitungkalori;

/**
 * Shows the fat total against its limit, as ProtFragment does for protein.
 */
public class FatFragment extends ProtFragment {

    public FatFragment() {
        nama = "Lemak";
        kunciTotal = "totalFat";
        kunciLimit = "limitFat";
    }
}
