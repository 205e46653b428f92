package d.a.e;

import androidx.activity.result.ActivityResultRegistry;

/**
 * Gives access to an {@link ActivityResultRegistry}.
 */
public interface c_2 {

    /**
     * Returns the registry that results are registered with.
     */
    ActivityResultRegistry f();
}
