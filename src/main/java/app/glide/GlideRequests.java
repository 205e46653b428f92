/*
 * Subclass of j_2 that makes every request it creates a GlideRequest. It also ensures that options
 * handed to s always reach the superclass as a GlideOptions.
 */
package app.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import e.c.a.i_2;
import e.c.a.j_2;
import e.c.a.p.l;
import e.c.a.p.q;
import e.c.a.s.f_2;

public class GlideRequests extends j_2 {
    @Override
    public i_2 l(Class resourceClass) {
        // Each call builds a fresh GlideRequest for the given class, passing the inherited fields
        // b and c and this object as the manager.
        return new GlideRequest<>(b, this, resourceClass, c);
    }

    public GlideRequests(e.c.a.c_2 glide, l lifecycle,
            q treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public i_2 m() {
        // Builds a Bitmap request through l, then applies the static a_4 to it via y_3.
        return (GlideRequest) l(Bitmap.class).y_3(j_2.a_4);
    }

    @Override
    public i_2 n() {
        return (GlideRequest) l(Drawable.class);
    }

    @Override
    public i_2 p(Object model) {
        // Starts from n(), so a request for a plain model is a Drawable request, and then passes
        // the model to F.
        return (GlideRequest) ((GlideRequest) n()).F(model);
    }

    @Override
    public void s(f_2 options) {
        // Options that are already GlideOptions go straight through. Any other options are applied
        // onto a new GlideOptions via applyOptions, so super.s always receives a GlideOptions.
        if (options instanceof GlideOptions) {
            super.s(options);
        } else {
            super.s(new GlideOptions().applyOptions(options));
        }
    }
}
