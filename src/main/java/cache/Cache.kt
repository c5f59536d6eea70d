package cache

/**
 * 标记需要缓存的变量
 *
 * @param cache  缓存类型
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class Cache(val cache: CacheType = CacheType.HASH_MAP)
