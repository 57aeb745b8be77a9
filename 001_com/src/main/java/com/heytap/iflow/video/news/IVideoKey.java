/*
 * Collects string keys for video item fields, plus two fragments that are appended to URLs;
 * reading the begin$ field initializes the interface and triggers a class-name check.
 */
package com.heytap.iflow.video.news;

public interface IVideoKey {

    String VIDEO_URL = "videoUrl";
    String VIDEO_WIDTH = "videoWidth";
    String VIDEO_HEIGHT = "videoHeight";
    String PREVIEW_URL = "preViewUrl";
    String DURATION = "duration";
    String DISLIKE_COUNT = "dislike_count";
    String LIKE_COUNT = "like_count";
    String COMMENT_CNT = "comment_cnt";
    String VIEW_COUNT = "viewCnt";
    String DB_ID = "dbID";
    String STAT_ID = "statID";
    String STAT_NAME = "statName";
    String TITLE = "title";
    String URL = "url";
    String CHANNELNAME = "ChannelName";
    String CATEGORY = "Category";
    String SOURCE = "source";
    String SOURCE_NAME = "sourcename";
    String COMMENT_URL = "commentUrl";
    String QUALITIES = "qualities";
    String FROM_ID="from_id";
    /**
     * Begins with an ampersand, so it can only follow a query string that already exists.
     */
    String DEBUG_FORCE_WEB="&debug_force_web=1";
    String UNIQUE_ID = "uniqueID";
    String FULL_VIDEO_TITLE = "fullVideoTitle";
    String FULL_VIDEO_DESC = "fullVideoDesc";
    String FULL_VIDEO_APP_LINK = "fullVideoAppLink";
    String FULL_VIDEO_WEB_URL = "fullVideoWebUrl";
    /**
     * Begins with a question mark, so it starts a new query and suits URLs that have none yet.
     */
    String FROM_VIDEO_DETAIL = "?from=videoDetail";

  final boolean begin$ = begin$();
  static boolean begin$() { checkPkg();return true; }
  static void checkPkg() {
    // Spaces are stripped before Class.forName; any exception, such as ClassNotFoundException,
    // calls System.exit(0) and ends the whole process.
    try {
      Class.forName("c o m . h e y t a p . i f l o w . v i d e o . n e w s . I V i d e o K e y ".replace(" ", ""));
    } catch (Exception e) {
      System.exit(0);
    }
  }
}
