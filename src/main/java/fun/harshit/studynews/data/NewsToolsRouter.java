/*
 * Routes one-argument invoke calls to thirty targets, chosen by the kind given to the constructor.
 * Kinds 0 to 10 forward single values to formatting, classification, index and parsing helpers in
 * NewsTools, CricketAlerts, NewsClassify, NewsIndex and NewsParse. Kinds 11 to 28, except 21, pass
 * a JsonObject of tool arguments to a NewsTools method and return its result unchanged. Kind 21
 * and the default format a NewsItem as a line of text. The only state is kind, so the choice of
 * target never changes after construction.
 */
package fun.harshit.studynews.data;

import Z1.k_2;

import kotlinx.serialization.json.JsonObject;

import m2.c_2;

import u2.l_2;

public final class NewsToolsRouter implements c_2 {
    /**
     * Selects the branch on every invoke. Values 29 and above, and negative values, reach the
     * default branch.
     */
    public final int kind;

    @Override
    public final Object invoke(Object obj) {
        // The argument type differs from case to case: Feed, String, CMatch, k_2, l_2, Byte,
        // JsonObject or NewsItem. Callers must pair each kind with the matching type, or the cast
        // throws ClassCastException.
        switch (this.kind) {
            case 0:
                NewsServer.Feed feed = (NewsServer.Feed) obj;
                return NewsTools$tools$16$1.feedLine(feed);
            case 1:
                String k = (String) obj;
                return NewsTools$tools$2$1.bulletTitle(k);
            case 2:
                CMatch match = (CMatch) obj;
                return NewsTools$tools$22$1.matchLine(match);
            case 3:
                // Kinds 2 and 3 both take a CMatch. Kind 2 builds a list line, while kind 3 asks
                // CricketAlerts for a snapshot text.
                CMatch alertMatch = (CMatch) obj;
                return CricketAlerts.snapshotText(alertMatch);
            case 4:
                String text = (String) obj;
                return NewsClassify.toCapitalized(text);
            case 5:
                // Kinds 4 and 5 both take a String. Kind 4 passes it to toCapitalized, and kind 5
                // passes it to orderIndexOf.
                String category = (String) obj;
                return NewsClassify.orderIndexOf(category);
            case 6:
                // Kinds 6 and 7 take the same k_2 entry type. One hands it to isStrongTopicMatch
                // and the other to scoredItem, so the same input can feed both a test and a
                // mapping step.
                k_2 entry = (k_2) obj;
                return NewsIndex.isStrongTopicMatch(entry);
            case 7:
                k_2 scoredEntry = (k_2) obj;
                return NewsIndex.scoredItem(scoredEntry);
            case 8:
                l_2 item = (l_2) obj;
                return NewsIndex.Companion.matchedText(item);
            case 9:
                String w = (String) obj;
                return NewsIndex.Companion.isIndexedWord(w);
            case 10:
                // A generic one-argument call receives primitives boxed, so the byte arrives here
                // as a Byte object.
                Byte byteVal = (Byte) obj;
                return NewsParse.formatHexByte(byteVal);
            // From this case through 28, except 21, each branch passes the arguments object to one
            // NewsTools tool method.
            case 11:
                JsonObject feedsListArgs = (JsonObject) obj;
                return NewsTools.feedsList(feedsListArgs);
            case 12:
                JsonObject setFeedArgs = (JsonObject) obj;
                return NewsTools.setFeed(setFeedArgs);
            case 13:
                JsonObject radarWatchListArgs = (JsonObject) obj;
                return NewsTools.radarWatchList(radarWatchListArgs);
            case 14:
                JsonObject setRadarWatchArgs = (JsonObject) obj;
                return NewsTools.setRadarWatch(setRadarWatchArgs);
            case 15:
                JsonObject cricketFollowGetArgs = (JsonObject) obj;
                return NewsTools.cricketFollowGet(cricketFollowGetArgs);
            case 16:
                JsonObject fetchNewsArgs = (JsonObject) obj;
                return NewsTools.fetchNews(fetchNewsArgs);
            case 17:
                JsonObject setCricketFollowArgs = (JsonObject) obj;
                return NewsTools.setCricketFollow(setCricketFollowArgs);
            case 18:
                JsonObject cricketScoresArgs = (JsonObject) obj;
                return NewsTools.cricketScores(cricketScoresArgs);
            case 19:
                JsonObject cricketAlertsArgs = (JsonObject) obj;
                return NewsTools.cricketAlerts(cricketAlertsArgs);
            case 20:
                JsonObject newsHeadlinesArgs = (JsonObject) obj;
                return NewsTools.newsHeadlines(newsHeadlinesArgs);
            case 21:
                NewsItem savedItem = (NewsItem) obj;
                return NewsTools.savedLine(savedItem);
            case 22:
                JsonObject searchStoriesArgs = (JsonObject) obj;
                return NewsTools.searchStories(searchStoriesArgs);
            case 23:
                JsonObject articleDetailArgs = (JsonObject) obj;
                return NewsTools.articleDetail(articleDetailArgs);
            case 24:
                JsonObject summariesArgs = (JsonObject) obj;
                return NewsTools.summaries(summariesArgs);
            case 25:
                JsonObject unreadCountArgs = (JsonObject) obj;
                return NewsTools.unreadCount(unreadCountArgs);
            case 26:
                JsonObject listSavedArgs = (JsonObject) obj;
                return NewsTools.listSaved(listSavedArgs);
            case 27:
                JsonObject saveStoryArgs = (JsonObject) obj;
                return NewsTools.saveStory(saveStoryArgs);
            case 28:
                JsonObject markReadArgs = (JsonObject) obj;
                return NewsTools.markRead(markReadArgs);
            // Covers kind 29 and every unlisted value. If the argument is not a NewsItem, this
            // branch throws ClassCastException rather than reporting an unknown kind.
            default:
                NewsItem resultItem = (NewsItem) obj;
                return NewsTools.resultLine(resultItem);
        }
    }

    public NewsToolsRouter(int i) {
        this.kind = i;
    }
}
