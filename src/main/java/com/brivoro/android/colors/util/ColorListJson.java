/*
 * Converts a list of color ints to and from a JSON string and stores it in preferences under the
 * key "ColorList". saveColorList builds {"color_list":[{"color":"..."},...]} with each int written
 * as a decimal string. parseColorList reads that same shape back from a string the caller
 * supplies, so the two methods must agree on key names and encoding.
 */
package com.brivoro.android.colors.util;

import android.app.Activity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.brivoro.android.colors.preferences.PreferenceHelper;

public class ColorListJson {

    // 色設定をJSON形式で保存・復元するためのクラス

    public static void saveColorList(Activity context, ArrayList<Integer> colorList){


        try {


            //JSONを作成
            JSONObject json = new JSONObject();
            JSONArray jsonColorArray = new JSONArray();
            for(int color:colorList){

                JSONObject jsonColor = new JSONObject();
                // Stored as a decimal string, e.g. 0xFF000000 becomes "-16777216", which
                // parseColorList turns back with Integer.parseInt.
                jsonColor.put("color", String.valueOf(color) );//String型で保存

                jsonColorArray.put(jsonColor);
            }
            json.put("color_list", jsonColorArray);

            String jsonColorListStr = json.toString();


            //プリファレンスに保存
            PreferenceHelper.getInstance().putString(context, "ColorList", jsonColorListStr);



        } catch (JSONException e) {
            // fillInStackTrace only records the trace and prints nothing, so on a JSONException
            // the preference is left as it was, with no output.
            e.fillInStackTrace();
        }
    }

    public static ArrayList<Integer> parseColorList(String jsonColorListStr){

        ArrayList<Integer> colorList = new ArrayList<Integer>();

        try {

            //JSONに戻す
            JSONObject json = new JSONObject(jsonColorListStr);
            // A missing or non-array color_list throws JSONException here, which yields an empty
            // list.
            JSONArray jsonColorArray = json.getJSONArray("color_list");


            //color_listからcolor個別をParseして、ArrayListに戻す
            for(int i=0;i<jsonColorArray.length();i++){

                JSONObject jsonColor = jsonColorArray.getJSONObject(i);
                String colorStr = jsonColor.getString("color"); //String型で保存されている
                // A non-numeric value throws NumberFormatException, which the JSONException catch
                // does not handle. -1 is the ARGB int 0xFFFFFFFF, opaque white, so it is kept.
                int color = Integer.parseInt(colorStr);

                colorList.add(color);
            }

        } catch (JSONException e) {
            // The catch sits outside the loop, so a bad entry ends parsing and the colors read
            // before it are kept; an unparsable root string gives an empty list.
            e.printStackTrace();
        }

        // Never null; the list is created before the try.
        return colorList;
    }

}
