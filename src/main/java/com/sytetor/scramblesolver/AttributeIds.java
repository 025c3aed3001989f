package com.sytetor.scramblesolver;

/**
 * The styleable attribute sets that the app's custom views read, as aapt makes them from attrs.xml.
 */
public class AttributeIds {
    public static class StyleableAttributes {
        public static final int[] InvisibleKeyboardView = R.styleable.InvisibleKeyboardView;
    }
}
