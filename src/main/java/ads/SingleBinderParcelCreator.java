/*
 * Rebuilds a SingleBinderParcel by reading field headers until the end position given by
 * SafeParcelReader.y, then builds the object from whatever fields were found.
 */
package ads;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SingleBinderParcelCreator
        implements Parcelable.Creator {
  @Override
  public final Object[] newArray(int size) {
    return new SingleBinderParcel[size];
  }

  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.y(parcel);
    // A field absent from the parcel keeps its default, so an empty parcel gives a disabled
    // instance with a null binder.
    boolean enabled = false;
    IBinder binder = null;
    int header;
    // Field 1 is the flag, field 2 the binder; other fields are skipped.
    while (parcel.dataPosition() < end) {
      header = SafeParcelReader.r(parcel);
      int fieldId = SafeParcelReader.l(header);
      if (fieldId != 1) {
        if (fieldId != 2)
          SafeParcelReader.x(parcel, header);
        else
          binder = SafeParcelReader.s(parcel, header);
      } else {
        enabled = SafeParcelReader.m(parcel, header);
      }
    }
    SafeParcelReader.k(parcel, end);
    return new SingleBinderParcel(enabled, binder);
  }
}
