/*
 * Rebuilds a DualBinderParcel by reading field headers until the end position given by
 * SafeParcelReader.y, sending ids 1, 2 and 3 to the flag, the callback binder and the data binder.
 */
package ads;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class DualBinderParcelCreator
        implements Parcelable.Creator {

  @Override
  public final Object[] newArray(int size) {
    return new DualBinderParcel[size];
  }

  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.y(parcel);
    // Fields missing from the parcel keep these defaults, false and null, which the
    // DualBinderParcel constructor accepts.
    boolean state = false;
    IBinder iBinder1 = null;
    IBinder iBinder2 = null;
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.r(parcel);
      switch (SafeParcelReader.l(header)) {
        case 1:
          state = SafeParcelReader.m(parcel, header);
          break;
        case 2:
          iBinder1 = SafeParcelReader.s(parcel, header);
          break;
        case 3:
          iBinder2 = SafeParcelReader.s(parcel, header);
          break;
        default:
          // Other ids are skipped, so a parcel carrying extra fields still reads.
          SafeParcelReader.x(parcel, header);
          break;
      }
    }
    SafeParcelReader.k(parcel, end);
    return new DualBinderParcel(state, iBinder1, iBinder2);
  }
}
