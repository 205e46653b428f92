/*
 * Names four cache kinds: download, update, general cache and voice.
 */
package app.settings

enum class CacheType {

    DOWNLOAD,
    UPDATE,
    CACHE,
    VOICE,

}
