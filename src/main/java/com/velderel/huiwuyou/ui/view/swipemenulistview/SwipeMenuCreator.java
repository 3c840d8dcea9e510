/*
 * Callback that fills a given SwipeMenu with its items.
 */
package com.velderel.huiwuyou.ui.view.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);

}
