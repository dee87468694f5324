/*
 * Stand-in for EasyPermissions' AppSettingsDialog: an AlertDialog whose positive button opens the
 * system settings page of this app (startActivityForResult with DEFAULT_SETTINGS_REQ_CODE) and
 * whose negative button calls the given listener (the positive one's is called after settings is
 * opened).
 */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Builds an AlertDialog directly from the builder's values; without a setRationale call the
 * message is null and no title is set, unlike the public EasyPermissions dialog, which supplies a
 * default title and rationale text.
 */
public class AppSettingsDialog {

    public static final int DEFAULT_SETTINGS_REQ_CODE = 16061;

    private final Activity activity;
    private final String rationale;
    private final String positiveText;
    private final DialogInterface.OnClickListener positiveListener;
    private final String negativeText;
    private final DialogInterface.OnClickListener negativeListener;

    private AppSettingsDialog(Builder builder) {
        this.activity = builder.activity;
        this.rationale = builder.rationale;
        this.positiveText = builder.positiveText;
        this.positiveListener = builder.positiveListener;
        this.negativeText = builder.negativeText;
        this.negativeListener = builder.negativeListener;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivityForResult(intent, DEFAULT_SETTINGS_REQ_CODE);
                        if (positiveListener != null) {
                            positiveListener.onClick(dialog, which);
                        }
                    }
                })
                .setNegativeButton(negativeText, negativeListener)
                .show();
    }

    public static class Builder {
        private final Activity activity;
        private String rationale;
        private String positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private String negativeText;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Activity activity) {
            this.activity = activity;
            this.positiveText = activity.getString(android.R.string.ok);
            this.negativeText = activity.getString(android.R.string.cancel);
        }

        /** Rationale text, from a string resource. */
        public Builder setRationale(int rationaleResId) {
            this.rationale = activity.getString(rationaleResId);
            return this;
        }

        /** Positive button text and listener. */
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        /** Negative button text and listener. */
        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /** Builds the dialog. */
        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
