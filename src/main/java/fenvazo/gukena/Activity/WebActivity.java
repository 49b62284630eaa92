/*
 * Shows the page named by the "URL" extra in a WebView with JavaScript on, keeps every followed
 * link inside the same view and shows the current address and page title in the toolbar. Downloads
 * started by a page go to the system DownloadManager and are saved in the public Downloads folder.
 * On Android 6 and up without storage write permission, the download details wait in fields while
 * permission is requested with code 112, and onRequestPermissionsResult starts the download once
 * granted.
 */
package fenvazo.gukena.Activity;

import android.Manifest;
import android.app.DownloadManager;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.livestream.radiomaisha.R;

import common.app.config.AppConfig;

public class WebActivity extends AppCompatActivity {

    private WebView webView;
    private TextView titleView, urlView;

    /**
     * Hold the last download request, so the permission callback can start it later.
     */
    private String downloadUrl, downloadContentDisposition, downloadMimeType;

    String url;

    /**
     * The file name comes from the stored fields, not the parameter, so onDownloadStart must fill
     * them first. Completion shows a system notification.
     */
    private void startDownload(String downloadUrl){
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        String fileName = URLUtil.guessFileName(this.downloadUrl, this.downloadContentDisposition, this.downloadMimeType);
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        downloadManager.enqueue(request);
    }

    private void applyTheme(int theme) {
        setTheme(theme);
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first and leaves the activity only when there is none.
        if (webView.canGoBack()) webView.goBack();
        else super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate, so the views inflated below pick it up.
        applyTheme(AppConfig.nightMode ? R.style.AppTheme2 : R.style.AppTheme);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web);

        if (getIntent() != null) {
            getIntent().getStringExtra("title");
            url = getIntent().getStringExtra("URL");
        }

        Toolbar toolbar = findViewById(R.id.webviewToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");

        titleView = findViewById(R.id.webviewTitle);
        urlView = findViewById(R.id.webviewUrl);
        urlView.setText(url);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebActivity.this.finish();
            }
        });

        final ProgressBar progressBar = findViewById(R.id.progressBar2);
        webView = findViewById(R.id.webView);
        webView.setWebViewClient(new LinkWebViewClient());
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                downloadUrl = url;
                downloadContentDisposition = contentDisposition;
                downloadMimeType = mimeType;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 112);
                }else startDownload(url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar hides once loading reaches 100 and reappears when a new load starts.
                progressBar.setVisibility(newProgress == 100 ? View.GONE: View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String webTitle) {
                super.onReceivedTitle(view, webTitle);
                // Empty titles are ignored, so the previous title stays shown.
                if (!TextUtils.isEmpty(webTitle)) {
                    titleView.setText(webTitle);
                    titleView.setSelected(true);
                }
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }

    /**
     * Returning true after loading the URL itself keeps every link in this WebView and updates the
     * shown address on each navigation.
     */
    private class LinkWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            urlView.setText(url);
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 112) {
            // If permission is denied, nothing is downloaded.
            if (grantResults.length > 0&& grantResults[0] == PackageManager.PERMISSION_GRANTED) startDownload(downloadUrl);
        }
    }
}
