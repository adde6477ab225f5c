/*
 * Starts BrowserActivity under Robolectric with a url extra and checks the views it puts in the
 * content frame. The test expects a WebView loading the url, a loading overlay that hides when the
 * page finishes, and a back button that closes the activity. It also expects an empty url to leave
 * the frame with no children.
 */
package com.mellador.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mellador.common.activity.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    private BrowserActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class).putExtra("url", url);
        // setup drives the activity through create, start and resume, so its views exist when the
        // test reads them.
        return Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
    }

    /**
     * The 440dpi qualifier sets the density to 2.75, and the margin check on the back button
     * depends on it.
     */
    @Test
    @Config(qualifiers = "440dpi")
    public void showsThePageUnderAnOverlayWithABackButton() {
        BrowserActivity activity = open("https://p.example/privacy");
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Child order matters: the web view first, then the overlay, then the back button.
        assertEquals(3, content.getChildCount());
        WebView webView = (WebView) content.getChildAt(0);
        View overlay = content.getChildAt(1);
        assertEquals("https://p.example/privacy", shadowOf(webView).getLastLoadedUrl());
        // The page must refuse mixed content, so an https page loads no http parts.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        assertEquals(View.VISIBLE, overlay.getVisibility());

        // onPageFinished is called by hand, because Robolectric's WebView loads nothing and would
        // never call it.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://p.example/privacy");
        assertEquals(View.GONE, overlay.getVisibility());

        ImageView back = (ImageView) content.getChildAt(2);
        // 22 times 2.75 is 60.5. The expected 60 means the fraction is dropped rather than rounded
        // up to 61.
        assertEquals("22 dp at density 2.75", 60, ((FrameLayout.LayoutParams) back.getLayoutParams()).leftMargin);
        back.performClick();
        // The click's finish shows up as isFinishing.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyUrlLeavesThePageBlank() {
        ViewGroup content = open("").findViewById(android.R.id.content);
        // There is no web view, overlay or back button at all.
        assertEquals(0, content.getChildCount());
    }
}
