/*
 * Looks up the installed package's source path from the Context and reads that file through
 * ImageLoader.readFile. The result is parsed as a JSON object, and every top-level key is copied
 * into a string map. The method returns that map's "channel" entry. It returns null when the path
 * is empty, the read yields null, or the JSON fails to parse.
 */
package channel.reader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import support.io.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc 读取渠道
 */
public final class ChannelHelper {

    public static String readChannel(final Context context) {
        ChannelInfo channelInfo = null;
        String apkPath = null;

        try {
            // Any Throwable here is ignored and leaves apkPath null, which skips the parsing
            // below.
            ApplicationInfo appInfo = context.getApplicationInfo();
            if (null != appInfo) {
                apkPath = appInfo.sourceDir;
            }
        } catch (Throwable exp) {
            // IGNORED
        }

        /* 解析渠道信息 */
        if (!TextUtils.isEmpty(apkPath)) {

            File apkFile = new File(apkPath);
            Map<String, String> rawMap = null;
            try {
                // A null result leaves rawMap null, so no ChannelInfo is built.
                String result = ImageLoader.readFile(apkFile);
                if (null != result) {
                    JSONObject outerJson = new JSONObject(result);
                    Iterator<String> outerIter = outerJson.keys();
                    rawMap = new HashMap<>();
                    String key;
                    while (outerIter.hasNext()) {
                        key = outerIter.next().toString();
                        // A JSONException from any key discards the whole map through the catch
                        // below, not just that entry.
                        rawMap.put(key, outerJson.getString(key));
                    }
                }
            } catch (JSONException exp) {
                exp.printStackTrace();
                rawMap = null;
            }

            if (null != rawMap) {
                String channel = rawMap.get("channel");
                // The channel key is removed so only the remaining entries go to ChannelInfo along
                // with the channel.
                rawMap.remove("channel");
                channelInfo = new ChannelInfo(channel, rawMap);
            }
        }

        // Null when no map was built or when it had no "channel" key.
        return channelInfo == null ? null : channelInfo.channel;
    }
}
