-- Bundled database: tools/android-res.sh turns this file into assets/hitungkalori.db (sqlite3);
-- DataBaseHelper and DataBasesHelper copy it into place on first use.
-- Tables and columns are the ones the app's SQL reads and writes. Seed rows: common foods
-- (nutrients per portion: kalori kkal, lemak/karb/prot g), branded products, activities (MET per
-- hour per kg and per minute), water cup sizes (ml), default macro and meal splits (percent).
PRAGMA user_version = 38;

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE makanan_mstr (makanan_id INTEGER PRIMARY KEY, makanan_manufacturer TEXT DEFAULT '',
  makanan_nama TEXT, makanan_takaran TEXT, makanan_link TEXT, makanan_kalori REAL, makanan_lemak REAL,
  makanan_karb REAL, makanan_prot REAL, makanan_persen_karb REAL, makanan_persen_lemak REAL, makanan_persen_prot REAL);
-- share of the portion's calories from each macro (carbohydrate and protein 4 kkal/g, fat 9 kkal/g), for every
-- row inserted without it: the bundled rows below and those the food database update adds later
CREATE TRIGGER makanan_persen AFTER INSERT ON makanan_mstr WHEN NEW.makanan_persen_karb IS NULL BEGIN
 UPDATE makanan_mstr SET
 makanan_persen_karb = ifnull(round(makanan_karb * 400.0 / nullif(makanan_karb * 4 + makanan_prot * 4 + makanan_lemak * 9, 0), 2), 0),
 makanan_persen_prot = ifnull(round(makanan_prot * 400.0 / nullif(makanan_karb * 4 + makanan_prot * 4 + makanan_lemak * 9, 0), 2), 0),
 makanan_persen_lemak = ifnull(round(makanan_lemak * 900.0 / nullif(makanan_karb * 4 + makanan_prot * 4 + makanan_lemak * 9, 0), 2), 0)
 WHERE rowid = NEW.rowid;
END;
CREATE TABLE makanand_det (makanand_id INTEGER, makanand_info1 TEXT, makanand_value1 TEXT);
CREATE TABLE custom_makanan_mstr (custom_makanan_id INTEGER PRIMARY KEY, custom_makanan_manufacturer TEXT DEFAULT '',
  custom_makanan_nama TEXT, custom_makanan_takaran TEXT, custom_makanan_kalori REAL, custom_makanan_lemak REAL,
  custom_makanan_prot REAL, custom_makanan_karb REAL);
CREATE TABLE favorit_mstr (favorit_id INTEGER PRIMARY KEY, favorit_makanan_id INTEGER, favorit_custom_makanan TEXT, favorit_order INTEGER);
CREATE TABLE diary_temp (diary_no INTEGER PRIMARY KEY, diary_tanggal TEXT, diary_jenis TEXT, diary_porsi REAL,
  diary_makanan_nama TEXT, diary_makanan_manufacturer TEXT, diary_makanan_kalori REAL, diary_makanan_lemak REAL,
  diary_makanan_prot REAL, diary_makanan_karb REAL, diary_makanan_takaran TEXT);
CREATE TABLE kegiatan_mstr (kegiatan_nama TEXT, kegiatan_met_jam REAL, kegiatan_met_menit REAL, kegiatan_kategori TEXT);
CREATE TABLE custom_kegiatan_mstr (custom_kegiatan_id INTEGER PRIMARY KEY, custom_kegiatan_nama TEXT, custom_kegiatan_met_jam REAL,
  custom_kegiatan_met_menit REAL, custom_kegiatan_kategori TEXT);
CREATE TABLE diary_kegiatan (diary_kegiatan_id INTEGER PRIMARY KEY, diary_kegiatan_tgl TEXT, diary_kegiatan_nama TEXT,
  diary_kegiatan_jam REAL, diary_kegiatan_menit REAL, diary_kegiatan_met REAL, diary_kegiatan_met_menit REAL, diary_kegiatan_kalori REAL);
CREATE TABLE pribadi_mstr (pribadi_jenis_kelamin TEXT, pribadi_berat REAL, pribadi_tinggi REAL, pribadi_usia INTEGER,
  pribadi_level_aktivitas REAL, pribadi_kebutuhan_kalori REAL);
