package com.evmenex.drawingapp.neondraw.colors;

import android.graphics.Color;

import java.util.ArrayList;

/**
 * Builds colour lists by stepping through the hue circle in HSV.
 */
public class HSVColors {

    private static final int HUE_STEPS = 36;

    /**
     * The palette: white, grey and black, then 36 hues at full saturation and value, 10 degrees
     * apart starting at red.
     */
    public static ArrayList<Integer> generateColors() {
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(Color.WHITE);
        colors.add(Color.GRAY);
        colors.add(Color.BLACK);
        for (int i = 0; i < HUE_STEPS; i++) {
            colors.add(Color.HSVToColor(new float[]{i * 360f / HUE_STEPS, 1f, 1f}));
        }
        return colors;
    }

    /**
     * The rainbow brush's sweep colours: a full hue circle at full saturation and value. Hue 360
     * is added at the end, so the last colour equals the first and the sweep has no seam.
     */
    public static ArrayList<Integer> generateColors2() {
        ArrayList<Integer> colors = new ArrayList<>();
        for (int i = 0; i <= HUE_STEPS; i++) {
            colors.add(Color.HSVToColor(new float[]{(i % HUE_STEPS) * 360f / HUE_STEPS, 1f, 1f}));
        }
        return colors;
    }
}
