/*
 * Shows one News item with its picture, formatted date, message and optional link. The user can
 * open the link in a browser, enlarge the picture in a dialog or, for items from "Facebook", share
 * a post URL built from the item's id. news must be set before onCreateView, which reads it
 * straight away; it is saved under "news" in onSaveInstanceState and restored from there after
 * recreation. Pictures come back through ImageCache callbacks that set the image views.
 */
package com.bellavik.minutriologa;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellavik.async.ImageCache;
import com.bellavik.minutriologa.models.News;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NewsDetailFragment extends Fragment {

    News news;
    TextView dateTextView, titleTextView, linkTextView;
    ImageView image;
    Typeface type, typeb;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onStart(){
        super.onStart();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // A saved copy replaces the field only when present and non-null; otherwise the value set
        // by the caller stays.
        if (savedInstanceState != null) {
            News savedNews = savedInstanceState.getParcelable("news");
            if (savedNews != null) {
                this.news = savedNews;
            }
        }

        type = Typeface.createFromAsset(getActivity().getAssets(),"fonts/kalinga.ttf");

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_news_detail, container, false);

        image = (ImageView)view.findViewById(R.id.newsImageView);
        dateTextView = (TextView)view.findViewById(R.id.newsDateTextView);
        titleTextView = (TextView)view.findViewById(R.id.newsTitleTextView);
        linkTextView = (TextView)view.findViewById(R.id.newsLinkTextView);

        dateTextView.setTypeface(type);
        titleTextView.setTypeface(type);
        linkTextView.setTypeface(type);

        // Loads only a non-empty fullPicture, and any exception leaves the image view empty.
        try {
            if(news.fullPicture != null && !news.fullPicture.isEmpty()){
                ImageCache.getImage(news.fullPicture, new ImageCache.OnResponseListener() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        image.setImageBitmap(bitmap);
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            // dateToFormat returns "" on a parse failure, and any other exception, such as a null
            // createdTime, also gives empty text.
            dateTextView.setText(dateToFormat(news.createdTime));
        }catch (Exception e){
            dateTextView.setText("");
        }

        titleTextView.setText(news.message);

        // A link counts only if it is non-null and non-empty; an inactive link is disabled and
        // INVISIBLE, so it keeps its layout space.
        boolean linkActive = !(news.link == null || news.link.isEmpty());

        linkTextView.setEnabled(linkActive);
        if (!linkActive){
            linkTextView.setVisibility(View.INVISIBLE);
        }

        linkTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Checks the link again, and exceptions such as having no app for the intent
                    // are caught and printed.
                    if(news.link != null && !news.link.isEmpty()){
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(news.link));
                        startActivity(browserIntent);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImage();
            }
        });

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // The share item exists only for items whose origin is exactly "Facebook".
        if (news.origin.equals("Facebook")) {
            menuInflater.inflate(R.menu.menu_social_share, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_social_share) {

            String[] post = news.id.split("_");
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_TEXT, "https://www.facebook.com/" + post[0] + "/posts/" + post[1]);

            Bundle bundle = new Bundle();
            bundle.putString(AnalyticsEvents.valueUrl,"https://www.facebook.com/" + post[0] + "/posts/" + post[1]);
            FirebaseAnalytics.getInstance(getActivity()).logEvent(AnalyticsEvents.shareNew,bundle);

            startActivity(Intent.createChooser(i, "Share"));

        }else{
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    String dateToFormat(String dateToParse){
        String finalDate = "";

        try{
            // Expects a timestamp with a numeric zone offset such as +0000, parsed in the US
            // locale.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US); //date formatter for the first format
            Date date = df.parse(dateToParse); //Parse the string date to Date object
            String pattern = "MMMM dd, yyyy";
            // The fallback is month name, day and year in that order; from API 18 the device
            // locale picks its own best ordering of those fields.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                pattern = android.text.format.DateFormat.getBestDateTimePattern(Locale.getDefault(), "MMMMddyyyy");
            }
            df = new SimpleDateFormat(pattern, Locale.getDefault()); //data formatter for the second format
            finalDate = df.format(date); //format the date now
        }
        catch (ParseException e){
        }

        return finalDate;
    }

    void openImage(){
        // A null fullPicture still shows the dialog, just without a picture.
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_see_image);

        final ImageView imagenNoticia = (ImageView)dialog.findViewById(R.id.dialogNewDetailImage);
        if (news.fullPicture !=null){
            ImageCache.getImage(news.fullPicture, new ImageCache.OnResponseListener() {
                @Override
                public void onResponse(Bitmap bitmap) {
                    imagenNoticia.setImageBitmap(bitmap);
                }
            });
        }

        dialog.show();
    }
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Stored so a recreated fragment can restore news in onCreateView.
        savedInstanceState.putParcelable("news", news);
    }
}
