/* Stand-in for the ads SDK, which no registry here serves: only the members this app calls. No ad is fetched and no network is used. */
package a.c.b.a.c;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** An object handed across a binder. */
public interface a_2 extends IInterface {
    abstract class a_3 extends Binder implements a_2 {
        private static final String DESCRIPTOR = "a.c.b.a.c.a_2";

        protected a_3() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** The local object behind the binder, or a proxy holding a remote one; null for null. */
        public static a_2 J1(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof a_2) {
                return (a_2) local;
            }
            return () -> binder;
        }
    }
}
