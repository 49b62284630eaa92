/*
 * Drives WebActivity's WebView through its shadow: the page loaded from the URL extra, links kept
 * inside the view, title and progress updates, the back key walking history, and a download that
 * first asks for storage permission. Robolectric's WebView neither fetches pages nor keeps
 * history, so the tests call the WebViewClient and WebChromeClient themselves and push history
 * entries by hand.
 */
package fenvazo.gukena.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.livestream.radiomaisha.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowWebView;

public class WebActivityTest extends AppTest {

    /**
     * Never fetched: the shadow WebView only records the URLs it is asked to load.
     */
    private static final String HOME = "http://localhost:8000/";

    private static WebActivity open() {
        // WebActivity reads the page to open from the "URL" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("URL", HOME);
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    @Test
    public void loadsThePageAndItsLinksInsideAndBackWalksTheHistory() {
        WebActivity activity = open();
        WebView web = activity.findViewById(R.id.webView);
        ShadowWebView page = shadowOf(web);
        TextView url = activity.findViewById(R.id.webviewUrl);
        assertEquals(HOME, page.getLastLoadedUrl());
        assertEquals(HOME, url.getText().toString());
        // The shadow keeps history only through such pushes, which lets canGoBack and goBack work
        // later.
        page.pushEntryToHistory(HOME);

        // True means the activity loads the link in its own WebView instead of handing it to
        // another app.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(web, HOME + "news"));
        assertEquals(HOME + "news", page.getLastLoadedUrl());
        assertEquals(HOME + "news", url.getText().toString());
        page.pushEntryToHistory(HOME + "news");
        page.getWebChromeClient().onReceivedTitle(web, "News");
        assertEquals("News", ((TextView) activity.findViewById(R.id.webviewTitle)).getText().toString());
        // At 100 percent the progress bar is hidden.
        page.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar2).getVisibility());

        activity.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // After one goBack only HOME is left in history, so this back press finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadAsksForStorageThenQueuesTheFile() {
        WebActivity activity = open();
        WebView web = activity.findViewById(R.id.webView);
        String file = HOME + "show.mp3";
        // The arguments are URL, user agent, content disposition, MIME type and a length of 10
        // bytes.
        shadowOf(web).getDownloadListener().onDownloadStart(file, "agent", "attachment; filename=show.mp3", "audio/mpeg", 10);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        // Nothing is queued until the permission request is answered.
        assertEquals(0, downloads.getRequestCount());

        // Answers the request as granted, as the system dialog would.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request queued = downloads.getRequest(0);
        assertEquals(file, shadowOf(queued).getUri().toString());
        // The file is saved under its own name, show.mp3.
        assertTrue(shadowOf(queued).getDestination().toString().endsWith("/show.mp3"));
    }
}
