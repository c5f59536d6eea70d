package cache

/**
 * 对应 [Cache] 注解类型，默认是 [HASH_MAP]
 */
enum class CacheType {

    /**
     * 对应 [SparseArray]
     */
    SPARSE_ARRAY,

    /**
     * 对应 [HashMap]
     */
    HASH_MAP,

    /**
     * 不对变量缓存
     */
    NO_CACHE;

    /**
     * Kept equal to the HASH_MAP default of the Cache annotation parameter.
     */
    companion object {

        //默认是 hashMap
        val default: CacheType = HASH_MAP
    }
}
