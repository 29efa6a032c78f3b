/*
 * Represents one post that can be built from a JSON object, from field values or from a Parcel,
 * and can be written back into a Parcel. newsFromJSONArray turns each object entry of a JSON array
 * into a News. The private Parcel constructor must read the fields in exactly the order
 * writeToParcel writes them.
 */
package com.bellavik.minutriologa.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.bellavik.minutriologa.APIURL;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class News implements Parcelable {

    public String id, createdTime, message,picture = null, fullPicture = null;
    public String title, link;
    /**
     * No constructor but the Parcel one sets this, so objects built from JSON keep this value.
     */
    public String origin = "Facebook";

    /**
     * Reads strings in the same order writeToParcel writes them; swapping any two reads would
     * silently mix up fields such as message and title.
     */
    private News(Parcel in){
        id = in.readString();
        createdTime = in.readString();
        message = in.readString();
        title = in.readString();
        picture = in.readString();
        fullPicture = in.readString();
        origin = in.readString();
        link = in.readString();
    }

    /**
     * Leaves fullPicture at its initial null, since it is not among the parameters.
     */
    public News(String id, String createdTime, String message, String picture, String title, String origin, String link){
        this.id = id;
        this.createdTime = createdTime;
        this.message = message;
        this.picture = picture;
        this.title = title;
        this.origin = origin;
        this.link = link;
    }

    public News(JSONObject json){

        // optString returns the given empty default for a missing key, so these fields are not
        // null after this constructor.
        id = json.optString("id","");
        createdTime = json.optString("created_time","");
        message = json.optString("message","");
        // JSON posts carry no title, so it is set empty rather than left null.
        title = "";
        picture = json.optString("picture","");
        fullPicture = json.optString("full_picture","");
        link = json.optString("link","");

        // Facebook post ids have the form "<page>_<post>"; build the post link from the second part
        if(link.isEmpty() && !id.isEmpty() && origin.equals("Facebook")){
            String[] post = id.split("_");
            link = APIURL.FACEBOOK + "posts/"+post[1];
        }

    }

    public static ArrayList<News> newsFromJSONArray(JSONArray jsonNews){
        ArrayList<News> news = new ArrayList<>();
        // Entries that are not JSON objects give null from optJSONObject and are skipped, so the
        // result can be shorter than the array.
        for(int i = 0, len = jsonNews.length(); i < len; i++){
            JSONObject json = jsonNews.optJSONObject(i);

            if(json != null) {
                news.add(new News(json));
            }
        }


        return news;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(createdTime);
        out.writeString(message);
        out.writeString(title);
        out.writeString(picture);
        out.writeString(fullPicture);
        out.writeString(origin);
        out.writeString(link);
    }

    /**
     * Android uses this to rebuild News objects from a Parcel; it delegates to the private Parcel
     * constructor.
     */
    public static final Parcelable.Creator<News> CREATOR
            = new Parcelable.Creator<News>() {
        @Override
        public News createFromParcel(Parcel in) {
            return new News(in);
        }

        @Override
        public News[] newArray(int size) {
            return new News[size];
        }
    };

}
