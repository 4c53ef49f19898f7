package com.dalnefen.theme.view;

/**
 * The declaration order must match FONT_TYPES in DalnefenTextView. Paths are relative to the assets
 * folder.
 */
public enum FontType {
    BOLD("fonts/OpenSans-Bold.ttf"),
    LIGHT("fonts/OpenSans-Light.ttf"),
    REGULAR("fonts/OpenSans-Regular.ttf"),
    SEMIBOLD("fonts/OpenSans-Semibold.ttf");

    String path;

    FontType(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