CREATE TABLE berat_mstr (berat_id INTEGER PRIMARY KEY, berat_user_id TEXT, berat_tgl TEXT, berat_value REAL);
CREATE TABLE ukuran_minum_mstr (ukuran_id INTEGER PRIMARY KEY, ukuran_nama TEXT, ukuran_value REAL, ukuran_active INTEGER NOT NULL DEFAULT 0);
CREATE TABLE minum_mstr (minum_id INTEGER PRIMARY KEY, minum_date TEXT, minum_time TEXT, minum_value REAL, minum_ukuran_id INTEGER);
CREATE TABLE jantung_mstr (jantung_tgl TEXT, jantung_jam TEXT, jantung_systole INTEGER, jantung_diastole INTEGER, jantung_rate INTEGER);
CREATE TABLE mood_mstr (mood_tgl TEXT, mood_rate REAL);
CREATE TABLE query_mstr (query_hit INTEGER, query_name TEXT, query_category TEXT, query_time TEXT);
CREATE TABLE komposisi_makro_mstr (komposisi_karb TEXT, komposisi_prot TEXT, komposisi_lemak TEXT);
CREATE TABLE komposisi_makanan_mstr (komposisi_sarapan TEXT, komposisi_snack_sarapan TEXT, komposisi_makan_siang TEXT,
  komposisi_snack_makan_siang TEXT, komposisi_makan_malam TEXT, komposisi_snack TEXT);
CREATE TABLE backup_ctrl (backup_id INTEGER PRIMARY KEY, backup_tgl TEXT, backup_status_diary_makanan INTEGER DEFAULT 0,
  backup_status_diary_kegiatan INTEGER DEFAULT 0, backup_status_diary_berat INTEGER DEFAULT 0, backup_status_diary_minum INTEGER DEFAULT 0,
  backup_status_custom_makanan INTEGER DEFAULT 0, backup_status_custom_kegiatan INTEGER DEFAULT 0, backup_status_pribadi INTEGER DEFAULT 0);

