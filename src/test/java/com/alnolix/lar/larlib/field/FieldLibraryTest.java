/*
 * Builds message layouts from the field library's parts and checks that hex text parses into them
 * and prints back the same. It covers fixed, padded, variable, repeating, counted and
 * builder-chosen fields, along with zero padding, length-led fields and rejected input. Each parse
 * fills the data objects that the test kept references to, which is how the assertions read single
 * values.
 */
package com.alnolix.lar.larlib.field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.alnolix.lar.larlib.format.BuilderField;
import com.alnolix.lar.larlib.format.CompositeField;
import com.alnolix.lar.larlib.format.FormatField;
import com.alnolix.lar.larlib.format.NumericField;

import codec.tlv.ByteUtils;

import java.util.List;

import org.junit.Test;

import pinpad.PinpadMessage;

public class FieldLibraryTest {

    /**
     * KEY has 32 hex digits, which a BcdCodec of size 32 stores as 16 bytes.
     */
    static final String KEY = "0123456789ABCDEF0123456789ABCDEF";
    /**
     * MESSAGE is exactly 32 characters so it fills the "msg" field of the repeated entry.
     */
    static final String MESSAGE = "DIGITE A SENHA                  ";

    @Test
    public void aPinCommandIsParsedAndItsReplyFramed() {
        DataBlock keyType = DataBlock.create(1);
        DataBlock index = DataBlock.create(2);
        BcdCodec masterKey = BcdCodec.create(32);
        BinaryCodec pan = BinaryCodec.create(19);
        RepeatingField messages = new RepeatingField(DataBlock.create(1), new CompositeField(
                FixedFormatter.named(DataBlock.create(2), "min"), FixedFormatter.named(DataBlock.create(2), "max"),
                FixedFormatter.named(BinaryCodec.create(32), "msg")));
        // In order: one digit of key type, two digits of index, the 32-digit key, a variable pan
        // padded with spaces, then the repeated messages.
        CompositeField command = new CompositeField(FixedFormatter.fixed(keyType), FixedFormatter.fixed(index),
                FixedFormatter.fixed(masterKey), FieldFormatter.variablePadded(pan, ' '), messages);
        // The pan part is a two-digit length 13, the 13 characters, and six spaces filling its
        // 19-character field. After it come a count of 1 and a single entry with min 04, max 12
        // and the message.
        String input = "312" + KEY + "134012345678909      " + "1" + "0412" + MESSAGE;

        command.setHex(input);

        // setHex has filled the blocks created above, so they now hold the parsed values.
        assertEquals(12, index.getValue());
        assertEquals(16, masterKey.getBytes().length);
        assertEquals("4012345678909", pan.asString());
        CompositeField entry = (CompositeField) messages.getFields().get(0);
        assertEquals(12, ((DataBlock) entry.getField("max").getData()).getValue());
        assertEquals(MESSAGE, ((DataField) entry.getField("msg").getData()).asString());
        // Printing rebuilds the length, padding and count, so the output equals the input
        // character for character.
        assertEquals(input, command.toString());

        CompositeField reply = new CompositeField(
                FixedFormatter.padded(BcdCodec.create(16).setBytes(ByteUtils.hexToBytes("1B9C1845EB993A7A")), '0'),
                FixedFormatter.padded(BcdCodec.create(20).setBytes(ByteUtils.hexToBytes("FFFF9876543210E001")), '0'));
        // The second field has 18 digits in a 20-digit BCD field, and the padding adds "00"
        // behind. The message prints as the command, its number in brackets, then the data.
        assertEquals("GPN[0] 1B9C1845EB993A7AFFFF9876543210E00100", new PinpadMessage("GPN", reply.toString(), 0).toString());
    }

