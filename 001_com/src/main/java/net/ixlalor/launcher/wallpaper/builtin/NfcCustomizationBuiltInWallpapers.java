/*
 * Builds wallpaper tiles for NFC cards from JSON configs stored as raw resources in the external
 * wallpaper resources package. Card ids reported by Utilities are mapped by getCustConfig to
 * config resource names. Each config is read, parsed with Gson, and only its first wallpaper entry
 * is turned into a tile by ResourceBuiltInWallpapers. getAll covers only detected cards, while
 * getNfcTileInfo and getNfcWallpaperTileInfos look cards up by id whether or not they were
 * detected. No default wallpaper is offered.
 */
package net.ixlalor.launcher.wallpaper.builtin;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.wallpaper.WallpaperConfig;
import net.ixlalor.launcher.wallpaper.tileinfo.ResourceWallpaperInfo;
import net.ixlalor.launcher.wallpaper.tileinfo.WallpaperTileInfo;

public class NfcCustomizationBuiltInWallpapers extends BuiltInWallpapers {

    private static final String TAG = NfcCustomizationBuiltInWallpapers.class.getSimpleName();

    /**
     * NFC 壁纸配置资源名前缀
     */
    private static final String CONFIG_NFC_WALLPAPER_PREFIX = "config_nfc";

    @Override
    public List<WallpaperTileInfo> getAll(Context context) {
        List<WallpaperTileInfo> tiles = new ArrayList<>();
        List<String> nfcWallpaperConfig = getUnlockedNfcWallpaperConfig(context);
        if (nfcWallpaperConfig == null) {
            return tiles;
        }
        Resources resources = ResourceBuiltInWallpapers.getExternalResources(context);
        if (resources == null) {
            Log.e(TAG, "getAll# cannot get resources from package: " + ResourceBuiltInWallpapers.PKG_OP_WALLPAPER_RES);
            return tiles;
        }
        // A config that cannot be read stops the loop and returns the tiles built so far, while a
        // tile that fails to build only skips that card. For example, with configs _1, _2 and _3,
        // a missing _2 resource returns only _1's tile and never tries _3.
        for (String item : nfcWallpaperConfig) {
            final WallpaperConfig wallpaperConfig = readNfcWallpaperConfig(resources, item);
            if (wallpaperConfig == null) {
                Log.e(TAG, "getAll# invalid wallpaper config");
                return tiles;
            }
            // Each NFC config is expected to hold at least one wallpaper; only the first entry is
            // used.
            ResourceWallpaperInfo tile = ResourceBuiltInWallpapers.buildResourceWallpaperTileInfo(resources,
                    wallpaperConfig.wallpapers.get(0));
            if (tile == null) {
                Log.e(TAG, "getAll# failed to generate resource tile from config[" + item + "]");
                continue;
            }
            tiles.add(tile);
        }
        return tiles;
    }

    @Override
    public WallpaperTileInfo getDefault(Context context) {
        // NFC wallpapers never act as the default.
        return null;
    }

    /**
     * 获取已检测到的卡对应的壁纸配置资源名
     *
     * @param context 上下文
     * @return List
     */
    private List<String> getUnlockedNfcWallpaperConfig(final Context context) {
        List<String> configs = new ArrayList<>();
        List<String> defaultUnlockedMcc = Utilities.getDetectedNFCWallpaperValue(context);
        // With no detected cards, the result is an empty list rather than null.
        if (defaultUnlockedMcc.isEmpty()) {
            return configs;
        }
        for (String item : defaultUnlockedMcc) {
            // Ids with no mapping are dropped silently.
            String custConfig = getCustConfig(item);
            if (custConfig != null) {
                configs.add(custConfig);
            }
        }
        return configs;
    }

    /**
     * Maps a card id to its raw config name, for example "op8_cust_2" to "config_nfc_2". Any other
     * id gives null, and a null id throws at the switch because switching on a null String throws
     * NullPointerException.
     */
    private String getCustConfig(String item) {
        switch (item) {
            case "op8_cust_1":
                return CONFIG_NFC_WALLPAPER_PREFIX + "_1";

            case "op8_cust_2":
                return CONFIG_NFC_WALLPAPER_PREFIX + "_2";

            case "op8_cust_3":
                return CONFIG_NFC_WALLPAPER_PREFIX + "_3";
        }
        return null;
    }

