/*
 * Hosts the app's five-tab screen, where each tab selection swaps a root fragment into one
 * container and deeper screens are pushed onto the fragment back stack through pushFragment. At
 * creation it does three things. It records a notification's text from the launch intent. It
 * restores the saved shopping list into the static SuperGroup.myShopList. It then chooses, per
 * tab, which fragment to show from what is stored. While the activity is started, a broadcast
 * receiver turns incoming push messages into news items that are saved through TinyDB and handed
 * to the news fragment. The activity also owns the shared fonts, the floating action button, and
 * small warning and subscribe dialogs.
 */
package com.bellavik.minutriologa;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellavik.TinyDB;
import com.bellavik.async.AsyncRequestString;
import com.bellavik.minutriologa.models.News;
import com.bellavik.minutriologa.models.SuperGroup;
import com.bellavik.minutriologa.models.SuperItem;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.internal.LinkedTreeMap;

import io.fabric.sdk.android.Fabric;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainActivity extends AppCompatActivity {
    private FragmentManager fragmentManager;
    private ActionBar actionBar;
    /**
     * Hidden in initActivity; its click handler forwards to the fragment currently in the
     * container, so that fragment decides what a click does.
     */
    FloatingActionButton fab;
    public CoordinatorLayout coordinatorLayout;
    /**
     * One fragment per tab, indexed by tab position 0 to 4; the tab listener reads an entry at
     * each selection, so replaceFragment changes what the next selection of that tab shows.
     */
    private Fragment[] sectionFragments;

    /**
     * Regular and bold faces loaded from assets in initActivity; the dialogs below read them, so
     * they must not be opened before it runs.
     */
    Typeface type;
    Typeface typeb;

    /**
     * Created in each onStart and unregistered in onStop, so push broadcasts are only handled
     * while the activity is started.
     */
    MessageReciver reciver;

    /**
     * Counts tab selections for this activity instance only; the subscribe dialog opens on exactly
     * the 75th, so at most once per instance.
     */
    int numberOfTabsViewed = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
    }


    @Override
    protected void onStart() {
        super.onStart();
        reciver = new MessageReciver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MyFirebaseMessagingService.RECIVEACTION);
        // Passing the permission means only senders holding C2D_MESSAGE can deliver this action to
        // the receiver.
        registerReceiver(reciver, intentFilter, Manifest.permission.C2D_MESSAGE, null);
    }

    @Override
    protected void onStop() {
        unregisterReceiver(reciver);
        super.onStop();
    }

    /**
     * Steps run in a fixed order: the layout must be set before views are looked up, the fonts
     * before any dialog can open, and sectionFragments before the tab listener or the first commit
     * uses them.
     */
    protected void initActivity(Bundle savedInstanceState) {
        Fabric.with(this, new Crashlytics());

        setContentView(R.layout.activity_main);


        // A launch from a notification carries its text under "clave". An empty or absent value
        // saves nothing, and so does a recreation, which keeps the launch intent.
        if(savedInstanceState == null && getIntent().getExtras()!=null){
            String message = getIntent().getExtras().getString("clave", "");
            Log.d("MESSAGE", message);
            if(!message.equals("")){
                News news = new News(null, getDate(), message, null, null, "Push", null);
                saveNewsInArray(news);
            }
        }

        type = Typeface.createFromAsset(getAssets(),"fonts/kalinga.ttf");
        typeb = Typeface.createFromAsset(getAssets(),"fonts/kalingab.ttf");

        FacebookSdk.sdkInitialize(getApplicationContext());

        AppEventsLogger.activateApp(this);

        actionBar = getSupportActionBar();

        //Root fragmentmanager
        fragmentManager = getSupportFragmentManager();
        // Read below to pick tab 3's fragment: height and goal both stored as nonzero mean the
        // form was filled; the default 0 means a value is absent.
        SharedPreferences preferences = getSharedPreferences(getString(R.string.app_name),MODE_PRIVATE);
        TinyDB tinyDB = new TinyDB(this);
        //Check for shopping list
        boolean hasListSaved = false;
        SuperGroup.myShopList = new ArrayList<>();
        try {
            // getObject yields Gson's LinkedTreeMap for each element; each group map holds title,
            // image and an items list of maps with title and id. A missing key or a wrong type
            // throws and is caught below.
            ArrayList<LinkedTreeMap<String, Object>> myList = (ArrayList<LinkedTreeMap<String, Object>>) tinyDB.getObject(APIURL.MYSUPERLIST, ArrayList.class);
            for (LinkedTreeMap<String, Object> e : myList) {
                String title = (String)e.get("title");
                String image= (String)e.get("image");
                ArrayList<LinkedTreeMap<String, Object>> items= (ArrayList<LinkedTreeMap<String, Object>>) e.get("items");
                SuperGroup group = new SuperGroup(title, image);
                for(LinkedTreeMap<String, Object> i : items){
                    String iTitle = (String)i.get("title");
                    String iId = (String)i.get("id");
                    // Each item is given its group's title as the third argument, linking it back
                    // to its group.
                    SuperItem item = new SuperItem(iId ,iTitle, title);
                    group.items.add(item);
                }
                // The static SuperGroup.myShopList is emptied above, so a new instance of this
                // activity does not add the groups twice. An empty stored list adds nothing and
                // keeps hasListSaved false.
                SuperGroup.myShopList.add(group);
                hasListSaved = true;
            }
        } catch (Exception e) {
            // Groups added before the failure stay in SuperGroup.myShopList, yet the flag drops
            // back to false, so the plain SuperFragment is shown for tab 2.
            e.printStackTrace();
            hasListSaved = false;
        }
        //Set Fragments
        sectionFragments = new Fragment[5];
        sectionFragments[0] = new NewsFragment();
        sectionFragments[1] = new TipsPagerFragment();
        if(!hasListSaved)
            sectionFragments[2] = new SuperFragment();
        else
            sectionFragments[2] = new MySuperListFragment();
        if(preferences.getFloat(APIURL.HEIGHT, 0) != 0 && preferences.getFloat(APIURL.GOAL, 0) != 0 )
            sectionFragments[3] = new UserGraphFragment();
        else
            sectionFragments[3] = new IMCFormFragment();
        sectionFragments[4] = new AboutUsFragment();

        // Tab count and order follow tabIcons; unselectedTabIcon and the listener assume exactly
        // these five positions.
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        for (int tabIcon : tabIcons) {
            tabLayout.addTab(tabLayout.newTab().setIcon(tabIcon));
        }

        tabLayout.getTabAt(0).setText(getText(R.string.tab_news));
        tabLayout.getTabAt(1).setText(getText(R.string.tab_tips));
        tabLayout.getTabAt(2).setText(getText(R.string.tab_super));
        tabLayout.getTabAt(3).setText(getText(R.string.tab_diet));
        tabLayout.getTabAt(4).setText(getText(R.string.tab_us));
        unselectedTabIcon();
        // The listener is attached only after the tabs exist, so the first tab's automatic
        // selection on addTab pushes nothing; its selected icon is set by hand here and its
        // fragment is committed at the end of this method.
        Drawable b = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_noticias_selected, null);
        tabLayout.getTabAt(0).setIcon(b);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                numberOfTabsViewed++;
                if(numberOfTabsViewed == 75)
                    mailSubscribeMSG();
                Drawable b ;
                // Each case resets all icons, marks the chosen tab, and pushes its section
                // fragment as the new root; tabs 2 and 3 also log an analytics event first.
                switch (tab.getPosition()) {
                    case 0:
                        unselectedTabIcon();
                        b = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_noticias_selected, null);
                        tabLayout.getTabAt(tab.getPosition()).setIcon(b);
                        pushRootFragment(sectionFragments[tab.getPosition()]);
                        break;
                    case 1:
                        unselectedTabIcon();
                        b = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_tips_selected, null);
                        tabLayout.getTabAt(tab.getPosition()).setIcon(b);
                        pushRootFragment(sectionFragments[tab.getPosition()]);
                        break;
                    case 2:
                        unselectedTabIcon();
                        b = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_tienda_selected, null);
                        tabLayout.getTabAt(tab.getPosition()).setIcon(b);
                        FirebaseAnalytics.getInstance(MainActivity.this).logEvent(AnalyticsEvents.openSuperListTab ,null);
                        pushRootFragment(sectionFragments[tab.getPosition()]);
                        break;
                    case 3:
                        unselectedTabIcon();
                        b = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_dieta_selected, null);
                        tabLayout.getTabAt(tab.getPosition()).setIcon(b);
                        FirebaseAnalytics.getInstance(MainActivity.this).logEvent(AnalyticsEvents.openMyDietTab ,null);
                        pushRootFragment(sectionFragments[tab.getPosition()]);
                        break;
                    case 4:
                        unselectedTabIcon();
                        b = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_nosotros_selected, null);
                        tabLayout.getTabAt(tab.getPosition()).setIcon(b);
                        pushRootFragment(sectionFragments[tab.getPosition()]);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Reselecting the current tab does nothing, so a nested screen is not sent back to the
            // tab's root.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        //Fab Button
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.hide();
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //trick to not set all fab listeners on fragment
                Fragment currentFragment = fragmentManager.findFragmentById(R.id.container);
                // Any other fragment, or an empty container, hides the button instead.
                if(currentFragment != null && currentFragment instanceof FABFragment)
                    ((FABFragment)currentFragment).onFABClick(view);
                else
                    fab.hide();

            }
        });

        // Committed without a back stack entry, so this fragment stays at the bottom: each tab
        // push adds an entry above it, and Back from a tab root returns here.
        fragmentManager.beginTransaction()
                .replace(R.id.container, sectionFragments[0])
                .commit();
    }


    @Override
    public void onBackPressed() {
        // With a count of 1 the pop returns to the start fragment, so the up arrow is hidden; with
        // more entries it stays for the screen below. With no entries Back leaves the activity the
        // default way.
        if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
            if (actionBar != null && fragmentManager.getBackStackEntryCount() < 2)
                actionBar.setDisplayHomeAsUpEnabled(false);
            fragmentManager.popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    //Tabs Functions
    public TabLayout tabLayout;
    private int[] tabIcons = {
            R.drawable.ic_noticias,
            R.drawable.ic_tips,
            R.drawable.ic_tienda,
            R.drawable.ic_dieta,
            R.drawable.ic_nosotros
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean return_val;
        switch (item.getItemId()) {
            // Handle item selection
            case android.R.id.home:
                // The up arrow behaves exactly like Back.
                onBackPressed();
                return_val = true;
                break;
            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return_val = super.onOptionsItemSelected(item);
        }
        return return_val;
    }

    /**
     * Selects a tab as if it were tapped, so the listener pushes that tab's root fragment unless
     * the tab is already selected. Returns false when position is past the last tab or no tab is
     * found there.
     */
    public boolean setTab(int position){
        if(position < tabLayout.getTabCount() ){
            TabLayout.Tab tab = tabLayout.getTabAt(position );
            if(tab != null) {
                tab.select();
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Resets all five tabs to their plain icons; callers then set the selected icon on one tab.
     */
    public void unselectedTabIcon(){
        Drawable b = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_noticias, null);
        //noinspection ConstantConditions
        tabLayout.getTabAt(0).setIcon(b);
        b = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_tips, null);
        //noinspection ConstantConditions
        tabLayout.getTabAt(1).setIcon(b);
        b = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_tienda, null);
        //noinspection ConstantConditions
        tabLayout.getTabAt(2).setIcon(b);
        b = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_dieta, null);
        //noinspection ConstantConditions
        tabLayout.getTabAt(3).setIcon(b);
        b = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_nosotros, null);
        //noinspection ConstantConditions
        tabLayout.getTabAt(4).setIcon(b);
    }

    // -------------------
    // Custom Dialogs
    // -------------------
    private void mailSubscribeMSG(){

        // Asks for an email and posts it to the subscribe endpoint; opened only from the tab
        // listener.
        LayoutInflater li = getLayoutInflater();
        //Inflating the Layout
        final View dialogView = li.inflate(R.layout.dialog_subscribe, null);


        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setView(dialogView);
        ImageView closeImageButton = (ImageView) dialogView.findViewById(R.id.closeImageButton);
        TextView title = (TextView) dialogView.findViewById(R.id.popupSubscribeTitleTextView);
        TextView instructions = (TextView) dialogView.findViewById(R.id.popupSubscribeInstructionsTextView);
        final EditText email = (EditText) dialogView.findViewById(R.id.emailEditText);
        Button subscribe = (Button) dialogView.findViewById(R.id.subscribeButton);
        title.setTypeface(type);
        instructions.setTypeface(type);
        email.setTypeface(type);
        subscribe.setTypeface(typeb);

        // Created before the listeners are set so that the click handlers can close this same
        // dialog.
        final AlertDialog alert = dialog.create();
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        closeImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(alert.isShowing())
                    alert.dismiss();
            }
        });
        subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: empty text, then format, then the request; each of the
                // first two failures shows a warning and leaves the subscribe dialog open.
                String mail = email.getText().toString();
                mail = mail.trim();
                if(!mail.isEmpty()) {
                    if(isEmailValid(mail)) {
                        // The trimmed address is appended directly to APIURL.SUBSCRIBE.
                        String url = APIURL.SUBSCRIBE + mail;
                        new AsyncRequestString("POST", url, MainActivity.this) {
                            @Override
                            public void onResult(int responseCode, String response) {
                                // A null response leaves the subscribe dialog open and shows
                                // nothing. Otherwise the reply is read as HTML and turned into
                                // plain lines. The third line, when present, is shown as the
                                // warning text; with fewer than three lines the dialog just
                                // closes.
                                if (response != null) {
                                    FirebaseAnalytics.getInstance(MainActivity.this).logEvent(AnalyticsEvents.contactoSubscribe ,null);

                                    // From API 24 the flag puts a single line break between
                                    // paragraphs; older versions use the deprecated one-argument
                                    // form.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                                        Spanned text = Html.fromHtml( response, Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH, null, null);
                                        String[] array = text.toString().split("\\n");
                                        if(alert.isShowing())
                                            alert.dismiss();
                                        if(array.length > 2)
                                            warningDialog(getString(R.string.warning), convert_2_unicode(array[2]));
                                    } else {
                                        @SuppressWarnings("deprecation")
                                        Spanned text = Html.fromHtml(response);
                                        String[] array = text.toString().split("\\n");
                                        if(alert.isShowing())
                                            alert.dismiss();
                                        if(array.length > 2)
                                            warningDialog(getString(R.string.warning), convert_2_unicode(array[2]));
                                    }

                                }
                            }
                        }.execute();
                    } else {
                           warningDialog(getString(R.string.warning), getString(R.string.message_invalid_email));
                    }
                } else {
                    warningDialog(getString(R.string.warning), getString(R.string.message_empy));
                }

            }
        });

        alert.show();
    }

    /**
     * Encodes to UTF-8 bytes and decodes them with the same charset, giving back the same text; on
     * UnsupportedEncodingException it returns the empty string.
     */
    public String convert_2_unicode(String str){
        String string = "";
        try {
            byte[] b = str.getBytes("UTF-8");
            string = new String(b, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return string;
    }

    public static boolean isEmailValid(String email)
    {
        boolean isValid = false;
        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        if (matcher.matches())
        {
            isValid = true;
        }
        return isValid;
    }


    /**
     * Shows a one-off dialog with a heading and a message; the close icon and the accept button
     * both just dismiss it. The transparent window background leaves only the layout's own
     * background visible.
     */
    void warningDialog(String head, String message) {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_warning);
        ImageView closeButton = (ImageView) dialog.findViewById(R.id.closeWarningImageButton);
        TextView title = (TextView) dialog.findViewById(R.id.popupWarningTitleTextView);
        TextView instruction = (TextView) dialog.findViewById(R.id.popupWarningInstructionsTextView);
        Button AcepptButton = (Button) dialog.findViewById(R.id.AcceptButton);
        title.setText(head);
        instruction.setText(message);
        title.setTypeface(type );
        instruction.setTypeface(type );
        AcepptButton.setTypeface(type);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        });
        AcepptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        });
        dialog.show();
    }

    //-----------------------
    //Fragments Magic
    //-----------------------

    public void pushFragment(Fragment fragment){
        // Skips the push when the shown fragment's class equals or is a superclass of the new one,
        // so opening the same screen twice adds no second entry. Because pops are queued, a call
        // from pushRootFragment still sees the fragment shown before them.
        Fragment currentFragment = fragmentManager.findFragmentById(R.id.container);
        if(currentFragment == null || !(currentFragment.getClass().isAssignableFrom(fragment.getClass())) ) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // Reordering lets pushRootFragment's pops and this push run as one change, so the
            // fragment under the back stack is not shown (and does not select its tab) in between.
            ft.setReorderingAllowed(true);
            ft.replace(R.id.container, fragment);
            ft.addToBackStack(null);
            // Unlike commit, this does not throw after state has been saved; the change may then
            // be lost on recreation.
            ft.commitAllowingStateLoss();
            // Any pushed screen shows the up arrow; pushRootFragment hides it again for a tab
            // root.
            if (actionBar != null)
                actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Clears the whole back stack by popping through its first entry, then pushes the fragment as
     * the only entry, so each tab starts from one root above the start fragment.
     */
    public void pushRootFragment(Fragment fragment){
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(),
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        pushFragment(fragment);
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(false);
    }



    //-----------------------
    //Public functions
    //-----------------------
    public void replaceFragment(Fragment fragment, int tab){
        // Indexes of 5 or more are ignored; the new fragment appears the next time its tab is
        // selected, since the listener reads sectionFragments then.
        if(tab < sectionFragments.length)
            sectionFragments[tab] = fragment;
    }

    //-------------------------
    // Push notifications
    //-------------------------

    private class MessageReciver extends  BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // The service's broadcast carries the text under "value", unlike the launch intent's
            // "clave".
            final String message = arg1.getStringExtra("value");
            // Saved and shown only while the news tab's entry is still a NewsFragment; otherwise
            // the message is dropped. The item is saved first, then added to the live list.
            if(sectionFragments[0] instanceof NewsFragment) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            News news = new News(null, getDate(), message, null, null, "Push", null);
                            saveNewsInArray(news);
                            ((NewsFragment) sectionFragments[0]).addNews(news);
                        }
                    });
            }

        }

    }

    /**
     * In the feed's own form, UTC with its "+0000" offset, so that push items sort among the
     * feed's by time.
     */
    String getDate(){
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        String formattedDate = df.format(c.getTime());
        return formattedDate;
    }

    /**
     * Appends one item to the stored news list. Stored entries are read back as maps and rebuilt
     * keeping only createdTime and message. The whole list is then written again with the new item
     * last.
     */
    void saveNewsInArray(News news){
        TinyDB tinyDB = new TinyDB(this);
        ArrayList<News> saveList;
        try {
            tinyDB.checkForNullKey(APIURL.NEWS);
            tinyDB.checkForNullValue(APIURL.NEWS);
            ArrayList<LinkedTreeMap<String, String>> list = (ArrayList<LinkedTreeMap<String, String>>) tinyDB.getObject(APIURL.NEWS, ArrayList.class);
            saveList = new ArrayList<>();
            for (LinkedTreeMap<String, String> elem : list) {
                News n = new News(null, elem.get("createdTime"), elem.get("message"), null, null, "Push", null );
                saveList.add(n);
            }
            saveList.add(news);
            tinyDB.putObject(APIURL.NEWS, saveList);
        }
        catch (NullPointerException e) {
            // A NullPointerException while reading, for instance from no stored list, starts a new
            // list holding only this item.
            saveList = new ArrayList<>();
            saveList.add(news);
            tinyDB.putObject(APIURL.NEWS, saveList);
        }

    }
}
