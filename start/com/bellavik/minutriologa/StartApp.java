package com.bellavik.minutriologa;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import stub.StubServer;

/**
 * The start: Robolectric is the Android host here. Launches MainActivity against the stand-in
 * server's sample feed, prints what the screen shows and writes it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        File data = new File(System.getProperty("stub.data"));
        StubServer server = Host.start(new String(Files.readAllBytes(new File(data, "feed.json").toPath()), "UTF-8"), 5);
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.newsListView);
        // After the first rows, the sleep gives other threads a second to post, and waitFor with
        // an always-true condition idles the main looper once so that work is applied.
        Host.waitFor(() -> list.getCount() > 0);
        Thread.sleep(1000);
        Host.waitFor(() -> true);

        System.out.println("Action bar: " + activity.getSupportActionBar().getTitle());
        TabLayout tabs = activity.tabLayout;
        for (int i = 0; i < tabs.getTabCount(); i++)
            System.out.println("Tab " + i + ": " + tabs.getTabAt(i).getText() + (tabs.getTabAt(i).isSelected() ? " (selected)" : ""));
        // getChildCount counts only rows laid out on screen, not every post of the feed.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("Row " + i + ": " + ((TextView) row.findViewById(R.id.newsDateTextView)).getText()
                    + " | " + ((TextView) row.findViewById(R.id.newsTitleTextView)).getText());
        }

        View decor = activity.getWindow().getDecorView();
        // At mdpi one dp is one pixel, so the bitmap is at most 360 by 640 pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and target must exist for the stream to
        // open.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
        server.stop();
    }
}
