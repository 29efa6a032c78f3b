/*
 * Shows a news list that merges posts from a page feed, fetched through the Facebook Graph API,
 * with items stored locally through TinyDB and tagged "Push", sorted by NewsComparator.
 * onCreateView resets the list, binds the shared adapter, starts the feed request and then adds
 * the stored items. The adapter's size can be one larger than the list. That extra row is bound
 * with a null item and calls getPostsPaging, which follows the saved next link and appends the
 * next page. Tapping a row logs an analytics event and pushes a detail fragment onto MainActivity.
 */
package com.bellavik.minutriologa;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellavik.TinyDB;
import com.bellavik.async.AsyncRequestString;
import com.bellavik.async.ImageCache;
import com.bellavik.minutriologa.models.News;
import com.bellavik.minutriologa.models.NewsComparator;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.internal.LinkedTreeMap;
import com.jarroba.listview.ListAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragment extends Fragment {
    ActionBar actionBar;
    Typeface type;
    Typeface typeb;
    MainActivity parent;
    /**
     * Backing list given to the adapter; replaced with an empty list on each onCreateView and then
     * appended to by the feed callbacks, the stored items and addNews.
     */
    ArrayList<News> news;
    ListView newsList;
    RelativeLayout internetLayout;
    TextView internetTextView;
    /**
     * Next-page URL from the last paging block, or empty when none is known; a non-empty value
     * makes the adapter count one extra row.
     */
    String nextLink = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        type= Typeface.createFromAsset(getActivity().getAssets(), "fonts/kalinga.ttf");
        typeb= Typeface.createFromAsset(getActivity().getAssets(), "fonts/kalingab.ttf");

        // Title and tab are only set when hosted by MainActivity; otherwise parent and actionBar
        // stay null.
        if (getActivity() instanceof MainActivity) {
            parent = (MainActivity) getActivity();
            actionBar = parent.getSupportActionBar();
            actionBar.setTitle(R.string.tab_news);
            parent.setTab(0);
        }

        View view = inflater.inflate(R.layout.fragment_news, container, false);
        // A new empty list and a matching size clear rows from any earlier view, so no paging row
        // shows until a reply supplies a next link.
        news = new ArrayList<>();

        adapter.setList(news);
        adapter.size = news.size();
        adapter.notifyDataSetChanged();

        newsList = (ListView) view.findViewById(R.id.newsListView);
        internetLayout = (RelativeLayout) view.findViewById(R.id.internetConectionNewLayout);
        internetTextView = (TextView) view.findViewById(R.id.internetConecctionNewsTextView);
        internetTextView.setTypeface(type);
        // The connection notice stays hidden unless the feed reply has no JSON body.
        internetLayout.setVisibility(View.GONE);
        newsList.setAdapter(adapter);



        newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to news.size() is the extra paging row, which has no item to
                // open.
                if(position<news.size()){
                    openNewsDetail(position);
                }
            }
        });

        // The request only starts here, so the stored items loaded next are already in the list
        // when the reply is sorted.
        getPosts();
        loadNewsFromArray();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // Logged each time the fragment starts, not only on first creation.
        mFirebaseAnalytics.logEvent(AnalyticsEvents.openNewsTab, null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_none, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The placeholder menu item is consumed with no action.
        if (item.getItemId() == R.id.action_none) {

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests the page feed behind a loading dialog that the callback dismisses. For example, 10
     * posts plus 2 stored items with a next link give an adapter size of 13, and row 12 becomes
     * the paging row.
     */
    void getPosts(){
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", "Cargando...", true);

        // No access token object is given here; the token goes in as the access_token parameter
        // below.
        GraphRequest request = GraphRequest.newGraphPathRequest(
                null,
                "/"+APIURL.facebookPageId+"/feed",
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {

                        if(dialog.isShowing()){
                            dialog.dismiss();
                        }

                        try {
                            JSONObject facebookResponse = response.getJSONObject();
                            // No JSON body means the request failed: the connection notice is
                            // shown along with the stored push items, newest first.
                            if (facebookResponse == null){
                                internetLayout.setVisibility(View.VISIBLE);
                                Collections.sort(news, new NewsComparator());
                                // The empty object makes both has() checks fail, so the code falls
                                // through to refresh the adapter with what it already holds.
                                facebookResponse = new JSONObject();
                            }
                            if(facebookResponse.has("data")){
                                JSONArray jsonArray = facebookResponse.getJSONArray("data");
                                news.addAll(News.newsFromJSONArray(jsonArray));
                                // The whole list is sorted so stored items fall in among the
                                // fetched posts.
                                Collections.sort(news, new NewsComparator());
                            }

                            if(facebookResponse.has("paging")){
                                JSONObject jsonPaging = facebookResponse.getJSONObject("paging");

                                if (jsonPaging.has("next")){
                                    nextLink = jsonPaging.getString("next");
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // One row is added for paging when a next link was found.
                        int size = news.size();
                        if (nextLink != ""){
                            size++;
                        }

                        adapter.setList(news);
                        adapter.size = size;
                        adapter.notifyDataSetChanged();
                    }
                }
        );
        Bundle parameters = new Bundle();
        // Asks the API to return only these fields for each post.
        parameters.putString("fields", "id,message,created_time,picture,full_picture,link");
        parameters.putString("access_token", APIURL.accessToken);
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Fetches the page behind nextLink. Its posts are sorted among themselves and appended, so
     * they always come after the rows already shown.
     */
    void getPostsPaging(){
        // The link is taken at once, so binding the extra row again before its page arrives
        // fetches nothing.
        if (nextLink.equals("")) return;
        String link = nextLink;
        nextLink = "";
        new AsyncRequestString("GET", link, getActivity()){
            @Override
            public void onResult(int reponseCode, String response) {
                // Cleared again so that a null, unparsable or link-less reply ends paging and
                // removes the extra row.
                nextLink = "";

                if(response != null) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response);
                        if(jsonObject == null){
                            return;
                        }
                        if(jsonObject.has("data")){
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            ArrayList<News> listNews = News.newsFromJSONArray(jsonArray);
                            Collections.sort(listNews, new NewsComparator());
                            news.addAll(listNews);
                        }

                        if(jsonObject.has("paging")){
                            JSONObject jsonPaging = jsonObject.getJSONObject("paging");

                            if (jsonPaging.has("next")){
                                nextLink = jsonPaging.getString("next");
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // For example, 25 rows and a page with no next link give a size of 25, so the
                // paging row disappears.
                int size = news.size();
                if (!nextLink.equals("")){
                    size++;
                }



                // Only the size is updated here; setList is not called again before the refresh.
                adapter.size = size;
                adapter.notifyDataSetChanged();
            }
        }.execute();
    }

    /**
     * Logs the item's date, time and origin, then pushes a detail fragment, but only when the host
     * is MainActivity and the item is not null.
     */
    void openNewsDetail(int position){
        NewsDetailFragment frag = new NewsDetailFragment();
        frag.news = news.get(position);

        MainActivity parent = null;

        if (getActivity() instanceof MainActivity) {

            Bundle bundle = new Bundle();
            bundle.putString(AnalyticsEvents.valueDate, dateToFormat(news.get(position).createdTime));
            bundle.putString(AnalyticsEvents.valueTime, timeToFormat(news.get(position).createdTime));
            bundle.putString(AnalyticsEvents.valueOrigin, String.valueOf(news.get(position).origin));
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            mFirebaseAnalytics.logEvent(AnalyticsEvents.viewNewsDetails, bundle);

            parent = (MainActivity) getActivity();
        }
        if (parent != null && frag.news != null) {
            parent.pushFragment(frag);
        }
    }

    /**
     * The hour is read on a 24-hour clock and the offset ("+0000" in the feed) as a time zone, so
     * the date shown is the device's own. Text that does not match yields an empty string.
     */
    String dateToFormat(String dateToParse){
        String returnValue="";
        try {
            SimpleDateFormat sdfParse = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
            Date dt = sdfParse.parse(dateToParse);

            String pattern = "MMMM dd, yyyy";
            // getBestDateTimePattern exists only from API 18, so older devices keep the fixed
            // pattern.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                pattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "MMMMddyyyy");
            }
            SimpleDateFormat sdfOut = new SimpleDateFormat(pattern, Locale.getDefault());
            returnValue = sdfOut.format(dt);
        } catch (ParseException ex) {
        }
        return returnValue;
    }

    /**
     * Parses like dateToFormat, then formats with the locale's best pattern for the "hhmmss"
     * skeleton, or "hh:mm:ss" before API 18. Text that does not match yields an empty string.
     */
    String timeToFormat(String timeToParse){
        String returnValue="";
        try {
            SimpleDateFormat sdfParse = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
            Date dt = sdfParse.parse(timeToParse);

            String pattern = "hh:mm:ss";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                pattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "hhmmss");
            }
            SimpleDateFormat sdfOut = new SimpleDateFormat(pattern, Locale.getDefault());
            returnValue = sdfOut.format(dt);
        } catch (ParseException ex) {
        }
        return returnValue;
    }

    /**
     * Appends one item at the end without sorting. The size is set to the list length, so any
     * paging row is dropped even while nextLink is set. The list must exist, which it does only
     * after onCreateView.
     */
    public void addNews(News news){
        this.news.add(news);
        adapter.setList(this.news);
        adapter.size = this.news.size();
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads the stored list under APIURL.NEWS. Each element comes back as a LinkedTreeMap, so
     * createdTime and message are read by key and wrapped into News objects with origin "Push".
     */
    void loadNewsFromArray(){
        TinyDB tinyDB = new TinyDB(getActivity());
        try {
            tinyDB.checkForNullKey(APIURL.NEWS);
            tinyDB.checkForNullValue(APIURL.NEWS);
            ArrayList<Object> loadNews = (ArrayList<Object>)tinyDB.getObject(APIURL.NEWS, ArrayList.class);
            ArrayList<News> saveList = new ArrayList<>();
            News aux;
            for(Object addNews : loadNews) {
                LinkedTreeMap<String, String> elem = ((LinkedTreeMap<String, String>) addNews);
                aux = new News(null, elem.get("createdTime"), elem.get("message"), null, null, "Push", null);
                saveList.add(aux);
            }
            // Not sorted here; the feed callback sorts the merged list.
            news.addAll(saveList);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds each row in the regular font. The icon is reset to the placeholder before any picture
     * loads, so a reused row view does not keep the previous row's image.
     */
    ListAdapter adapter = new ListAdapter(R.layout.list_item_news, new ArrayList<>()) {
        @Override
        public void onListItem(Object listItem, View view, int position) {
            final ImageView itemImageView = (ImageView) view.findViewById(R.id.newsImageView);
            TextView titleTextView = (TextView) view.findViewById(R.id.newsTitleTextView);
            TextView descriptionTextView = (TextView) view.findViewById(R.id.newsDateTextView);

            titleTextView.setTypeface(type);
            descriptionTextView.setTypeface(type);

            // A null item is the trailing placeholder row: load the next page
            if(listItem == null){
                getPostsPaging();
                titleTextView.setText("");
                descriptionTextView.setText("");
                itemImageView.setImageResource(R.drawable.ic_noticia);
            }else {
                News tmp = (News) listItem;
                titleTextView.setText(tmp.message);
                descriptionTextView.setText(dateToFormat(tmp.createdTime));
                itemImageView.setImageResource(R.drawable.ic_noticia);

                try {
                    if(tmp.picture != null){
                        if(!tmp.picture.isEmpty()){
                            // The picture is fetched through ImageCache, and the placeholder is
                            // replaced when the bitmap comes back.
                            ImageCache.getImage(tmp.picture, new ImageCache.OnResponseListener() {
                                @Override
                                public void onResponse(Bitmap bitmap) {
                                    itemImageView.setImageBitmap(bitmap);
                                }
                            });
                        }
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    };
}
