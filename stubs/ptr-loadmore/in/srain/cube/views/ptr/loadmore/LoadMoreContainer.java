/* Stand-in for the pull-to-refresh load-more container type (in.srain.cube.views.ptr.loadmore.LoadMoreContainer):
   the container that cube-sdk's in.srain.cube.views.loadmore describes. */
package in.srain.cube.views.ptr.loadmore;

public interface LoadMoreContainer extends in.srain.cube.views.loadmore.LoadMoreContainer {
}
