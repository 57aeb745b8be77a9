/*
 * Converts a protobuf feed-list response into a list of Feed beans, a clear-old flag and a
 * ResponseItem, so callers can decide whether to replace or append what they already show. Both
 * mergeFrom factories map a wire clear value of 0 to clearOld true and any other value to false.
 * isClearOld prefers the ResponseItem's clear field over that flag whenever an item is attached.
 */
package com.heytap.iflow;

import com.heytap.browser.platform.proto.PbFeedList;
import com.heytap.iflow.bean.Channel;
import com.heytap.iflow.bean.Feed;
import com.heytap.iflow.business.ResponseItem;
import com.heytap.iflow.common.util.Objects;

import java.util.ArrayList;
import java.util.List;

public class FeedsList {
    private List<Feed> feedList;
    private boolean clearOld;
    private ResponseItem responseItem;

    static {
        // Runs the class-loading check as soon as the class is initialized, before any factory or
        // constructor is used.
        checkPkg();
    }

    /**
     * Loads a class by a name built from the literal with every space removed; if loading throws,
     * the whole process exits with status 0.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . F e e d s L i s t ".replace(" ", ""));
        } catch (Exception unused) {
            System.exit(0);
        }
    }

    public FeedsList() {
    }

    public FeedsList(boolean clearOld, List<Feed> feedList) {
        this.clearOld = clearOld;
        this.feedList = feedList;
    }

    /**
     * Builds a list sized to the article count and wraps each article, in wire order, together
     * with the given channel. For example, clear 0 with 3 articles gives clearOld true and three
     * Feeds, and the ResponseItem is built from the same response.
     */
    public static FeedsList mergeFrom(Channel channel, PbFeedList.FeedsList feedsList) {
        FeedsList result = new FeedsList();
        boolean clear = true;
        if (feedsList.getClear() != 0) {
            clear = false;
        }
        result.clearOld = clear;
        int articlesCount = feedsList.getArticlesCount();
        result.feedList = new ArrayList<>(articlesCount);
        for (int i = 0; i < articlesCount; i++) {
            result.feedList.add(new Feed(channel, feedsList.getArticles(i)));
        }
        result.responseItem = ResponseItem.create(channel, feedsList);
        return result;
    }

    @Deprecated
    public static FeedsList mergeFrom(PbFeedList.FeedsList feedsList) {
        FeedsList result = new FeedsList();
        boolean clear = true;
        if (feedsList.getClear() != 0) {
            clear = false;
        }
        result.clearOld = clear;
        int articlesCount = feedsList.getArticlesCount();
        result.feedList = new ArrayList<>(articlesCount);
        for (int i = 0; i < articlesCount; i++) {
            result.feedList.add(new Feed(feedsList.getArticles(i)));
        }
        result.responseItem = ResponseItem.create(null, feedsList);
        return result;
    }

    public List<Feed> getFeedList() {
        return this.feedList;
    }

    public void setFeedList(List<Feed> list) {
        this.feedList = list;
    }

    /**
     * A ResponseItem attached by mergeFrom overrides the clearOld field; objects made by the
     * constructors have no item and report the field.
     */
    public boolean isClearOld() {
        ResponseItem item = this.responseItem;
        return item != null ? item.clear : this.clearOld;
    }

    public ResponseItem getResponseItem() {
        return this.responseItem;
    }

    @Override
    public String toString() {
        // Reports the list size (0 when the list is null) and the raw clearOld field rather than
        // isClearOld, so it can differ from isClearOld when a ResponseItem is present.
        Objects.ToStringHelper stringHelper = Objects.toStringHelper(this);
        List<Feed> list = this.feedList;
        int size = 0;
        if (list != null) {
            size = list.size();
        }
        stringHelper.add("size", size);
        stringHelper.add("clear", this.clearOld);
        return stringHelper.toString();
    }
}
