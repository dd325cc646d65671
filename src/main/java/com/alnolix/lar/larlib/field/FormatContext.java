package com.alnolix.lar.larlib.field;

/** What a format function may be bound to before it is applied. */
public interface FormatContext {
}
