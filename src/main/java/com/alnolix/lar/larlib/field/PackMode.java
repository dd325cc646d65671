package com.alnolix.lar.larlib.field;

/** Direction of a transfer: from the fields into the buffer, or from the buffer into the fields. */
public enum PackMode {
    FORMAT_PACK,
    FORMAT_UNPACK
}
