/*
 * Builds a safe-parcel object by hand and checks that FavaDiagnosticsEntityCreator reads the
 * string in field 2 and the int in field 3 while skipping the unknown field 9 written before them.
 */
package diagnostics;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.server.FavaDiagnosticsEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavaDiagnosticsEntityCreatorTest {
  @Test
  public void readsKnownFieldsAndSkipsUnknownOnes() {
    Parcel parcel = Parcel.obtain();
    // beginObjectHeader reserves a header whose length finishObjectHeader fills in later; the
    // creator reads up to the end that header marks.
    int header = SafeParcelWriter.beginObjectHeader(parcel);
    SafeParcelWriter.writeInt(parcel, 1, 1);
    // Field 9 sits between known fields, so the creator must skip it by its own header length to
    // reach the fields after it.
    SafeParcelWriter.writeLong(parcel, 9, 42L);
    SafeParcelWriter.writeString(parcel, 2, "upload", false);
    SafeParcelWriter.writeInt(parcel, 3, 5);
    SafeParcelWriter.finishObjectHeader(parcel, header);
    parcel.setDataPosition(0);

    FavaDiagnosticsEntity entity =
        (FavaDiagnosticsEntity) new FavaDiagnosticsEntityCreator().createFromParcel(parcel);

    assertEquals("upload", entity.zab);
    assertEquals(5, entity.zac);
    parcel.recycle();
  }
}
