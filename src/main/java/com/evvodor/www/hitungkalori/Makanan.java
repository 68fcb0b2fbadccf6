/*
 * A plain holder for table and column names and for one record's fields, shared by the app's local
 * storage code. The constants give four table names and column names whose prefixes match those
 * tables. The public mutable fields carry a row's values between the database, lists and screens.
 * Apart from the float array, every value is stored as a String, so callers parse numbers
 * themselves.
 */
package com.evvodor.www.hitungkalori;

public class Makanan  {
    /**
     * Table names are used as the literal SQL identifiers; changing one here without migrating
     * existing data would point queries at a missing table.
     */
    public static final String TABLE = "makanan_mstr";
    public static final String TABLE_TEMP = "diary_temp";
    public static final String TABLE_PRIBADI = "pribadi_mstr";
    public static final String TABLE_KEGIATAN = "kegiatan_mstr";

    /**
     * Columns prefixed "makanan_" sit beside the food table.
     */
    public static final String KEY_id = "makanan_id";
    public static final String KEY_nama = "makanan_nama";
    public static final String KEY_kalori = "makanan_kalori";
    public static final String KEY_karb = "makanan_karb";
    public static final String KEY_lemak = "makanan_lemak";
    public static final String KEY_protein = "makanan_prot";
    public static final String KEY_manufacturer = "makanan_manufacturer";
    public static final String KEY_takaran = "makanan_takaran";
    public static final String KEY_persen_lemak = "makanan_persen_lemak";
    public static final String KEY_persen_karb = "makanan_persen_karb";
    public static final String KEY_persen_prot = "makanan_persen_prot";
    /**
     * Columns prefixed "diary_" match the temporary diary table and add portion, type and date to
     * the food values.
     */
    public static final String KEY_temp_id = "diary_no";
    public static final String KEY_temp_nama = "diary_makanan_nama";
    public static final String KEY_temp_kalori = "diary_makanan_kalori";
    public static final String KEY_temp_karb = "diary_makanan_karb";
    public static final String KEY_temp_lemak = "diary_makanan_lemak";
    public static final String KEY_temp_prot = "diary_makanan_prot";
    public static final String KEY_temp_manufacturer = "diary_makanan_manufacturer";
    public static final String KEY_temp_takaran = "diary_makanan_takaran";
    public static final String KEY_temp_porsi = "diary_porsi";
    public static final String KEY_temp_jenis = "diary_jenis";
    public static final String KEY_temp_date = "diary_tanggal";
    /**
     * The "pribadi_" columns hold personal data such as weight, age, height, sex, activity level
     * and calorie need, and the "kegiatan_" columns hold activity data.
     */
    public static final String KEY_pribadi_berat = "pribadi_berat";
    public static final String KEY_pribadi_usia = "pribadi_usia";
    public static final String KEY_pribadi_tinggi = "pribadi_tinggi";
    public static final String KEY_pribadi_jenis_kelamin = "pribadi_jenis_kelamin";
    public static final String KEY_pribadi_level_aktivitas = "pribadi_level_aktivitas";
    public static final String KEY_pribadi_kebutuhan_kalori = "pribadi_kebutuhan_kalori";
    public static final String KEY_kegiatan_met_menit = "kegiatan_met_menit";
    public static final String KEY_kegiatan_met_jam = "kegiatan_met_jam";
    public static final String KEY_kegiatan_nama = "kegiatan_nama";
    public static final String KEY_kegiatan_kategori = "kegiatan_kategori";

    /**
     * Fields are public and start null; each screen fills only the group it needs, so unset fields
     * stay null.
     */
    public String favorit_makanan_id;
    public String favorit_custom_makanan;
    public String makanan_id;
    public String makanan_nama;
    public String makanan_kalori;
    public String makanan_karb;
    public String makanan_lemak;
    public String makanan_protein;
    public String makanan_manufacturer;
    public String makanan_takaran;
    public String makanan_link;
    public String makanan_persen_karb;
    public String makanan_persen_lemak;
    public String makanan_persen_prot;
    public String temp_id;
    public String temp_nama;
    public String temp_kalori;
    public String temp_karb;
    public String temp_lemak;
    public String temp_prot;
    public String temp_manufacturer;
    public String temp_takaran;
    public String temp_porsi;
    public String temp_jenis;
    public String temp_date;
    public String pribadi_berat;
    public String pribadi_usia;
    public String pribadi_tinggi;
    public String pribadi_jenis_kelamin;
    public String pribadi_level_aktivitas;
    public String pribadi_target;
    public String pribadi_kebutuhan_kalori;
    public String kegiatan_kategori;
    public String kegiatan_kalori;
    public String kegiatan_nama;
    public String kegiatan_tgl;
    public String kegiatan_jam;
    public String kegiatan_menit;
    public String kegiatan_met;
    public String kegiatan_met_menit;

    public String minum_date;
    public String minum_time;
    public String minum_ukuran_id;
    public String minum_value;

    public String berat_id;
    public String berat_tgl;
    public String berat_value;
    /**
     * Starts null and is set only by code that produces a vector for this record.
     */
    public float[] embedding;

}
