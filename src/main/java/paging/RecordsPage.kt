package paging

import com.jalnero.assistant.model.bean.leave.LeavesRecordDetails

/**
 * What the leave records list shows: every record loaded so far, whether the server has more
 * pages, and whether the last load was a refresh from page 1.
 */
class RecordsPage {
    var list: List<LeavesRecordDetails> = emptyList()
        private set
    var hasMore: Boolean = false
        private set
    var isRefresh: Boolean = false
        private set

    /**
     * All three fields are replaced together. The list is the whole loaded list, not only the
     * newest page.
     */
    fun update(list: List<LeavesRecordDetails>, hasMore: Boolean, isRefresh: Boolean) {
        this.list = list
        this.hasMore = hasMore
        this.isRefresh = isRefresh
    }
}