    /**
     * 通过 raw 资源配置获取壁纸配置
     *
     * @param resources 资源管理类
     * @param config    配置资源名
     * @return WallpaperConfig
     */
    private WallpaperConfig readNfcWallpaperConfig(Resources resources, String config) {
        // Looks up the raw resource by name inside the wallpaper resources package; 0 means there
        // is no such resource.
        int resId = resources.getIdentifier(
                config,
                "raw",
                ResourceBuiltInWallpapers.PKG_OP_WALLPAPER_RES);
        if (resId == 0) {
            Log.w(TAG, "readNfcWallpaperConfig# no NFC customization wallpaper config found");
            return null;
        }

        final StringBuilder sb = new StringBuilder();
        // Try-with-resources closes the reader and the raw resource stream even when reading
        // fails.
        try (final InputStreamReader isr = new InputStreamReader(resources.openRawResource(resId));
             final BufferedReader reader = new BufferedReader(isr)) {
            String readLine;
            while ((readLine = reader.readLine()) != null) {
                // Lines are rejoined with the platform separator, which does not change how the
                // JSON parses.
                sb.append(readLine).append(System.lineSeparator());
            }
        } catch (IOException ex) {
            // A read error is only logged, so any text read before it still goes on to parsing.
            Log.e(TAG, "readNfcWallpaperConfig# failed to NFC customization wallpaper config");
        }
        String configText = sb.toString();
        if (TextUtils.isEmpty(configText)) {
            Log.e(TAG, "readNfcWallpaperConfig# cannot get NFC customization wallpaper config from bundle");
            return null;
        }
        // Malformed JSON makes Gson throw here rather than return null, and nothing in this class
        // catches it.
        return new GsonBuilder().create().fromJson(configText, WallpaperConfig.class);
    }

    /**
     * 通过卡名称对应的配置资源名获取对应卡的壁纸配置
     *
     * @param context 上下文
     * @param item    卡名称
     * @return ResourceWallpaperInfo
     */
    public ResourceWallpaperInfo getNfcTileInfo(Context context, String item) {
        // This is null for an id outside the three known cards.
        String custConfig = getCustConfig(item);
        Resources resources = ResourceBuiltInWallpapers.getExternalResources(context);
        if (resources == null) {
            Log.e(TAG, "getNfcTileInfo# cannot get resources from package: " + ResourceBuiltInWallpapers.PKG_OP_WALLPAPER_RES);
            return null;
        }
        final WallpaperConfig wallpaperConfig = readNfcWallpaperConfig(resources, custConfig);
        if (wallpaperConfig == null) {
            Log.e(TAG, "getNfcTileInfo# invalid wallpaper config");
            return null;
        }
        // As in getAll, only the first wallpaper entry of the config becomes the tile.
        ResourceWallpaperInfo tile = ResourceBuiltInWallpapers.buildResourceWallpaperTileInfo(resources, wallpaperConfig.wallpapers.get(0));
        if (tile == null) {
            Log.e(TAG, "getNfcTileInfo# failed to generate resource tile from config[" + custConfig + "]");
            return null;
        }
        return tile;
    }

    /**
     * 获取三张卡的壁纸配置，唯一标识为op8_cust_1、op8_cust_2、op8_cust_3
     *
     * @param context 上下文
     * @return Map<String, ResourceWallpaperInfo>
     */
    public Map<String, ResourceWallpaperInfo> getNfcWallpaperTileInfos(Context context) {
        // The map always has the three card keys; a value is null when that card's config or tile
        // could not be built. Each call re-reads all three configs.
        Map<String, ResourceWallpaperInfo> nfcWallpaperInfos = new HashMap<>();
        nfcWallpaperInfos.put("op8_cust_1", getNfcTileInfo(context, "op8_cust_1"));
        nfcWallpaperInfos.put("op8_cust_2", getNfcTileInfo(context, "op8_cust_2"));
        nfcWallpaperInfos.put("op8_cust_3", getNfcTileInfo(context, "op8_cust_3"));
        return nfcWallpaperInfos;
    }

}
