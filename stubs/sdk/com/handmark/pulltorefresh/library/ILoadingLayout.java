// Stands in for ILoadingLayout of the handmark Android-PullToRefresh library (the app's modified fork, which no
// registry serves): the labels of the pull header (start) and, added by the fork, of the load-more footer (end).
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    void setPullLabel(CharSequence pullLabel);

    void setReleaseLabel(CharSequence releaseLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setLoadMorePullLabel(CharSequence pullLabel);

    void setLoadMoreReleaseLabel(CharSequence releaseLabel);

    void setLoadMoreRefreshingLabel(CharSequence refreshingLabel);
}
