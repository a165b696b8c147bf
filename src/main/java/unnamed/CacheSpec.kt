/*
 * Runtime-visible annotation carrying a cache type, HASH_MAP unless given.
 */
package unnamed

@Retention(AnnotationRetention.RUNTIME)
annotation class CacheSpec(val cache: CacheType = CacheType.HASH_MAP)
