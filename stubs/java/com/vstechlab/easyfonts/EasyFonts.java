// Stand-in for the EasyFonts library (com.vstechlab.easyfonts): typefaces from fonts in the app's assets.
package com.vstechlab.easyfonts;

import android.content.Context;
import android.graphics.Typeface;

public class EasyFonts {
    private static Typeface font(Context context, String name) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/" + name + ".ttf");
    }

    public static Typeface androidNation(Context context) { return font(context, "AndroidNation"); }

    public static Typeface droidRobot(Context context) { return font(context, "DroidRobot-Regular"); }

    public static Typeface funRaiser(Context context) { return font(context, "FunRaiser"); }

    public static Typeface greenAvocado(Context context) { return font(context, "GreenAvocado"); }

    public static Typeface recognition(Context context) { return font(context, "Recognition"); }

    public static Typeface robotoItalic(Context context) { return font(context, "Roboto-Italic"); }
}
