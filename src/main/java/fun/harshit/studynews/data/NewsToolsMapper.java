/*
 * Dispatches one-argument invoke calls to static NewsTools helpers, and the int given to the
 * constructor picks the helper. Kinds 0 and 1 turn a NewsItem into a headline or summary line.
 * Kinds 2 to 6, and any other value, pass a JsonObject of arguments to a tool method and return
 * its result as is.
 */
package fun.harshit.studynews.data;

import kotlinx.serialization.json.JsonObject;

import m2.c_2;

public final class NewsToolsMapper implements c_2 {
    /**
     * Fixed at construction. Any value outside 0 to 6 falls through to setSetting, so a new tool
     * needs its own case above default or it will be routed there.
     */
    public final int kind;

    @Override
    public final Object invoke(Object obj) {
        // Each case casts the argument to the type its helper expects, so the caller must pass a
        // NewsItem for kinds 0 and 1 and a JsonObject for every other kind. A mismatch throws
        // ClassCastException.
        switch (this.kind) {
            case 0:
                NewsItem n = (NewsItem) obj;
                return NewsTools.headlineLine(n);
            case 1:
                NewsItem summaryItem = (NewsItem) obj;
                return NewsTools.summaryLine(summaryItem);
            case 2:
                JsonObject args = (JsonObject) obj;
                return NewsTools.newsSummary(args);
            case 3:
                JsonObject markAllReadArgs = (JsonObject) obj;
                return NewsTools.markAllRead(markAllReadArgs);
            case 4:
                JsonObject clearReadArgs = (JsonObject) obj;
                return NewsTools.clearRead(clearReadArgs);
            case 5:
                JsonObject openScreenArgs = (JsonObject) obj;
                return NewsTools.openScreen(openScreenArgs);
            case 6:
                JsonObject settingsArgs = (JsonObject) obj;
                return NewsTools.settings(settingsArgs);
            // Reached for kind 7 and for any out-of-range value such as -1 or 42.
            default:
                JsonObject setSettingArgs = (JsonObject) obj;
                return NewsTools.setSetting(setSettingArgs);
        }
    }

    public NewsToolsMapper(int i) {
        this.kind = i;
    }
}
