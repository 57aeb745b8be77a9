package androidx.appcompat.app;

import android.os.Bundle;
import android.webkit.WebView;

/** Shows the online page whose address the caller passes in the "url" extra. */
public class PrivacyOnLineActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
