/*
 * Combines a fixed list of fields with one extra inner field produced lazily by a Builder
 * callback. The inner field starts as the shared EMPTY placeholder. It is built the first time
 * resolveField or transfer runs, and in transfer that happens after the fixed fields have moved
 * their bytes. size and getFields include the inner field, which counts as zero until it is built.
 */
package com.alnolix.lar.larlib.format;

import com.alnolix.lar.larlib.field.FieldData;
import com.alnolix.lar.larlib.field.PackMode;

import java.nio.ByteBuffer;
import java.util.List;

public class BuilderField extends CompositeField {

    public Builder builder;
    public FormatField inner;
    /**
     * Transfers nothing, has size 0 and returns itself from clone, so it can be compared by
     * identity as the "not built" marker.
     */
    public static final FormatField EMPTY = new FormatField() {
        @Override
        public FormatField clone() {
            return this;
        }

        @Override
        public void clear() {
        }

        @Override
        public String id() {
            return null;
        }

        @Override
        public FieldData getData() {
            return new FieldData();
        }

        @Override
        public int transfer(ByteBuffer byteBuffer, PackMode packMode) {
            return 0;
        }

        @Override
        public Integer size() {
            return 0;
        }
    };

    public BuilderField(Builder builder, FormatField... fields) {
        super(fields);
        inner = EMPTY;
        this.builder = builder;
    }

    @Override
    public List<FormatField> getFields() {
        List<FormatField> fields = super.getFields();
        fields.add(inner);
        return fields;
    }

    @Override
    public Integer size() {
        return super.size() + inner.size();
    }

    // builds the inner field once, on first use
    public FormatField resolveField() {
        if (inner == EMPTY) {
            inner = builder.build(this);
            // A null from the builder falls back to EMPTY, so the next call tries building again.
            if (inner == null)
                inner = EMPTY;
        }
        return inner;
    }

    @Override
    public BuilderField clone() {
        BuilderField result = (BuilderField) super.clone();
        // Cloning EMPTY yields EMPTY itself, so a clone made before building still builds lazily.
        result.inner = inner.clone();
        result.builder = builder;
        return result;
    }

    @Override
    public int transfer(ByteBuffer buf, PackMode m) {
        int sum = super.transfer(buf, m);
        resolveField();
        return sum + inner.transfer(buf, m);
    }

    public interface Builder {
        FormatField build(BuilderField field);
    }
}