INSERT INTO makanan_mstr (makanan_id, makanan_manufacturer, makanan_nama, makanan_takaran, makanan_kalori, makanan_lemak, makanan_karb, makanan_prot) VALUES
 (1, '', 'Nasi Putih', 'Ukuran Porsi: 1 piring (150 g)', 195, 0.4, 42.3, 4.0),
 (2, '', 'Nasi Putih', '100 gram', 130, 0.3, 28.2, 2.7),
 (3, '', 'Nasi Merah', 'Ukuran Porsi: 1 piring (150 g)', 168, 1.2, 35.3, 3.5),
 (4, '', 'Nasi Goreng', 'Ukuran Porsi: 1 piring (200 g)', 333, 12.3, 41.7, 12.5),
 (5, '', 'Nasi Uduk', 'Ukuran Porsi: 1 piring (150 g)', 253, 6.6, 42.9, 4.8),
 (6, '', 'Mie Goreng', 'Ukuran Porsi: 1 piring (200 g)', 350, 14.0, 48.0, 9.0),
 (7, '', 'Bubur Ayam', 'Ukuran Porsi: 1 mangkok (250 g)', 272, 8.0, 38.0, 12.0),
 (8, '', 'Soto Ayam', 'Ukuran Porsi: 1 mangkok (300 g)', 312, 14.8, 19.4, 24.4),
 (9, '', 'Bakso', 'Ukuran Porsi: 1 mangkok (250 g)', 280, 12.0, 25.0, 17.0),
 (10, '', 'Rawon', 'Ukuran Porsi: 1 mangkok (250 g)', 272, 16.0, 8.0, 23.0),
 (11, '', 'Gado-gado', 'Ukuran Porsi: 1 piring (250 g)', 320, 18.0, 26.0, 14.0),
 (12, '', 'Ketoprak', 'Ukuran Porsi: 1 piring (300 g)', 452, 20.0, 52.0, 16.0),
 (13, '', 'Sate Ayam', 'Ukuran Porsi: 10 tusuk (150 g)', 380, 20.0, 14.0, 36.0),
 (14, '', 'Rendang Sapi', 'Ukuran Porsi: 1 potong (70 g)', 195, 13.5, 3.9, 14.2),
 (15, '', 'Ayam Goreng', 'Ukuran Porsi: 1 potong dada (100 g)', 260, 13.2, 9.0, 24.8),
 (16, '', 'Ayam Goreng', '100 gram', 260, 13.2, 9.0, 24.8),
 (17, '', 'Pecel Lele', 'Ukuran Porsi: 1 ekor (100 g)', 240, 16.0, 4.0, 19.0),
 (18, '', 'Ikan Kembung Goreng', 'Ukuran Porsi: 1 ekor (80 g)', 180, 10.0, 2.0, 20.0),
 (19, '', 'Telur Ayam Rebus', 'Ukuran Porsi: 1 butir (50 g)', 78, 5.3, 0.6, 6.3),
 (20, '', 'Telur Dadar', 'Ukuran Porsi: 1 butir (60 g)', 93, 7.0, 0.4, 6.4),
 (21, '', 'Tempe Goreng', 'Ukuran Porsi: 1 potong (25 g)', 84, 5.5, 2.5, 6.0),
 (22, '', 'Tahu Goreng', 'Ukuran Porsi: 1 potong (40 g)', 108, 8.1, 4.2, 6.9),
 (23, '', 'Sayur Asem', 'Ukuran Porsi: 1 mangkok (200 g)', 80, 1.5, 14.0, 2.5),
 (24, '', 'Sayur Bayam', 'Ukuran Porsi: 1 mangkok (150 g)', 36, 0.5, 6.0, 3.0),
 (25, '', 'Tumis Kangkung', 'Ukuran Porsi: 1 piring (100 g)', 98, 7.0, 6.0, 3.0),
 (26, '', 'Capcay', 'Ukuran Porsi: 1 piring (200 g)', 150, 8.0, 12.0, 8.0),
 (27, '', 'Gudeg', 'Ukuran Porsi: 1 porsi (150 g)', 200, 8.0, 26.0, 6.0),
 (28, '', 'Lontong', 'Ukuran Porsi: 1 buah (100 g)', 144, 0.2, 31.7, 2.6),
 (29, '', 'Roti Tawar', 'Ukuran Porsi: 1 lembar (25 g)', 67, 0.8, 12.4, 1.9),
 (30, '', 'Kentang Rebus', 'Ukuran Porsi: 1 buah sedang (150 g)', 130, 0.2, 30.2, 2.9),
 (31, '', 'Ubi Jalar Rebus', 'Ukuran Porsi: 1 buah (100 g)', 76, 0.1, 17.7, 1.4),
 (32, '', 'Jagung Rebus', 'Ukuran Porsi: 1 tongkol (100 g)', 96, 1.5, 21.0, 3.4),
 (33, '', 'Pisang Goreng', 'Ukuran Porsi: 1 buah (75 g)', 170, 8.0, 24.0, 1.2),
 (34, '', 'Martabak Manis', 'Ukuran Porsi: 1 potong (75 g)', 250, 10.0, 36.0, 5.0),
 (35, '', 'Pisang Ambon', 'Ukuran Porsi: 1 buah (100 g)', 89, 0.3, 22.8, 1.1),
 (36, '', 'Apel', 'Ukuran Porsi: 1 buah (180 g)', 94, 0.3, 24.9, 0.5),
 (37, '', 'Pepaya', 'Ukuran Porsi: 1 potong (100 g)', 43, 0.3, 10.8, 0.5),
 (38, '', 'Jeruk', 'Ukuran Porsi: 1 buah (130 g)', 61, 0.2, 15.3, 1.2),
 (39, '', 'Semangka', 'Ukuran Porsi: 1 potong (150 g)', 45, 0.2, 11.3, 0.9),
 (40, '', 'Alpukat', 'Ukuran Porsi: 1/2 buah (100 g)', 160, 14.7, 8.5, 2.0),
 (41, '', 'Susu Sapi Full Cream', 'Ukuran Porsi: 1 gelas (250 ml)', 149, 7.9, 11.7, 7.7),
 (42, '', 'Teh Manis', 'Ukuran Porsi: 1 gelas (250 ml)', 90, 0.0, 22.5, 0.0),
 (43, '', 'Kopi Hitam', 'Ukuran Porsi: 1 cangkir (240 ml)', 2, 0.0, 0.0, 0.3),
 (44, '', 'Es Jeruk', 'Ukuran Porsi: 1 gelas (250 ml)', 110, 0.3, 26.0, 1.0),
 (45, 'Indomie', 'Mi Goreng Original', 'Ukuran Porsi: 1 bungkus (85 g)', 380, 17.0, 50.0, 8.0),
 (46, 'Indomie', 'Mi Kuah Rasa Ayam Bawang', 'Ukuran Porsi: 1 bungkus (69 g)', 310, 12.0, 43.0, 7.0),
 (47, 'Sosro', 'Teh Botol Original', 'Ukuran Porsi: 1 kotak (250 ml)', 90, 0.0, 22.0, 0.0),
 (48, 'Ultra Milk', 'Susu UHT Full Cream', 'Ukuran Porsi: 1 kotak (250 ml)', 160, 9.0, 11.0, 8.0),
 (49, 'Chitato', 'Keripik Kentang Sapi Panggang', 'Ukuran Porsi: 1 saji (35 g)', 190, 11.0, 20.0, 2.0),
 (50, 'SilverQueen', 'Cokelat Susu Kacang Mete', 'Ukuran Porsi: 1 saji (25 g)', 140, 9.0, 13.0, 2.0),
 (51, 'Good Day', 'Cappuccino', 'Ukuran Porsi: 1 sachet (25 g)', 110, 3.5, 19.0, 1.0),
 (52, 'Aqua', 'Air Mineral', 'Ukuran Porsi: 1 botol (600 ml)', 0, 0.0, 0.0, 0.0);

