/*
 * Carries an enabled flag and two binders through a Parcel. The first binder goes through x0_2.P5
 * once, at construction, and is kept as a y0_2. The second binder is kept raw and goes through
 * tx.P5 on each getAdInterface call. writeToParcel emits fields 1 to 3, which are the ids
 * DualBinderParcelCreator reads back.
 */
package ads;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.ads.tx;
import com.google.android.gms.internal.ads.ux;

import l5.x0_2;
import l5.y0_2;

@Deprecated
public final class DualBinderParcel extends g6.a_2 {
  public static final Parcelable.Creator<DualBinderParcel> CREATOR = new DualBinderParcelCreator();
  private final y0_2 callbackBinder;
  private final IBinder dataBinder;
  private final boolean enabled;

  DualBinderParcel(boolean enabled, IBinder callback, IBinder data) {
    this.enabled = enabled;
    // A null callback stays null, and writeToParcel then writes null for field 2 instead of
    // calling asBinder on it.
    if (callback != null)
      this.callbackBinder = x0_2.P5(callback);
    else
      this.callbackBinder = null;
    this.dataBinder = data;
  }

  public final ux getAdInterface() {
    if (dataBinder == null)
      return null;
    return tx.P5(dataBinder);
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    int start = g6.b_2.a(parcel);
    g6.b_2.c(parcel, 1, isEnabled());
    IInterface callback = callbackBinder;
    g6.b_2.j(parcel, 2, callback == null ? null : callback.asBinder(), false);
    g6.b_2.j(parcel, 3, dataBinder, false);
    g6.b_2.b(parcel, start);
  }

  public final boolean isEnabled() {
    return enabled;
  }

  public final y0_2 getCallback() {
    return callbackBinder;
  }
}
