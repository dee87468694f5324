package com.prilelin.manlyphotoeditor.gallery.encrypt;

import android.net.Uri;

/** Told when a file has been stored in the private (encrypted) gallery. */
public interface SaveCallback {
    void onSaved(Uri originalUri, Uri newUri);
}
