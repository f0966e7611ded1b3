package pl.brisatra.sozp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

/**
 * Shows a sensor's web page; the "value" extra is its path on the sensor API's site.
 */
public class WebActivity extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        // The extra is appended unescaped; without a "value" extra the page path becomes the text
        // "null".
        webView = (WebView) findViewById(R.id.webView);
        // e.g. sensor_view?pst=12&sensor=pm10, as sensorActivity sends it
        webView.loadUrl("http://www.airsensors.example/" + getIntent().getStringExtra("value"));
    }
}
