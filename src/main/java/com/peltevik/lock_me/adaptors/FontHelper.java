/*
 * Loads a typeface from the app's assets and writes it by reflection into the named static field
 * of Typeface, so later lookups of that face anywhere in the process get the loaded font.
 */
package com.peltevik.lock_me.adaptors;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

/**
 * Makes a font from the assets the app's face for one of Typeface's static fields (e.g.
 * MONOSPACE), so every view whose theme asks for that face shows it.
 */
public class FontHelper {

    public static void setFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        Typeface font = Typeface.createFromAsset(context.getAssets(), fontAssetName);
        try {
            Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            field.setAccessible(true);
            field.set(null, font);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // A wrong field name only prints the trace and leaves Typeface as it was.
            e.printStackTrace();
        }
    }
}
