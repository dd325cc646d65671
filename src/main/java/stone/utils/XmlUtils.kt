package stone.utils

import com.thoughtworks.xstream.XStream

/**
 * Reads and writes the acquirer's XML messages through XStream, by the aliases of the classes given.
 */
object XmlUtils {

    private fun xStream(classArray: Array<Class<*>>): XStream = XStream().apply {
        processAnnotations(classArray)
        allowTypes(classArray)
        ignoreUnknownElements()
    }

    @JvmStatic
    fun deserializeXml(classArray: Array<Class<*>>, xml: String): Any =
        xStream(classArray).fromXML(xml)

    @JvmStatic
    fun serializeObject(classArray: Array<Class<*>>, objectToSerialize: Any): String =
        xStream(classArray).toXML(objectToSerialize)
}
