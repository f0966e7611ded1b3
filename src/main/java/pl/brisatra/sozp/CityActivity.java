package pl.brisatra.sozp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.brisatra.sozp.core.CityAdapter;
import pl.brisatra.sozp.core.HttpConnect;
import pl.brisatra.sozp.core.WebServiceResponseListener;

/**
 * Lists places from the sensor list API; tapping one opens sensorActivity filtered to that place's
 * key.
 */
public class CityActivity extends AppCompatActivity implements WebServiceResponseListener {

    ListView citiesListView;
    ProgressBar progressBar;

    // kiedy system otworzy aktywność ta metoda się uruchomi
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);

        // ProgressBar, która może się pojawić podczas ładowania danych z API
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // HttpConnect odpowiada w preformowanie zapytań do API
        HttpConnect httpConnect = new HttpConnect(this);
        // The request starts before the list view and click listener are set up, so the response
        // may arrive early; OnResponseListener looks the list view up again itself.
        httpConnect.execute("http://www.airsensors.example/sensor_list/");

        // Znalezienie obiektu ListView
        citiesListView = (ListView) findViewById(R.id.listViewCities);
        citiesListView.setClickable(true);

        // Ustawienie OnItemClickListener żeby obsłużyć kliknięcie na pozycje na liście
        citiesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Pobranie pary (ID miejscowości, nazwa) z tej pozycji na liście
                Map.Entry<String, String> city = (Map.Entry) citiesListView.getItemAtPosition(position);

                // Otworzenie kolejnej activity - tu jesteśmy w CityActivity i przechodzimy do sensorActivity
                Intent intent = new Intent(getApplicationContext(), sensorActivity.class);

                // Zostawiamy / przekazujemy wiadomość że chcemy przejść z CityActivity do sensorActivity dla miasta
                // Value to wartość która wraz z kluczem pobrana za pomocą getExtras w sensorActivity
                intent.putExtra("type", "city");
                // The key passed on is the JSON key of the place, which sensorActivity compares
                // against each top-level key to filter sensors.
                intent.putExtra("value", city.getKey());

                // funkcja która uruchamia nam kolejną activity
                startActivity(intent);
            }
        });
    }

    // kiedy to zapytanie się skończy wykona się ta metoda
    // response - obiekt z JSONem który zwróciło API
    public void OnResponseListener(JSONObject response) {
        // znalezienie naszej listViewCities w pliku activity_city.xml
        citiesListView = (ListView) findViewById(R.id.listViewCities);

        // Stworzenie nowej liniowej tablicy HashMap która zachowuje odpowiednio kolejność (tam gdzie nie chcemy sortowania)
        final LinkedHashMap<String, String> citiesHash = new LinkedHashMap<String, String>(1);

        // Pobranie wszystkich kluczy z JSONa
        Iterator<String> keys = response.keys();

        // Iterowanie po kluczach tablicy JSONa
        while(keys.hasNext() ) {
            // Top-level keys of the response are used as place IDs; each value must be an object
            // with "name" and "values".
            String dynamicKey = keys.next(); // ID miejscowości

            // A malformed entry is logged and skipped, so one bad place does not empty the whole
            // list.
            try {
                // wyciągnięcie obiektu miejscowości po kluczu, z polami 'values', 'id' i 'name'
                JSONObject city = response.getJSONObject(dynamicKey);

                // W tablicy city pobieramy nazwę miejscowości
                String name = (String) city.get("name");

                // Zmienna values (tablica JSON) pobiera klucz values
                JSONArray values = city.getJSONArray("values");

                // Jeśli w odpowiedzi mamy jakieś wartości to dodaj je do tablicy miast
                if (!(values.length() <= 0)) {
                    // Places with an empty "values" array are left out, so every listed place has
                    // at least one sensor.
                    citiesHash.put(dynamicKey, name);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // wykonanie funkcji która bezpośrednio zmienia UI zgłasza prośbę do głównego wątku
        runOnUiThread(new Runnable() {
            // The callback may run off the main thread, so adapter and progress bar changes are
            // posted to it.
            public void run() {

                // Zainicjalizowanie CityAdapter tablicą miast stworzoną w pętli
                CityAdapter adapter = new CityAdapter(citiesHash);

                citiesListView.setAdapter(adapter);
                // The progress bar is hidden only here; if no response arrives it stays visible.
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }
    
}
