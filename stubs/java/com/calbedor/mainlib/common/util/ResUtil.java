/*
 * Stand-in for the host library's skin resources (ResUtil). Only the day skin exists: colours
 * come from a fixed map, drawables are simple shapes, and the notification icon is this app's
 * drawable ahlib_notification_icon.
 */
package com.calbedor.mainlib.common.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class ResUtil {
    private static final String TAG = "ResUtil";
    private static final Map<String, Integer> DAY_COLORS = new HashMap<String, Integer>();

    static {
        // backgrounds: light
        DAY_COLORS.put("ahlib_bgcolor01", 0xFFFFFFFF); // page background
        DAY_COLORS.put("ahlib_bgcolor02", 0xFFE3E3E3); // divider line
        DAY_COLORS.put("ahlib_bgcolor03", 0xFFF7F7F7); // cancel row
        DAY_COLORS.put("ahlib_bgcolor04", 0xFFDADADA); // list divider
        DAY_COLORS.put("ahlib_bgcolor05", 0xFFF4F4F4); // bottom bar
        DAY_COLORS.put("ahlib_bgcolor12", 0xFF2B6DD6); // accent (also used as "playing" text)
        DAY_COLORS.put("ahlib_bgcolor20", 0xFFEEF1F5); // quoted comment box
        DAY_COLORS.put("ahlib_bgcolor30", 0xFFCCCCCC); // progress rim
        DAY_COLORS.put("ahlib_bgcolor35", 0xFFFAFAFA); // tab strip
        // texts: dark, readable on the backgrounds above
        DAY_COLORS.put("ahlib_textcolor01", 0xFF1A1A1A);
        DAY_COLORS.put("ahlib_textcolor02", 0xFF2E5FB8);
        DAY_COLORS.put("ahlib_textcolor03", 0xFF4D4D4D);
        DAY_COLORS.put("ahlib_textcolor04", 0xFF333333);
        DAY_COLORS.put("ahlib_textcolor05", 0xFF5C5C5C);
        DAY_COLORS.put("ahlib_textcolor06", 0xFF222222);
        DAY_COLORS.put("ahlib_textcolor09", 0xFFC8411A);
        DAY_COLORS.put("ahlib_textcolor18", 0xFF666666);
        DAY_COLORS.put("ahlib_textcolor21", 0xFF262626);
    }

    public static void initSkin() {
        Log.d(TAG, "day skin");
    }

    public static boolean isNightMode() {
        return false;
    }

    public static int getColor(Context context, String name) {
        Integer color = DAY_COLORS.get(name);
        if (color == null) {
            Log.w(TAG, "unknown colour " + name);
            return Color.BLACK;
        }
        return color;
    }

    public static Drawable getDrawable(Context context, String name) {
        if ("ahlib_bar_btn_comment".equals(name)) {
            GradientDrawable box = new GradientDrawable();
            box.setColor(0xFFFFFFFF);
            box.setStroke(1, 0xFFCCCCCC);
            box.setCornerRadius(8f);
            return box;
        }
        if ("ahlib_user_icon_vip".equals(name)) {
            return oval(0xFFE8A317, 16);
        }
        if ("ahlib_userpic_default".equals(name)) {
            return oval(0xFFBDBDBD, 96);
        }
        if (!"ahlib_bg_list_item".equals(name)) {
            Log.w(TAG, "unknown drawable " + name);
        }
        return new ColorDrawable(0xFFE6E6E6);
    }

    private static Drawable oval(int color, int size) {
        ShapeDrawable oval = new ShapeDrawable(new OvalShape());
        oval.getPaint().setColor(color);
        oval.setIntrinsicWidth(size);
        oval.setIntrinsicHeight(size);
        return oval;
    }

    public static int getLibDrawableResource(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (id == 0) {
            Log.w(TAG, "no drawable " + name);
            id = android.R.drawable.ic_media_play;
        }
        return id;
    }
}
