/*
 * Turns a whole JSON stream into MyItem cluster points, in array order.
 */
package com.melsalia.leadapphge.clustering;

import com.melsalia.leadapphge.model.MyItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Reads a JSON array of {"lat":..,"lng":..} points, each with an optional title and snippet.
 */
public class MyItemReader {

    public List<MyItem> read(InputStream inputStream) throws JSONException {
        // The \\A delimiter makes next() return the entire stream as one token, and an empty
        // stream makes next() throw NoSuchElementException.
        String json = new Scanner(inputStream, "UTF-8").useDelimiter("\\A").next();
        JSONArray array = new JSONArray(json);
        List<MyItem> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            // getDouble throws JSONException when lat or lng is missing, and optString with a null
            // fallback leaves a missing title or snippet null.
            items.add(new MyItem(object.getDouble("lat"), object.getDouble("lng"),
                    object.optString("title", null), object.optString("snippet", null)));
        }
        return items;
    }
}
