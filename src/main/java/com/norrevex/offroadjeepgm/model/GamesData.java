/*
 * Holds one game's name, image name and link. Instances are built only from JSON by
 * getContentList, and with no setters the fields are set only there.
 */
package com.norrevex.offroadjeepgm.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class GamesData {
    private String name;
    private String image;
    private String link;

    /**
     * Reads the array elements in order. getString throws JSONException when a key is missing, so
     * one incomplete entry fails the whole call instead of being skipped. An empty array gives an
     * empty list.
     */
    public static ArrayList<GamesData> getContentList(JSONArray jsonArray) throws JSONException {
        ArrayList<GamesData> contentList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            GamesData gamesData = new GamesData();
            gamesData.name = jsonObject.getString("name");
            gamesData.image = jsonObject.getString("image");
            gamesData.link = jsonObject.getString("link");
            contentList.add(gamesData);
        }
        return contentList;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }
}
