/*
 * Loads one stored custom food by the id passed in the launching intent, fills the edit form from
 * it, and on the save menu item validates the form, asks for confirmation and writes the edited
 * values back under the same id. The id read in onCreate is kept in idnya and reused by the
 * update, and makananRepo is created once there and shared with the save dialog. Leaving by save,
 * up or back starts the custom food list and finishes this screen.
 */
package com.evvodor.www.hitungkalori;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Locale;

public class EditCustomMakananActivity extends AppCompatActivity {
    AutoCompleteTextView etAddNamaMerek;
    EditText etAddNamaMakanan;
    EditText etJumlahTakaran;
    EditText etTakaran;
    EditText etAddKalori;
    EditText etAddLemak;
    EditText etAddKarb;
    EditText etAddProtein;

    HashMap<String, String> customMakanan;
    MakananRepo makananRepo;

    private String idnya = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_custom_makanan);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        etAddNamaMerek = (AutoCompleteTextView)findViewById(R.id.etAddNamaMerek);
        etAddNamaMakanan = (EditText)findViewById(R.id.etAddNamaMakanan);
        etJumlahTakaran = (EditText)findViewById(R.id.etJumlahTakaran);
        etTakaran = (EditText)findViewById(R.id.etTakaran);
        etAddKalori = (EditText)findViewById(R.id.etAddKalori);
        etAddLemak = (EditText)findViewById(R.id.etAddLemak);
        etAddProtein = (EditText)findViewById(R.id.etAddProtein);
        etAddKarb = (EditText)findViewById(R.id.etAddKarb);

        Intent i = getIntent();
        // The same id is later passed to updateCustomMakanan, so the edit overwrites the record it
        // was loaded from.
        idnya = i.getStringExtra("idnya");

        makananRepo = new MakananRepo(getApplicationContext());

        customMakanan = new HashMap<>();
        // The returned map is read by the keys manufacturer, nama, takaran, kalori, lemak, karb
        // and prot below.
        customMakanan = makananRepo.getCustomMakananById(idnya);

        etAddNamaMerek.setText(customMakanan.get("manufacturer"));
        etAddNamaMakanan.setText(customMakanan.get("nama"));
        // takaran disimpan sebagai "<jumlah> <satuan>"
        etTakaran.setText(customMakanan.get("takaran").substring(customMakanan.get("takaran").indexOf(" ") + 1));
        // Splits at the first space: for "250 gram", indexOf gives 3, so this field gets "250" and
        // the unit field above gets "gram"; the save handler rebuilds the same form.
        etJumlahTakaran.setText(customMakanan.get("takaran").substring(0, customMakanan.get("takaran").indexOf(" ")));
        etAddKalori.setText(customMakanan.get("kalori"));
        etAddLemak.setText(customMakanan.get("lemak"));
        etAddKarb.setText(customMakanan.get("karb"));
        etAddProtein.setText(customMakanan.get("prot"));

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Starting the list again instead of just returning lets it show the saved change; the
        // save dialog also leaves through here.
        startActivity(new Intent(getApplicationContext(), CustomMakananListActivity.class));
        this.finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_add_makanan, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Fields are checked all at once and every failure is appended, so the user sees all
        // problems in one dialog; other menu items fall straight through to the superclass.
        if (item.getItemId() == R.id.save_makanan_baru)
        {
            String error_message = "";
            if (etAddNamaMakanan.getText().toString().isEmpty())
            {
                error_message+="Nama Makanan Harus tidak boleh kosong \n";
            }
            // Text that Double.parseDouble cannot read counts as 0, so "abc", "0" and "-2" are all
            // rejected here, as is "1,5" since only a dot is read as a decimal point.
            if (etJumlahTakaran.getText().toString().isEmpty() || parseDoubleOrZero(etJumlahTakaran.getText().toString()) <= 0)
            {
                error_message+="Jumlah Takaran Harus tidak boleh kosong atau sama dengan 0 \n";
            }
            if (etTakaran.getText().toString().isEmpty())
            {
                error_message+="Takaran Harus tidak boleh kosong\n";
            }
            // Kalori is the only required nutrient; lemak, karb and prot may be left empty and are
            // then saved as 0.0.
            if (etAddKalori.getText().toString().isEmpty() || parseDoubleOrZero(etAddKalori.getText().toString()) <= 0)
            {
                error_message+="Kalori Tidak Boleh kosong";
            }

            if (error_message.isEmpty())
            {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle("Edit Custom Makanan");
                // The brand is optional, so the confirmation names it only when one was entered.
                if (etAddNamaMerek.getText().toString().isEmpty())
                {
                    alert.setMessage("Apakah anda yakin akan mengedit makanan " + etAddNamaMakanan.getText().toString() + " ?");
                }
                else{
                    alert.setMessage("Apakah anda yakin akan mengedit makanan " + etAddNamaMakanan.getText().toString() + " dari merek " + etAddNamaMerek.getText().toString() + " ?");
                }
                alert.setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Makanan makanan = new Makanan();
                        makanan.makanan_manufacturer = etAddNamaMerek.getText().toString();
                        makanan.makanan_nama = etAddNamaMakanan.getText().toString();
                        // Rebuilt as "<jumlah> <satuan>" so the split in onCreate can read it
                        // back.
                        makanan.makanan_takaran = etJumlahTakaran.getText().toString() + " " + etTakaran.getText().toString();

                        // Parse angka dengan format Inggris (titik sebagai desimal).
                        NumberFormat nf_in = NumberFormat.getInstance(Locale.ENGLISH);

                        // Nilai yang gagal di-parse tetap 0.
                        Double kalori = 0.0;
                        Double protein = 0.0;
                        Double lemak = 0.0;
                        Double karbohidrat = 0.0;

                        // Each field is parsed on its own, so an empty lemak leaves karb and prot.
                        try {
                            // Kalori already passed parseDouble above, so here it yields the same
                            // number; NumberFormat.parse reads a leading number and ignores
                            // trailing text, so a lemak of "12g" is saved as 12.
                            kalori = parseOrZero(nf_in, etAddKalori.getText().toString());
                            lemak = parseOrZero(nf_in, etAddLemak.getText().toString());
                            karbohidrat = parseOrZero(nf_in, etAddKarb.getText().toString());
                            protein = parseOrZero(nf_in, etAddProtein.getText().toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Stored with one decimal and a dot whatever the device locale: 12.36
                        // becomes "12.4", and an empty protein becomes "0.0".
                        makanan.makanan_kalori = String.format(Locale.ENGLISH, "%.1f",kalori);
                        makanan.makanan_protein = String.format(Locale.ENGLISH, "%.1f",protein);
                        makanan.makanan_lemak = String.format(Locale.ENGLISH, "%.1f",lemak);
                        makanan.makanan_karb = String.format(Locale.ENGLISH, "%.1f",karbohidrat);

                        makananRepo.updateCustomMakanan(idnya, makanan);

                        Toast.makeText(getApplicationContext(), "Data makanan berhasil diupdate !!", Toast.LENGTH_SHORT).show();
                        // Leaves the screen only after the update and toast; Cancel below just
                        // closes the dialog and keeps the edits on the form.
                        onBackPressed();
                    }
                });
                alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.cancel();
                    }
                });
                alert.show();
            }
            else
            {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle("Terdapat Kesalahan Sebagai Berikut : ");
                alert.setMessage(error_message);
                alert.setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.cancel();
                    }
                });

                alert.show();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns 0 for unreadable text so callers can reject it with the same <= 0 test used for a
     * real zero.
     */
    static double parseDoubleOrZero(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * parse throws ParseException only when no number starts the text, such as "" or "abc", and
     * that case becomes 0.
     */
    static double parseOrZero(NumberFormat f, String text) {
        try {
            return f.parse(text).doubleValue();
        } catch (ParseException e) {
            return 0;
        }
    }
}
