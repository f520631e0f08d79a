/*
 * Checks that WebViewActivity.startActivity puts a URL into an intent that makes the web screen's
 * WebView load exactly that URL when the screen is built from it. HomeActivity serves only as the
 * starting context whose queued intent is taken.
 */
package cn.ar365.artime.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import cn.ar365.artime.R;
import cn.ar365.artime.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    @Before
    public void setUp() {
        TestHost.setUp();
    }

    @Test
    public void showsTheGivenPage() {
        Activity from = Robolectric.buildActivity(HomeActivity.class).setup().get();
        WebViewActivity.startActivity(from, "http://www.company.example/");
        Intent intent = shadowOf(from).getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("http://www.company.example/", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
