package br.com.calnolio.sdk.android.infrastructure.xml.loader

import java.io.Reader
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

/**
 * Parsing is lazy: the reader is consumed on the first lookup.
 */
class XmlLoader(reader: Reader, listNodes: List<String> = emptyList()) {

    private val directories by lazy {
        val parser = getXmlParser(reader)
        // Recurses once per parser event, so stack depth grows with the number of events in the
        // document.
        createDirectories(parser, parser.eventType, mutableMapOf())
    }

    private val tags by lazy { directories[AVAILABLE_TAGS_DIRECTORY_KEY].orEmpty() }

    private val indexValues by lazy { createIndexValues(directories, listNodes) }

    /**
     * Generates a map of directories (key -> list of captured values) based on an xml
     * These directories have a structure of hierarchical tags splitted by '/'
     * Every opened tag name is also collected under AVAILABLE_TAGS_DIRECTORY
     *
     * eg. for such xml: <xml><a></a><b>asd</b><c><dd>aaa</dd></c></xml>
     * dictionary generated => {"AVAILABLE_TAGS_DIRECTORY" -> ["xml", "a", "b", "c", "dd"], "xml/b" -> ["asd"], "xml/c/dd" -> ["aaa"]}
     */
    private fun createDirectories(
        xml: XmlPullParser,
        eventType: Int,
        directoriesResult: MutableMap<String, MutableList<String>>,
        tagTree: MutableList<String> = mutableListOf()
    ): Map<String, MutableList<String>> {
        if (eventType == XmlPullParser.END_DOCUMENT) {
            return directoriesResult
        } else {
            when (eventType) {
                XmlPullParser.START_TAG -> {
                    tagTree.add(xml.name)
                    directoriesResult.getOrPut(AVAILABLE_TAGS_DIRECTORY_KEY) { mutableListOf() }.add(xml.name)
                }
                XmlPullParser.TEXT -> {
                    // Whitespace-only text such as indentation is skipped, so it never creates a
                    // path entry.
                    if (!xml.isWhitespace) {
                        val text = xml.text
                        // Path of the currently open tags, e.g. [xml, c, dd] gives "xml/c/dd";
                        // repeated nodes append to the same list in document order.
                        val path = tagTree.joinToString("/")
                        directoriesResult.getOrPut(path) { mutableListOf() }.add(text)
                    }
                }
                XmlPullParser.END_TAG -> {
                    tagTree.removeAt(tagTree.size - 1)
                }
                else -> {
                }
            }
            return createDirectories(xml, xml.next(), directoriesResult, tagTree)
        }
    }

    /**
     * Single values stay under their full path; multi-valued keys, or children of a node in
     * listNodes, become a list of maps under the parent path, e.g. "r/i/a" -> ["1","2"] and
     * "r/i/b" -> ["x","y"] give "r/i" -> [{a=1, b=x}, {a=2, b=y}].
     */
    private fun createIndexValues(map: Map<String, List<String>>, listNodes: List<String>): Map<String, Any> {
        val result = mutableMapOf<String, Any>()
        map.forEach { (key, values) ->
            // root (key of values which are inside 'key')
            val rootKey = key.substringBeforeLast("/")
            if (values.size <= 1 && !listNodes.contains(rootKey)) {
                // if node is not considered as list and is not meant to be captured with multiple values, then simple set the first one and ends for current key
                result[key] = values.first()
            } else {
                // current key signals that will be captured with multiple values, then put the sub-key as key and value captured for this key as value
                val subKey = key.substringAfterLast("/")
                val list = result.getOrPut(rootKey) { mutableListOf<MutableMap<String, String>>() } as MutableList<MutableMap<String, String>>
                // The nth value of each sub-key lands in the nth map, so a sub-key with fewer
                // values is absent from the later maps.
                values.forEachIndexed { index, value ->
                    if (list.size > index) {
                        list[index][subKey] = value
                    } else {
                        list.add(mutableMapOf())
                        list.last()[subKey] = value
                    }
                }
            }
        }
        return result
    }

