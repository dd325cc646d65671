/*
 * Reads and writes CancellationReasonEnum as its bare code string, not its constant name; the
 * enum's XStreamConverter annotation selects this converter.
 */
package stone.application.xml.converter

import com.thoughtworks.xstream.converters.MarshallingContext
import com.thoughtworks.xstream.converters.UnmarshallingContext
import com.thoughtworks.xstream.converters.enums.EnumConverter
import com.thoughtworks.xstream.io.HierarchicalStreamReader
import com.thoughtworks.xstream.io.HierarchicalStreamWriter
import stone.application.enums.CancellationReasonEnum

class CancellationReasonConverter: EnumConverter() {
    override fun canConvert(clazz: Class<*>): Boolean {
        return clazz == CancellationReasonEnum::class.java
    }

    override fun marshal( o: Any?, writer: HierarchicalStreamWriter?,context: MarshallingContext?) {
        // Any value other than a CancellationReasonEnum, or a null writer, leaves the element
        // without text.
        if(o is CancellationReasonEnum && writer!=null){
            writer.setValue(o.code)
        }

    }

    override fun unmarshal(reader: HierarchicalStreamReader?, context: UnmarshallingContext?): Any {

        // A null reader or value falls back to UNKNOWN's code, so "4000" gives
        // CUSTOMER_CANCELLATION and a missing value gives UNKNOWN.
        return CancellationReasonEnum.getByCode( reader?.value?: CancellationReasonEnum.UNKNOWN.code)
    }
}
