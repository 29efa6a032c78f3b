package com.bellavik.minutriologa;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bellavik.minutriologa.adapters.FragmentListPagerAdapter;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TabsTest extends AppTest {

    @Test
    public void tipsShowOnePageATipAndStopAtTheEnds() {
        launch();
        selectTab(1);
        ViewPager pager = (ViewPager) current().getView().findViewById(R.id.tipsViewPager);
        String[] tips = activity.getResources().getStringArray(R.array.tips);
        // One pager page per string of R.array.tips.
        assertEquals(tips.length, pager.getAdapter().getCount());
        View next = current().getView().findViewById(R.id.tipsNextButton);
        View back = current().getView().findViewById(R.id.tipsBackButton);
        // Back on the first page stays at 0.
        back.performClick();
        assertEquals(0, pager.getCurrentItem());
        next.performClick();
        // idle() lets the pager build the next page's view before it is read.
        idle();
        View page = ((FragmentListPagerAdapter) pager.getAdapter()).getItem(1).getView();
        // The number shown is one-based: page index 1 shows "2".
        assertEquals("2", ((TextView) page.findViewById(R.id.tipNumberTextView)).getText().toString());
        assertEquals(tips[1], ((TextView) page.findViewById(R.id.tipTextView)).getText().toString());
        // Two clicks more than there are tips still end on the last index, tips.length - 1.
        for (int i = 0; i < tips.length + 2; i++)
            next.performClick();
        assertEquals(tips.length - 1, pager.getCurrentItem());
        back.performClick();
        assertEquals(tips.length - 2, pager.getCurrentItem());
    }

    @Test
    public void usOpensTheShopAndEachNetworkAndUpReturns() {
        launch();
        selectTab(4);
        int[] buttons = {R.id.shopButton, R.id.facebookButton, R.id.twitterButton, R.id.instagramButton,
                R.id.pinterestButton, R.id.youtubeButton};
        String[] addresses = {APIURL.SHOPIFY, APIURL.FACEBOOK, APIURL.TWITTER, APIURL.INSTAGRAM,
                APIURL.PINTEREST, APIURL.YOUTUBE};
        for (int i = 0; i < buttons.length; i++) {
            current().getView().findViewById(buttons[i]).performClick();
            assertTrue(current() instanceof SocialNetworksFragment);
            WebView web = (WebView) current().getView().findViewById(R.id.socialNetworkWebView);
            assertEquals(addresses[i], shadowOf(web).getLastLoadedUrl());
            // Up returns to AboutUsFragment with tab 4 still selected, ready for the next button.
            activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
            assertTrue(current() instanceof AboutUsFragment);
            assertEquals(4, activity.tabLayout.getSelectedTabPosition());
        }
        current().getView().findViewById(R.id.instagramButton).performClick();
        WebView web = (WebView) current().getView().findViewById(R.id.socialNetworkWebView);
        // An ordinary https link returns false, so the webview loads it itself.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.instagram.com/p/1"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "intent://instagram.com/_u/cuenta/"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://instagram.com/_u/cuenta/", intent.getDataString());
        // A link that no installed app opens leaves the page as it is
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "fb://page/100"));
    }

    @Test
    public void backKeyLeavesANewsDetailAndMarksTheTab() throws Exception {
        launch();
        ListView list = (ListView) activity.findViewById(R.id.newsListView);
        waitFor(() -> list.getCount() == 3);
        list.performItemClick(null, 1, 1);
        assertTrue(current() instanceof NewsDetailFragment);
        activity.onBackPressed();
        assertTrue(current() instanceof NewsFragment);
        assertEquals(0, activity.tabLayout.getSelectedTabPosition());
        // Back popped the detail off the back stack, leaving it empty with tab 0 marked.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void subscribeDialogOpensAtTheSeventyFifthTabAndChecksTheEmail() throws Exception {
        launch();
        // 74 selections alternating tabs 1 and 4, so each is a change from the one before;
        // selectTab(2) below is the 75th.
        for (int i = 1; i < 75; i++)
            selectTab(i % 2 == 1 ? 1 : 4);
        // The newest alert dialog so far has no email field, so the subscribe dialog hasn't opened
        // yet.
        assertNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.emailEditText));
        selectTab(2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        EditText email = (EditText) dialog.findViewById(R.id.emailEditText);
        View subscribe = dialog.findViewById(R.id.subscribeButton);

        // An address of only spaces counts as empty.
        email.setText("  ");
        subscribe.performClick();
        assertEquals(activity.getString(R.string.message_empy), warning());
        // An address with no dot and domain ending gets the invalid-address message, and the
        // dialog stays open.
        email.setText("ana@correo");
        subscribe.performClick();
        assertEquals(activity.getString(R.string.message_invalid_email), warning());
        assertTrue(dialog.isShowing());

        email.setText("ana@correo.com");
        subscribe.performClick();
        waitFor(() -> !dialog.isShowing());
        assertTrue(server.subscribers.contains("ana@correo.com"));
        assertEquals("¡Gracias por suscribirte!", warning());
    }
}
