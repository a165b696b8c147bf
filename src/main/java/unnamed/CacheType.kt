/*
 * With one constant, HASH_MAP is the only kind a CacheSpec can name.
 */
package unnamed

/** The kinds of cache that CacheSpec can name. */
enum class CacheType {
    HASH_MAP
}
