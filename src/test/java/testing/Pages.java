/*
 * Shadows WebView.loadUrl so that, after the usual shadow handling, each view asked to load is
 * appended to one static list shared by all tests; the copy-on-write list tolerates reads during
 * appends.
 */
package testing;

import android.webkit.WebView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Robolectric's WebView, remembering which views were asked to load a page. */
@Implements(WebView.class)
public class Pages extends ShadowWebView {
    public static final List<WebView> loading = new CopyOnWriteArrayList<>();

    @Implementation
    protected void loadUrl(String url) {
        super.loadUrl(url);
        loading.add((WebView) realView);
    }
}
