/*
 * Lets the user pick a country dialing code from a list. onCreate reads an optional preselected
 * code from the intent, builds the country list once from a bundled JSON resource, and hands it
 * with that code to CountryPickerAdapter in a vertical list. Each entry takes its code from the
 * "tel" field and its name from the "iso" field shown in the device's display locale. The list is
 * sorted by name, with the activity itself as the comparator.
 */
package com.lorlemex.keyboard.login.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.login.adapter.CountryPickerAdapter;

import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.activities.BaseActivity;
import com.lorlemex.keyboard.custom.countrypicker.Country;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectCountryCodeActivity extends BaseActivity implements Comparator<Country> {
    private List<Country> allCountries;
    private List<Country> displayedCountries;
    /**
     * Stays empty unless the intent carries selected_country_code.
     */
    String selectedCountryCode = "";

    /**
     * The body runs only while allCountries is null, so the file is parsed once per activity
     * instance.
     */
    private void loadCountries() {
        if (allCountries == null) {
            allCountries = new ArrayList<>();
            //from file
            InputStream stream = getResources().openRawResource(R.raw.countries);
            Writer writer = new StringWriter();
            // Reads in 1024-char chunks. On an IOException, the text read so far is kept and the
            // stream is still closed in finally.
            char[] buffer = new char[1024];
            try {
                Reader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            String jsonStr = writer.toString();
            // Starts empty, so unparsable JSON yields an empty list rather than a crash. Array
            // entries that are not objects are skipped.
            JSONArray jsonArray = new JSONArray();
            try {
                jsonArray = new JSONArray(jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    Country country = new Country();
                    country.setCode(jsonObject.optString("tel"));
                    country.setName(getCountryName(jsonObject.optString("iso")));
                    allCountries.add(country);
                }
            }
            Collections.sort(allCountries, this);
            displayedCountries = new ArrayList<>();
            displayedCountries.addAll(allCountries);
        }
    }

    private String getCountryName(String iso) {
        // getDisplayCountry() with no argument names the country in the default display locale,
        // for example Germany for DE on an English device.
        return new Locale(Locale.getDefault().getDisplayLanguage(), iso).getDisplayCountry().trim();
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        AppCompatImageButton backButton = toolbar.findViewById(R.id.btn_back);
        title.setText(R.string.area_code);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_code_picker);
        setupToolbar();
        RecyclerView recyclerViewCountries = findViewById(R.id.recyclerViewCountries);
        if(getIntent().hasExtra("selected_country_code")){
            selectedCountryCode = getIntent().getStringExtra("selected_country_code");
        }
        loadCountries();
        recyclerViewCountries.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewCountries.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewCountries.setAdapter(new CountryPickerAdapter(this, displayedCountries, selectedCountryCode));
    }

    @Override
    public int compare(Country country, Country country2) {
        return country.getName().compareTo(country2.getName());
    }
}
