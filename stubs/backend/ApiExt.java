// Part of the backend stand-in: the calls it answers (see Backend and README).
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls of the backend stand-in ({@link Backend}) for the helper library's update check
 * (com.lidroid.xutils.ext.framework.update): the version XML and the package files, from the "packages" table.
 */
class ApiExt {

    static void register(Backend b) {
        // 版本信息 xml (XMLParser 读成 VersionBean): 最新的安装包
        b.on("/update/version.xml", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONObject newest = null;
                JSONArray packages = b.table("packages");
                for (int i = 0; i < packages.length(); i++) {
                    if (newest == null || packages.getJSONObject(i).getInt("versionCode") > newest.getInt("versionCode")) {
                        newest = packages.getJSONObject(i);
                    }
                }
                if (newest == null) {
                    return "";
                }
                return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<VersionBean>\n  <versionCode>" + newest.getInt("versionCode")
                        + "</versionCode>\n  <downloadUrl>" + newest.getString("file") + "</downloadUrl>\n  <updateLog>"
                        + newest.getString("updateLog") + "</updateLog>\n</VersionBean>\n";
            }
        });
        // 安装包下载: 每个包在它的路径上, 内容是 size 个字节
        JSONArray packages = b.table("packages");
        for (int i = 0; i < packages.length(); i++) {
            final JSONObject p = packages.optJSONObject(i);
            b.on(p.optString("file"), new Backend.Handler() {
                @Override
                public Object handle(Backend.Request r, Backend b) {
                    // The body is "PK" followed by the file path repeated and cut to the row's
                    // size, so its length matches size but it is not the real package file.
                    StringBuilder content = new StringBuilder("PK");
                    while (content.length() < p.optInt("size")) {
                        content.append(p.optString("file"));
                    }
                    return content.substring(0, p.optInt("size"));
                }
            });
        }
    }
}