    private fun getXmlParser(reader: Reader): XmlPullParser {
        val factory = XmlPullParserFactory.newInstance()
        // Namespace processing is off, so a prefixed name like "ns:tag" stays whole in paths and
        // tag names.
        factory.isNamespaceAware = false
        return factory.newPullParser().also {
            it.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
            it.setInput(reader)
        }
    }

    private fun searchDirectTag(source: Map<String, Any>, key: String): String? {
        val tagList = key.split("/").filter { it.isNotBlank() }
        if (tagList.isEmpty()) {
            return null
        } else {
            // Takes the first key, in insertion order, that ends with the last requested segment
            // and whose trailing segments equal the requested ones.
            return source.entries
                .filter { it.key.endsWith(tagList.last()) }
                .firstOrNull {
                    val paths = it.key.split("/").filter { item -> item.isNotBlank() }
                    paths.size >= tagList.size && paths.subList(paths.size - tagList.size, paths.size) == tagList
                }
                ?.key
        }
    }

    private fun getPathByDirectTag(key: String): String? {
        return searchDirectTag(directories, key)
    }

    private fun getPathByDirectTagList(key: String): String? {
        return searchDirectTag(indexValues, key)
    }

    fun getBoolean(key: String): Boolean? {
        return indexValues.getBoolean(key)
    }

    fun getBooleanOrFalse(key: String): Boolean {
        return indexValues.getBooleanOrFalse(key)
    }

    fun getDirectBoolean(key: String): Boolean? {
        // The path comes from directories but the value from indexValues, so a path that was
        // grouped into a list yields null here.
        return getPathByDirectTag(key)?.let { indexValues.getBoolean(it) }
    }

    fun getDirectBooleanOrFalse(key: String): Boolean {
        return getDirectBoolean(key) ?: false
    }

    fun getDirectInt(key: String): Int? {
        return getPathByDirectTag(key)?.let { indexValues.getInt(it) }
    }

    fun getDirectList(key: String): List<Map<String, String>>? {
        return getPathByDirectTagList(key)?.let { getList(it) }
    }

    fun getDirectListOrEmpty(key: String): List<Map<String, String>> {
        return getDirectList(key) ?: listOf()
    }

    fun getDirectString(key: String): String? {
        return getPathByDirectTag(key)?.let { getString(it) }
    }

    fun getDirectStringFromList(key: String): String? {
        return getPathByDirectTag(key)?.let { getStringFromList(it) }
    }

    fun getDirectStringFromListOrEmpty(key: String): String {
        return getPathByDirectTag(key)?.let { getStringFromList(it) } ?: ""
    }

    fun getDirectStringOrEmpty(key: String): String {
        return getDirectString(key) ?: ""
    }

    fun getInt(key: String): Int? {
        return indexValues.getInt(key)
    }

    fun getList(key: String): List<Map<String, String>>? {
        return indexValues.getList(key)
    }

    fun getListOrEmpty(key: String): List<Map<String, String>> {
        return indexValues.getListOrEmpty(key)
    }

    fun getString(key: String): String? {
        return indexValues.getString(key)
    }

    fun getStringFromList(key: String): String? {
        // directories hold plain string values, so the first captured value is read as a string
        return indexValues.getString(key) ?: (directories.getList(key) as? List<*>)?.first() as String?
    }

    fun getStringFromListOrEmpty(key: String): String {
        return getStringFromList(key) ?: ""
    }

    fun getStringOrEmpty(key: String): String {
        return indexValues.getStringOrEmpty(key)
    }

    /**
     * Plain substring match on directory keys: "b" also matches "xml/abc", and tags without text
     * have no key at all.
     */
    fun hasPath(path: String): Boolean {
        return directories
            .filter { (key, _) -> key.contains(path) }
            .isNotEmpty()
    }

    fun hasTag(key: String): Boolean {
        return tags.contains(key)
    }

    companion object {
        private const val AVAILABLE_TAGS_DIRECTORY_KEY = "AVAILABLE_TAGS_DIRECTORY"
    }
}
