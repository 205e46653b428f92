/*
 * Declares two abstract hooks: a receives typed input plus options; b takes nothing.
 */
package d.a.e;

import android.annotation.SuppressLint;

public abstract class b_2<I> {
    public abstract void a(@SuppressLint("UnknownNullness") I input, d.h.a.c_2 options);

    public abstract void b();
}
