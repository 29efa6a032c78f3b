/*
 * Orders news by createdTime strings in reverse, putting later-sorting timestamps first.
 */
package com.bellavik.minutriologa.models;

import java.util.Comparator;

public class NewsComparator implements Comparator<News> {

    @Override
    public int compare(News pre, News post) {
        return post.createdTime.compareTo(pre.createdTime);
    }
}