    @Test
    public void tableRecordsAreReadWithinTheirCountedLengthInTheLayoutOfTheirType() {
        // The layout is chosen from the first field already read, REG_TYPE: "1" selects ACQ, AID
        // and CTLSTRMCP, and anything else a single RID.
        BuilderField.Builder layouts = field -> {
            String type = ((DataField) field.getFields().get(0).getData()).asString();
            return type.equals("1")
                    ? new CompositeField(FixedFormatter.named(DataBlock.create(2), "ACQ"),
                            FieldFormatter.withPadding(BcdCodec.create(32), '0', "AID"),
                            FixedFormatter.named(BcdCodec.create(6), "CTLSTRMCP"))
                    : new CompositeField(FixedFormatter.named(BcdCodec.create(10), "RID"));
        };
        // A two-digit record count, then per record a three-digit length followed by the record
        // that the builder lays out.
        RepeatingField table = new RepeatingField(DataBlock.create(2), new CountedField(DataBlock.create(3), true, true,
                new BuilderField(layouts, FixedFormatter.named(BinaryCodec.create(1), "REG_TYPE"))));
        String aid = "07A0000000041010000000000000000000";
        // The counted length includes its own three digits: 046 = 3 + 1 + 2 + 34 + 6 for the first
        // record, 040 = 3 + 1 + 2 + 34 for the second, and 014 = 3 + 1 + 10 for the third.
        String input = "03" + "0461" + "01" + aid + "E0F8C8" + "0401" + "02" + aid + "0142A000000004";

        table.setHex(input);

        List<FormatField> records = table.getFields();
        assertEquals(3, records.size());
        // The AID is led by its length 07, so 7 bytes, "A0000000041010", are kept and the padding
        // zeros are dropped.
        assertEquals("A0000000041010", value(records.get(0), "AID"));
        assertEquals("E0F8C8", value(records.get(0), "CTLSTRMCP"));
        // The second record's length ends before CTLSTRMCP, so that field stays empty instead of
        // reading into the next record.
        assertEquals("", value(records.get(1), "CTLSTRMCP"));
        assertEquals("A000000004", value(records.get(2), "RID"));
        assertEquals(input, table.toString());
    }

    static String value(FormatField record, String id) {
        // Each record is a CountedField whose first field is the BuilderField; resolveField gives
        // the layout that was chosen for it.
        BuilderField built = (BuilderField) ((CountedField) record).getFields().get(0);
        return ((DataField) ((CompositeField) built.resolveField()).getField(id).getData()).asString();
    }

    @Test
    public void numbersAreFilledWithZerosInFrontAndALengthLedFieldIsSizedByItsLength() {
        DataBlock counter = DataBlock.create(8).setValue(42);
        // Padding with '0' goes in front: 42 in an 8-digit block becomes "00000042".
        BlockPadder.withChar('0').apply(counter);
        assertEquals("00000042", counter.asString());

        DataBlock length = DataBlock.create(3);
        NumericField keys = new NumericField(length, false);
        // The length is set after the NumericField is made, and resolveField sizes the body from
        // the current value, 4.
        length.setValue(4);
        ((BinaryCodec) keys.resolveField().getData()).setText("1011");
        // The output is the three-digit length "004" followed by the four characters.
        assertEquals("0041011", new CompositeField(keys).toString());
    }

    @Test
    public void aValueLongerThanItsFieldIsRejected() {
        // Each value is too long for its field: 5 characters in 4, 100 in 2 digits, and a variable
        // BCD field given more than its four digits.
        assertThrows(IllegalArgumentException.class, () -> BinaryCodec.create(4).setText("12345"));
        assertThrows(IllegalArgumentException.class, () -> DataBlock.create(2).setValue(100));
        assertThrows(IllegalArgumentException.class,
                () -> new CompositeField(FieldFormatter.variable(BcdCodec.create(4))).setHex("3ABCDEF"));
    }

    @Test
    public void aBadDigitOrAnOddBcdSizeIsRejected() {
        // "G" is not a hex digit, "A" is not a decimal digit for a DataBlock, and a BCD size must
        // be even.
        assertThrows(IllegalArgumentException.class,
                () -> new CompositeField(FixedFormatter.fixed(BcdCodec.create(4))).setHex("12G4"));
        assertThrows(IllegalArgumentException.class,
                () -> new CompositeField(FixedFormatter.fixed(DataBlock.create(2))).setHex("1A"));
        assertThrows(IllegalArgumentException.class, () -> BcdCodec.create(3));
    }
}
