package app.feedback.listener;

import com.zalnevan.feedback.activity.FeedbackMainActivity;

import app.permission2.PermissionCallback;

/**
 * Result of the storage permission request on the main feedback screen: without the permission
 * the form's hints are hidden.
 */
public final class FeedbackPermissionCallback
implements PermissionCallback {

    public final FeedbackMainActivity activity;

    /**
     * A grant needs no action, so the hints stay as they are.
     */
    @Override
    public final void onGranted(String[] permissions) {
    }

    @Override
    public final void onDenied(String[] permissions) {
        FeedbackMainActivity.setEditHintsVisible(activity, false);
    }

    /**
     * An error in the request is handled like a denial, so the hints are hidden.
     */
    @Override
    public final void onError(String[] permissions) {
        FeedbackMainActivity.setEditHintsVisible(activity, false);
    }

    public FeedbackPermissionCallback(FeedbackMainActivity activity) {
        this.activity = activity;
    }
}
