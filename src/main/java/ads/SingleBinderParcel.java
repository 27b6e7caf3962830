/*
 * Carries an enabled flag and one raw binder through a Parcel, writing them as fields 1 and 2 for
 * SingleBinderParcelCreator to read back.
 */
package ads;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.ads.tx;
import com.google.android.gms.internal.ads.ux;

public final class SingleBinderParcel extends g6.a_2 {
  public static final Parcelable.Creator<SingleBinderParcel> CREATOR = new SingleBinderParcelCreator();
  private final boolean enabled;
  private final IBinder binder;

  SingleBinderParcel(boolean enabled, IBinder binder) {
    this.enabled = enabled;
    this.binder = binder;
  }


  public final ux getAdInterface() {
    // A null binder yields null; otherwise tx.P5 runs again on every call and nothing is cached.
    if (binder == null)
      return null;
    return tx.P5(binder);
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    int start = g6.b_2.a(parcel);
    g6.b_2.c(parcel, 1, isEnabled());
    g6.b_2.j(parcel, 2, binder, false);
    g6.b_2.b(parcel, start);
  }

  public boolean isEnabled() {
    return enabled;
  }
}
