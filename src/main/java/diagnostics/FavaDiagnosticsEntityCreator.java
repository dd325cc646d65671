/*
 * Rebuilds a FavaDiagnosticsEntity from a SafeParcel. It reads the object header to learn where
 * the fields end, then reads fields by ID until that position, and builds the entity from what it
 * found.
 */
package diagnostics;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.server.FavaDiagnosticsEntity;

public final class FavaDiagnosticsEntityCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int field1 = 0;
        String field2 = null;
        int field3 = 0;
        // Fields may arrive in any order. Any field that is absent keeps its default of 0 or null,
        // and unknown IDs are skipped so the loop still reaches the end position.
        while (parcel.dataPosition() < end) {
            int fieldHeader = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(fieldHeader);
            if (fieldId == 1) {
                field1 = SafeParcelReader.readInt(parcel, fieldHeader);
            } else if (fieldId == 2) {
                field2 = SafeParcelReader.createString(parcel, fieldHeader);
            } else if (fieldId == 3) {
                field3 = SafeParcelReader.readInt(parcel, fieldHeader);
            } else {
                SafeParcelReader.skipUnknownField(parcel, fieldHeader);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new FavaDiagnosticsEntity(field1, field2, field3);
    }

    @Override
    public final Object[] newArray(int size) {
        return new FavaDiagnosticsEntity[size];
    }
}
