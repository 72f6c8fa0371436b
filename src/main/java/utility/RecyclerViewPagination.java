package utility;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page once the last item of a list scrolls into view. isLoading blocks further
 * calls until the caller clears it.
 */
public class RecyclerViewPagination {

    public boolean isLoading;

    public RecyclerViewPagination() {
        isLoading = false;
    }

    /**
     * The layout manager is read on each scroll, so it may be set after this call. It must be a
     * LinearLayoutManager or a GridLayoutManager.
     */
    public void recyclerViewPagination(RecyclerView recyclerView, final PaginationInterface paginationInterface) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                if (!isLoading && lastVisible == layoutManager.getItemCount() - 1) {
                    isLoading = true;
                    paginationInterface.onLoadNext();
                }
            }
        });
    }

    public interface PaginationInterface {
        void onLoadNext();
    }
}
