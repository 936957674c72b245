/*
 * Mutable holder for a wallpaper reply: a status and a list of id and image pairs. Every field
 * starts empty rather than null. Content is an inner class, so each instance needs an outer
 * WallpaperItem.
 */
package com.selrero.wallpaper;

import java.util.ArrayList;

public class WallpaperItem {

    public String status = "";
    public ArrayList<Content> content = new ArrayList<>();

    public class Content {
        public String id = "";
        public String image = "";
    }
}
