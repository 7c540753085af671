/* Stand-in for the pull-to-refresh load-more list container (in.srain.cube.views.ptr.loadmore.LoadMoreListViewContainer):
   hands on to cube-sdk's in.srain.cube.views.loadmore.LoadMoreListViewContainer, which watches the
   ListView it holds and asks for more at its end, with cube-sdk's default footer. */
package in.srain.cube.views.ptr.loadmore;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.loadmore.LoadMoreDefaultFooterView;

public class LoadMoreListViewContainer extends in.srain.cube.views.loadmore.LoadMoreListViewContainer
        implements LoadMoreContainer {

    private boolean listEmpty = true;

    public LoadMoreListViewContainer(Context context) {
        super(context);
        useDefaultFooter();
    }

    public LoadMoreListViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        useDefaultFooter();
    }

    /** The footer is kept until inflating ends, then added to the list below its rows. */
    private void useDefaultFooter() {
        LoadMoreDefaultFooterView footer = new LoadMoreDefaultFooterView(getContext());
        footer.setVisibility(GONE);
        setLoadMoreView(footer);
        setLoadMoreUIHandler(footer);
    }

    public void setLoadMoreHandler(final LoadMoreHandler handler) {
        setLoadMoreHandler(new in.srain.cube.views.loadmore.LoadMoreHandler() {
            @Override
            public void onLoadMore(in.srain.cube.views.loadmore.LoadMoreContainer container) {
                handler.onLoadMore(LoadMoreListViewContainer.this);
            }
        });
    }

    @Override
    public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
        listEmpty = emptyResult;
        super.loadMoreFinish(emptyResult, hasMore);
    }

    /**
     * Ends a load with its result. loadedCount is taken from the callers; the footer shows only
     * whether the list is empty and whether more can be loaded.
     */
    public void loadMoreFinish(boolean emptyResult, boolean hasMore, int loadedCount) {
        loadMoreFinish(emptyResult, hasMore);
    }

    /**
     * Ends a load that failed. More is still to be had, so reaching the end of the list again
     * asks for the same page once more.
     */
    public void loadMoreError(int errorCode, String errorMessage) {
        // The code and message are dropped, so the footer shows no error text; cube-sdk's own
        // loadMoreError hands them to the footer to show.
        loadMoreFinish(listEmpty, true);
    }
}
