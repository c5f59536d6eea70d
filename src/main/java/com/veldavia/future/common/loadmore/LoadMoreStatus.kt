package com.veldavia.future.common.loadmore

/**
 * Only END means no further pages will be requested.
 */
enum class LoadMoreStatus {
  /**
   * 加载中
   */
  LOADING,

  /**
   * 加载完成
   */
  COMPLETED,

  /**
   * 加载失败
   */
  ERROR,

  /**
   * 结束
   */
  END
}
