/*
 * Checks the news tab against the Host feed. It covers merging stored push items into the feed by
 * time and the connection notice when the server is down. It also covers paging that fetches each
 * page once, the detail screen's link, picture and share, and push messages arriving by service or
 * by launch intent. list and messages read the list view and the NewsFragment's loaded items,
 * which differ while the list shows an extra row.
 */
package com.bellavik.minutriologa;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellavik.TinyDB;
import com.bellavik.minutriologa.models.News;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewsTest extends AppTest {

    ListView list() {
        return (ListView) activity.findViewById(R.id.newsListView);
    }

    List<String> messages() {
        List<String> messages = new ArrayList<>();
        // Read from the fragment's news list, not from the adapter, so the extra paging row is not
        // counted.
        for (News n : ((NewsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)).news)
            messages.add(n.message);
        return messages;
    }

    @Test
    public void feedIsMergedWithStoredPushItemsNewestFirstWithPictures() throws Exception {
        ArrayList<News> stored = new ArrayList<>();
        // A stored push item timed between the second and the third post, so it must land second
        // in the merged list.
        stored.add(new News(null, "2026-12-06T10:00:00+0000", "Push guardado", null, null, "Push", null));
        new TinyDB(RuntimeEnvironment.getApplication()).putObject(APIURL.NEWS, stored);
        launch();
        waitFor(() -> list().getCount() == 4);
        assertEquals(List.of("Tres", "Push guardado", "Dos", "Uno"), messages());
        assertEquals(View.GONE, activity.findViewById(R.id.internetConectionNewLayout).getVisibility());

        // Binds the last row, the oldest post and the only one with a picture, then waits for its
        // download to set a bitmap.
        View last = list().getAdapter().getView(3, null, list());
        assertEquals("Uno", ((TextView) last.findViewById(R.id.newsTitleTextView)).getText().toString());
        assertFalse(((TextView) last.findViewById(R.id.newsDateTextView)).getText().toString().isEmpty());
        ImageView picture = (ImageView) last.findViewById(R.id.newsImageView);
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void noAnswerShowsTheConnectionNoticeAndTheStoredPushItems() throws Exception {
        ArrayList<News> stored = new ArrayList<>();
        stored.add(new News(null, "2026-12-06T10:00:00+0000", "Push guardado", null, null, "Push", null));
        new TinyDB(RuntimeEnvironment.getApplication()).putObject(APIURL.NEWS, stored);
        // Stopping the server before launch makes the feed request fail.
        server.stop();
        launch();
        waitFor(() -> activity.findViewById(R.id.internetConectionNewLayout).getVisibility() == View.VISIBLE);
        assertEquals(1, list().getCount());
        // The notice sits above the list instead of covering its first row.
        assertTrue(list().getTop() >= activity.findViewById(R.id.internetConectionNewLayout).getBottom());
    }

    @Test
    public void pagingFetchesEachPageOnceAndDropsTheExtraRowAtTheEnd() throws Exception {
        server.stop();
        // Restarted with 1 in place of 10, so the later posts are asked for at offset 1 and then
        // at offset 2.
        server = Host.start(FEED, 1);
        // The list is hidden before its first layout, so no row is bound before the test binds it
        controller = Robolectric.buildActivity(MainActivity.class).create().start().postCreate(null).resume();
        activity = controller.get();
        list().setVisibility(View.GONE);
        controller.visible();
        // One post plus the extra row that asks for the next page.
        waitFor(() -> list().getCount() == 2);
        // The extra row is bound twice (a scroll, a layout pass) before its page arrives
        list().getAdapter().getView(1, null, list());
        list().getAdapter().getView(1, null, list());
        list().setVisibility(View.VISIBLE);
        // Done when all three posts are loaded and the extra row is gone.
        waitFor(() -> messages().size() >= 3 && list().getCount() == messages().size());
        // The pause gives any duplicate request time to reach the server before the counts are
        // read.
        Thread.sleep(500);
        idle();
        assertEquals(List.of("Tres", "Dos", "Uno"), messages());
        assertEquals(3, list().getCount());
        // The trailing & keeps offset=1 from also matching a longer number.
        assertEquals(1, server.requests.stream().filter(r -> r.contains("offset=1&")).count());
        assertEquals(1, server.requests.stream().filter(r -> r.contains("offset=2&")).count());
    }

    @Test
    public void detailShowsTheItemOpensLinkPictureAndShare() throws Exception {
        launch();
        waitFor(() -> list().getCount() == 3);
        // Row 0 is the newest post, the one with a link.
        list().performItemClick(null, 0, 0);
        NewsDetailFragment detail = (NewsDetailFragment) current();
        View view = detail.getView();
        assertEquals("Tres", ((TextView) view.findViewById(R.id.newsTitleTextView)).getText().toString());
        assertFalse(((TextView) view.findViewById(R.id.newsDateTextView)).getText().toString().isEmpty());

        view.findViewById(R.id.newsLinkTextView).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://recetas.example.com/3", browser.getDataString());

        view.findViewById(R.id.newsImageView).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        detail.onOptionsItemSelected(new RoboMenuItem(R.id.action_social_share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text is the post's Facebook address built from its id: 100_3 becomes page 100,
        // post 3.
        assertEquals("https://www.facebook.com/100/posts/3", share.getStringExtra(Intent.EXTRA_TEXT));

        // Recreating the activity with the detail on screen must not throw.
        controller.recreate();
        idle();
    }

    @Test
    public void pushMessageIsStoredAndShownWhileVisible() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // A zone away from UTC, so a wrong offset in the stored time puts it hours off and fails
        // the one-minute check.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Mexico_City"));
        try {
            launch();
            waitFor(() -> list().getCount() == 3);
            MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
            // Calls the service directly; idle then delivers its broadcast to the activity.
            service.onMessageReceived(new RemoteMessage.Builder("sender@gcm.googleapis.com").addData("clave", "Hola").build());
            idle();
            assertTrue(messages().contains("Hola"));
            ArrayList<?> stored = (ArrayList<?>) new TinyDB(activity).getObject(APIURL.NEWS, ArrayList.class);
            assertEquals(1, stored.size());
            // Stamped with the moment it arrived, in the feed's form
            String time = (String) ((Map<?, ?>) stored.get(0)).get("createdTime");
            long at = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).parse(time).getTime();
            assertTrue(Math.abs(System.currentTimeMillis() - at) < 60000);
        } finally {
            // The default zone is global to the JVM, so it is restored for the other tests.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void launchIntentStoresOnlyANonEmptyClave() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("clave", "");
        // An empty clave must store nothing: no news list exists afterwards.
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        TinyDB tinyDB = new TinyDB(RuntimeEnvironment.getApplication());
        assertEquals(null, tinyDB.getObject(APIURL.NEWS, ArrayList.class));
        intent.putExtra("clave", "Desde la notificación");
        // Recreating the activity with the same intent must not store the message a second time.
        Robolectric.buildActivity(MainActivity.class, intent).setup().recreate();
        assertEquals(1, ((ArrayList<?>) tinyDB.getObject(APIURL.NEWS, ArrayList.class)).size());
    }
}
