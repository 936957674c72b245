/*
 * Only the static wallpaperItem is used here. It is a cache shared across screens that the tests
 * clear and then wait on.
 */
package com.selrero.wallpaper;

import android.support.v4.app.Fragment;

/**
 * The wallpaper screen is not part of this code; the home screen loads its wallpapers into
 * wallpaperItem.
 */
public class WallpaperFragment extends Fragment {

    public static WallpaperItem wallpaperItem;
}
