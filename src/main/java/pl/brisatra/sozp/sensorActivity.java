package pl.brisatra.sozp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.brisatra.sozp.core.CityAdapter;
import pl.brisatra.sozp.core.HttpConnect;
import pl.brisatra.sozp.core.WebServiceResponseListener;

/**
 * Lists sensors, optionally limited to one place whose key arrives in the "value" extra, and opens
 * WebActivity for the chosen sensor.
 */
public class sensorActivity extends AppCompatActivity implements WebServiceResponseListener {

    ListView sensorsListView;
    String cityKey;
    ProgressBar progressBar;

    // kiedy system otworzy aktywność ta metoda się uruchomi
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the city layout, so the same list and progress bar IDs are looked up.
        setContentView(R.layout.activity_city);

        // ProgressBar, która może się pojawić podczas ładowania danych z API
        progressBar = (ProgressBar) findViewById(R.id.progressBar);


        // Jeśli z wcześniejszej activity coś przekazaliśmy
        // (tak działa za kulisami przejście z view na view)
        // to tu jakby "pobieramy" - odbieramy ten request
        Bundle extras = getIntent().getExtras();
        // Without extras cityKey stays null, which the filter treats as "all places".
        if (extras != null) {

            // Przekazaliśmy coś jako value - coś, ze wstawiliśmy jako wartość
            cityKey = extras.getString("value");
        }

        // HttpConnect odpowiada w preformowanie zapytań do API
        HttpConnect httpConnect = new HttpConnect(this);
        // Fetches the same list as CityActivity; filtering happens locally, not on the server.
        httpConnect.execute("http://www.airsensors.example/sensor_list/");
        // Znalezienie obiektu ListView
        sensorsListView = (ListView) findViewById(R.id.listViewCities);
        sensorsListView.setClickable(true);

        // Ustawienie OnItemClickListener żeby obsłużyć kliknięcie na pozycje na liście
        sensorsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Pobranie pary (adres czujnika, nazwa) z tej pozycji na liście
                Map.Entry<String, String> sensor = (Map.Entry) sensorsListView.getItemAtPosition(position);

                // Otworzenie kolejnej activity - tu jesteśmy w sensorActivity i przechodzimy do WebActivity
                Intent intent = new Intent(getApplicationContext(), WebActivity.class);

                // Jeśli klucz zawiera 'sensor_view?' to przekazujemy typ "city", w przeciwnym razie "sensor"
                if(sensor.getKey().contains("sensor_view?")) {
                    intent.putExtra("type", "city");
                } else {
                    intent.putExtra("type", "sensor");
                }

                // The key passed on is a relative path such as "sensor_view?pst=12&sensor=abc",
                // built in OnResponseListener.
                intent.putExtra("value", sensor.getKey());

                // funkcja która uruchamia nam kolejną activity
                startActivity(intent);
            }
        });
    }

    // kiedy to zapytanie się skończy wykona się ta metoda
    // response - obiekt z JSONem który zwróciło API
    public void OnResponseListener(JSONObject response) {
        // znalezienie naszej listViewCities w pliku activity_city.xml

        sensorsListView = (ListView) findViewById(R.id.listViewCities);

        // Stworzenie nowej tablicy HashMap na czujniki (bez zachowania kolejności)
        final HashMap<String, String> sensorsHash = new HashMap<String, String>();

        // Pobranie wszystkich kluczy z JSONa
        Iterator<String> keys = response.keys();

        // Iterowanie po kluczach tablicy JSONa
        while(keys.hasNext()) {
            // Here the key is both the place ID and the value compared with cityKey.
            String dynamicKey = keys.next(); // ID miejscowości

            // Missing "id", "name", "key" or a bad array entry drops the rest of that place and is
            // only logged.
            try {
                // wyciągnięcie obiektu miejscowości po kluczu, z polami 'values', 'id' i 'name'
                JSONObject city = response.getJSONObject(dynamicKey);

                // Zmienna values (tablica JSON) pobiera klucz values
                JSONArray values = city.getJSONArray("values");

                // W tablicy city pobieramy nazwę miejscowości
                String name = (String) city.get("name");

                // w tej samej tablicy pobieramy ID
                String post_id = (String) city.get("id");

                // Jeśli w odpowiedzi mamy jakieś wartości to dodaj czujniki do listy
                if(!(values.length() <= 0)) {
                    // Each sensor row needs "name" and "key"; the first missing one ends
                    // processing of this place.
                    for (int i = 0; i < values.length(); ++i) {
                        JSONObject row = values.getJSONObject(i);
                        String sensor_name = row.getString("name");
                        String sensor_key = row.getString("key");

                            // Tutaj filtr, bierzemy tylko czujniki wybranej miejscowości (bez wyboru - wszystkie)
                            if(cityKey == null || cityKey.equals(dynamicKey)) {
                                // Entries use a HashMap, so list order is not kept; a repeated id
                                // and sensor key pair overwrites the earlier label.
                                sensorsHash.put("sensor_view?pst=" + post_id + "&sensor=" + sensor_key, name + ", " + sensor_name);
                            }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // wykonanie funkcji która bezpośrednio zmienia UI zgłasza prośbę do głównego wątku
        runOnUiThread(new Runnable() {
            public void run() {

                // Zainicjalizowanie CityAdapter tablicą czujników stworzoną w pętli
                CityAdapter adapter = new CityAdapter(sensorsHash);

                sensorsListView.setAdapter(adapter);
                // As in CityActivity, the bar is hidden only after a response, including one that
                // yields an empty list.
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }
}