-- SyncActivity restores makanan_mstr from this copy (insert into makanan_mstr select * from makanan_backup)
CREATE TABLE makanan_backup AS SELECT * FROM makanan_mstr;

-- sugar per portion (value text with "g"; getNutrisiGula strips it)
INSERT INTO makanand_det (makanand_id, makanand_info1, makanand_value1) VALUES
 (29, 'Gula', '1,4 g'), (33, 'Gula', '9 g'), (34, 'Gula', '18 g'), (35, 'Gula', '12,2 g'), (36, 'Gula', '18,7 g'),
 (37, 'Gula', '7,8 g'), (38, 'Gula', '12,2 g'), (39, 'Gula', '9,3 g'), (40, 'Gula', '0,7 g'), (41, 'Gula', '12,3 g'),
 (42, 'Gula', '22,5 g'), (44, 'Gula', '24 g'), (45, 'Gula', '7 g'), (46, 'Gula', '4 g'), (47, 'Gula', '22 g'),
 (48, 'Gula', '11 g'), (49, 'Gula', '1 g'), (50, 'Gula', '11 g'), (51, 'Gula', '14 g');

INSERT INTO kegiatan_mstr (kegiatan_nama, kegiatan_met_jam, kegiatan_met_menit, kegiatan_kategori) VALUES
 ('Jalan Kaki Santai (3 km/jam)', 2.8, 0.0467, 'Olahraga'),
 ('Jalan Cepat (5,6 km/jam)', 4.3, 0.0717, 'Olahraga'),
 ('Jogging', 7.0, 0.1167, 'Olahraga'),
 ('Lari (8 km/jam)', 8.3, 0.1383, 'Olahraga'),
 ('Lari (10 km/jam)', 9.8, 0.1633, 'Olahraga'),
 ('Bersepeda Santai (< 16 km/jam)', 4.0, 0.0667, 'Olahraga'),
 ('Bersepeda Sedang (19-22 km/jam)', 8.0, 0.1333, 'Olahraga'),
 ('Berenang Santai', 6.0, 0.1, 'Olahraga'),
 ('Senam Aerobik', 7.3, 0.1217, 'Olahraga'),
 ('Yoga', 2.5, 0.0417, 'Olahraga'),
 ('Lompat Tali', 11.8, 0.1967, 'Olahraga'),
 ('Bulu Tangkis', 5.5, 0.0917, 'Olahraga'),
 ('Sepak Bola', 7.0, 0.1167, 'Olahraga'),
 ('Bola Basket', 6.5, 0.1083, 'Olahraga'),
 ('Tenis', 7.3, 0.1217, 'Olahraga'),
 ('Angkat Beban', 3.5, 0.0583, 'Olahraga'),
 ('Naik Tangga', 4.0, 0.0667, 'Aktivitas Harian'),
 ('Menyapu Lantai', 3.3, 0.055, 'Aktivitas Harian'),
 ('Mencuci Piring', 1.8, 0.03, 'Aktivitas Harian'),
 ('Berkebun', 3.8, 0.0633, 'Aktivitas Harian');

INSERT INTO ukuran_minum_mstr (ukuran_id, ukuran_nama, ukuran_value, ukuran_active) VALUES
 (1, 'Gelas', 250, 1), (2, 'Cangkir', 150, 0), (3, 'Botol Kecil', 330, 0), (4, 'Botol Sedang', 600, 0), (5, 'Botol Besar', 1500, 0);

INSERT INTO komposisi_makro_mstr (komposisi_karb, komposisi_prot, komposisi_lemak) VALUES ('50', '20', '30');
INSERT INTO komposisi_makanan_mstr (komposisi_sarapan, komposisi_snack_sarapan, komposisi_makan_siang, komposisi_snack_makan_siang,
  komposisi_makan_malam, komposisi_snack) VALUES ('25', '0', '35', '0', '30', '10');
