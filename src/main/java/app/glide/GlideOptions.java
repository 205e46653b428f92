/*
 * Subclass of f_2 whose overrides forward to the superclass and cast the result to GlideOptions.
 * Chained calls therefore fail with ClassCastException if the superclass ever returns a different
 * type. j is the only override with no super call: it sets field t to true and returns this.
 * applyOptions is a typed entry point to a, and GlideRequests uses it to turn options of another
 * class into a GlideOptions.
 */
package app.glide;

import android.graphics.drawable.Drawable;

import e.c.a.g_2;
import e.c.a.o.m;
import e.c.a.o.n;
import e.c.a.o.u.k_2;
import e.c.a.o.w.c.l;
import e.c.a.s.f_2;

public final class GlideOptions extends f_2 implements Cloneable {
    @Override
    public e.c.a.s.a a(e.c.a.s.a options) {
        return (GlideOptions) super.a(options);
    }

    @Override
    public e.c.a.s.a b() {
        return (GlideOptions) super.b();
    }

    @Override
    public e.c.a.s.a c_4() {
        return (GlideOptions) super.c_4();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // clone maps to super.c_4 instead of super.clone, so both entry points take the same path
        // and return a GlideOptions.
        return (GlideOptions) super.c_4();
    }

    @Override
    public e.c.a.s.a d(Class resourceClass) {
        return (GlideOptions) super.d(resourceClass);
    }

    @Override
    public e.c.a.s.a e(k_2 strategy) {
        return (GlideOptions) super.e(strategy);
    }

    @Override
    public e.c.a.s.a f(l strategy) {
        return (GlideOptions) super.f(strategy);
    }

    @Override
    public e.c.a.s.a g(int resourceId) {
        return (GlideOptions) super.g(resourceId);
    }

    @Override
    public e.c.a.s.a h(Drawable drawable) {
        return (GlideOptions) super.h(drawable);
    }

    @Override
    public e.c.a.s.a j() {
        // Sets t directly and returns the same instance; no super call is made here.
        t = true;
        return this;
    }

    @Override
    public e.c.a.s.a k() {
        return (GlideOptions) super.k();
    }

    @Override
    public e.c.a.s.a l() {
        return (GlideOptions) super.l();
    }

    @Override
    public e.c.a.s.a m() {
        return (GlideOptions) super.m();
    }

    @Override
    public e.c.a.s.a o(int width, int height) {
        return (GlideOptions) super.o(width, height);
    }

    @Override
    public e.c.a.s.a p(g_2 priority) {
        return (GlideOptions) super.p(priority);
    }

    @Override
    public e.c.a.s.a r(n option, Object value) {
        return (GlideOptions) super.r(option, value);
    }

    @Override
    public e.c.a.s.a s(m key) {
        return (GlideOptions) super.s(key);
    }

    @Override
    public e.c.a.s.a t(boolean flag) {
        return (GlideOptions) super.t(flag);
    }

    @Override
    public e.c.a.s.a w(boolean flag) {
        return (GlideOptions) super.w(flag);
    }

    public GlideOptions applyOptions(e.c.a.s.a<?> options) {
        // Same call as a, but declared with GlideOptions as the return type, so callers need no
        // cast.
        return (GlideOptions) super.a(options);
    }
}
