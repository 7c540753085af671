/* Stand-in for the pull-to-refresh load-more callback (in.srain.cube.views.ptr.loadmore.LoadMoreHandler):
   told when the list reaches its end and more should be loaded. */
package in.srain.cube.views.ptr.loadmore;

public interface LoadMoreHandler {
    void onLoadMore(LoadMoreContainer container);
}
