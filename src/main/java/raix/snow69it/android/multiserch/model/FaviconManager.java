/*
 * Caches favicon bitmaps per domain in one static map of at most MAX_CACHE_SIZE entries, so pages
 * on the same site share a single Bitmap. getIcon serves hits from the map. On a miss it opens the
 * icon file from app data and stores the result through registerIcon.
 */
package raix.snow69it.android.multiserch.model;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

import raix.snow69it.android.multiserch.util.IppatsuKunUtil;

import sri.android.utility.IOUtil;
import sri.java.util.JVersatile;

/**
 * OutOfMemory を避けるために、同じ favicon を大量に読み込まないようにするクラス
 */
public class FaviconManager {

    private static final int MAX_CACHE_SIZE = 50;
    private static HashMap<String, Bitmap> iconMap = new HashMap<String, Bitmap>();

    public static void registerIcon(String url, Bitmap icon){
        // At the cap, one random key is evicted before the put, so the map stays at 50 entries or
        // fewer.
        if(iconMap.size() >= MAX_CACHE_SIZE) {
            // ランダムに1件削除
            String victim = new ArrayList<String>(iconMap.keySet()).get(JVersatile.getRandomInt(0, iconMap.size()-1));
            iconMap.remove(victim);
        }
        iconMap.put(IppatsuKunUtil.getDomain(url), icon);
        return;
    }

    public static Bitmap getIcon(Context context, String url) throws FileNotFoundException{
        Bitmap icon = null;
        final String domain = IppatsuKunUtil.getDomain(url);

        if(iconMap.containsKey(domain)){
            icon = iconMap.get(domain);
        }else{
            File iconFile = IppatsuKunUtil.getIconPath(url);
            // With no icon path, icon stays null, and that null is still registered below. Later
            // calls for the domain then hit containsKey and return null without reading any file.
            if(iconFile != null){
                icon = IOUtil.openImageFileInAppData(context, iconFile);
            }
            // Cached through registerIcon, so misses keep to MAX_CACHE_SIZE too.
            registerIcon(url, icon);
        }
        return icon;
    }
}
