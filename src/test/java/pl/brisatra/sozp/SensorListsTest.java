/*
 * Runs the place and sensor list screens against SensorApi on a local port, with the JVM proxy
 * settings sending their requests for the sensor API's host there. Tests wait for queued
 * HttpConnect tasks and the main looper, then read rows as adapter entry values and tap them to
 * check the intent started.
 */
package pl.brisatra.sozp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import airsensors.SensorApi;
import pl.brisatra.sozp.core.HttpConnect;

/** The place and sensor lists against the stand-in sensor API in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class SensorListsTest {

    static final String API = "http://www.airsensors.example/";
    HttpServer api;

    @Before
    public void startApi() throws Exception {
        // SensorApi binds port 0, so each test gets a fresh free port and the proxy port is set
        // again from it.
        api = SensorApi.start("stubs/sensors.tsv");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(api.getAddress().getPort()));
    }

    @After
    public void stopApi() {
        api.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    // Starts the activity and waits until its request is answered
    <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    // HttpConnect tasks run one after another: when this one is done, those before it are too
    static void settle() throws Exception {
        // The ten-second limit makes a stuck request fail the test with a TimeoutException instead
        // of hanging it.
        FutureTask<Void> done = new FutureTask<Void>(() -> { }, null);
        AsyncTask.SERIAL_EXECUTOR.execute(done);
        done.get(10, TimeUnit.SECONDS);
        // Then runs what was posted to the main looper meanwhile, so view changes made on the UI
        // thread are done before any assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> rows(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.listViewCities);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each item is read as a Map.Entry and its value taken as the row text, as CityAdapter
            // shows it.
            rows.add(((Map.Entry<?, ?>) list.getItemAtPosition(i)).getValue().toString());
        }
        return rows;
    }

    static Intent tap(Activity activity, String row) {
        ListView list = (ListView) activity.findViewById(R.id.listViewCities);
        int position = rows(activity).indexOf(row);
        // The position doubles as the id, matching CityAdapter.getItemId; the intent the click
        // starts is returned.
        list.performItemClick(null, position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void placesWithSensorsListInOrderAndOpenTheirSensors() throws Exception {
        CityActivity activity = open(CityActivity.class, null);

        assertEquals(Arrays.asList("Warszawa", "Kraków", "Łódź"), rows(activity));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressBar).getVisibility());

        Intent intent = tap(activity, "Kraków");
        assertEquals(sensorActivity.class.getName(), intent.getComponent().getClassName());
        // The extras carry the place's key, not its shown name.
        assertEquals("city", intent.getStringExtra("type"));
        assertEquals("krakow", intent.getStringExtra("value"));
    }

    @Test
    public void sensorsOfAllPlacesOrOneAndTheirPage() throws Exception {
        sensorActivity all = open(sensorActivity.class, null);
        // Compared as sets, so only which sensors are listed is checked, not their order.
        assertEquals(new HashSet<String>(Arrays.asList("Warszawa, NO2 Marszałkowska", "Kraków, PM10 Aleje",
                "Kraków, PM2.5 Aleje", "Łódź, O3 Piotrkowska")), new HashSet<String>(rows(all)));

        Intent krakow = new Intent(RuntimeEnvironment.getApplication(), sensorActivity.class).putExtra("value", "krakow");
        sensorActivity one = open(sensorActivity.class, krakow);
        assertEquals(new HashSet<String>(Arrays.asList("Kraków, PM10 Aleje", "Kraków, PM2.5 Aleje")), new HashSet<String>(rows(one)));

        Intent intent = tap(one, "Kraków, PM10 Aleje");
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        // WebActivity appends this to its base URL; SensorApi matches pst to a place id and sensor
        // to a sensor key.
        assertEquals("sensor_view?pst=12&sensor=pm10", intent.getStringExtra("value"));
    }

    @Test
    public void badEntriesAreSkippedAndFailedRequestsLeaveTheBar() throws Exception {
        // A place without "name" is left out of both lists; the others still list
        JSONObject response = new JSONObject("{\"a\": {\"id\": \"1\", \"values\": [{\"name\": \"PM10\", \"key\": \"pm10\"}]},"
                + " \"b\": {\"id\": \"2\", \"name\": \"B\", \"values\": [{\"name\": \"PM10\", \"key\": \"pm10\"}]}}");
        CityActivity places = open(CityActivity.class, null);
        places.OnResponseListener(response);
        sensorActivity sensors = open(sensorActivity.class, null);
        sensors.OnResponseListener(response);
        // The lists must show this response rather than the one loaded by open, which lists places
        // not in it.
        settle();
        assertEquals(Arrays.asList("B"), rows(places));
        assertEquals(Arrays.asList("B, PM10"), rows(sensors));

        // A refused request, a 404 and an HTML page where JSON is awaited never reach the listener
        api.stop(0);
        // With the server stopped the connection is refused; open still returns once that failed
        // task is done.
        sensorActivity waiting = open(sensorActivity.class, null);
        startApi();
        // No row has sensor key none, so SensorApi answers 404 and getInputStream throws; get()
        // waits for the task.
        new HttpConnect(waiting).execute(API + "sensor_view?pst=12&sensor=none").get();
        // This one is 200 but text/html, so building a JSONObject from it throws.
        new HttpConnect(waiting).execute(API + "sensor_view?pst=12&sensor=pm10").get();
        settle();
        // No adapter was ever set and the bar still shows, so none of the three failures reached
        // the listener.
        assertNull(((ListView) waiting.findViewById(R.id.listViewCities)).getAdapter());
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.progressBar).getVisibility());
    }
}
