package ru.dalnedor.otf;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opens the bank's payment page of the "urlPaymentPage" extra. The bank sends a paid order on to
 * an address ending in "/success"; only then does the screen end with RESULT_OK.
 */
public class PaymentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (url.endsWith("/success")) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        webView.loadUrl(getIntent().getStringExtra("urlPaymentPage"));
    }
}
