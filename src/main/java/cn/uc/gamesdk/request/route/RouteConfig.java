/*
 * Supplies route entries to RouteLoader by reading route.json. It first tries
 * ucgamesdk/config/route.json under the app's data directory and otherwise opens the same relative
 * path from the bundled assets. loadRoutes parses the "route" array into RouteEntry objects, and
 * RequestSender reaches it through RouteLoader.getServiceUrl. Failures are logged and produce
 * null.
 */
package cn.uc.gamesdk.request.route;

import android.util.Log;

import cn.gundam.sdk.shell.ShellContext;
import cn.gundam.sdk.shell.util.IoUtil;
import cn.gundam.sdk.shell.util.JsonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RouteConfig extends RouteLoader {

    private static final String ROUTE_CONFIG_FILE = "route.json";
    private static final String ROUTE_KEY = "route";
    private static final String LOG_TAG = RouteConfig.class.getSimpleName();

    /**
     * Created when the class loads, so there is exactly one instance.
     */
    private static RouteConfig INSTANCE = new RouteConfig();

    private RouteConfig() {
    }

    // Prefers the config in the app's data folder, falls back to the bundled asset
    private InputStream openConfig() {
        // The parent of the files directory is the app's data directory, so the file checked is
        // <dataDir>/ucgamesdk/config/route.json.
        String mainFolder = ShellContext.getContext().getFilesDir().getParent();
        String configPath = "ucgamesdk" + File.separator + "config"
                + File.separator + ROUTE_CONFIG_FILE;
        File dataConfig = new File(mainFolder + File.separator + configPath);
        InputStream input = null;
        // If the file exists but cannot be opened, the code falls through to the asset copy.
        if (dataConfig.exists()) {
            try {
                return new FileInputStream(dataConfig);
            } catch (FileNotFoundException e) {
                Log.w(LOG_TAG, "selectConfig", e);
            }
        }
        try {
            input = ShellContext.getAssets().open(configPath);
        } catch (IOException e) {
            Log.w(LOG_TAG, "selectConfig", e);
        }
        // Null when neither source could be opened.
        return input;
    }

    @Override
    List<RouteEntry> loadRoutes() {
        List<RouteEntry> config = null;
        InputStream input = openConfig();
        if (input != null) {
            try {
                String text = IoUtil.readString(input);
                JSONArray array = new JSONObject(text).getJSONArray(ROUTE_KEY);
                config = JsonUtil.fromJsonArray(array, RouteEntry.class);
            } catch (Exception e) {
                Log.w(LOG_TAG, "buildParams", e);
            } finally {
                IoUtil.closeQuietly(input);
            }
        }
        return config;
    }

    public static RouteConfig getInstance() {
        return INSTANCE;
    }
}
