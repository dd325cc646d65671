package diagnostics;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.server.FavaDiagnosticsEntity;

import safeparcel.ParcelReader;

public final class FavaDiagnosticsEntityCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.beginStruct(parcel);
        int field1 = 0;
        String field2 = null;
        int field3 = 0;
        while (parcel.dataPosition() < end) {
            int fieldHeader = ParcelReader.readFieldHeader(parcel);
            int fieldId = ParcelReader.getFieldId(fieldHeader);
            if (fieldId == 1) {
                field1 = ParcelReader.readInt(parcel, fieldHeader);
            } else if (fieldId == 2) {
                field2 = ParcelReader.readString(parcel, fieldHeader);
            } else if (fieldId == 3) {
                field3 = ParcelReader.readInt(parcel, fieldHeader);
            } else {
                ParcelReader.skipField(parcel, fieldHeader);
            }
        }
        ParcelReader.finishStruct(parcel, end);
        return new FavaDiagnosticsEntity(field1, field2, field3);
    }

    @Override
    public final Object[] newArray(int size) {
        return new FavaDiagnosticsEntity[size];
    }
}
