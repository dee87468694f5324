/*
 * Refreshes sticker listeners on the handler's thread. Message 257 reloads the manager's sources
 * first, while 256 only obtains the manager, which reloads when flagged. Both then notify every
 * listener in collection, which must be set beforehand.
 */
package com.prilelin.manlyphotoeditor.camera.photostick;

import android.os.Handler;
import android.os.Message;

import com.prilelin.manlyphotoeditor.CameraApp;
import com.prilelin.manlyphotoeditor.image.emoji.StickerChangeListener;

class StickerCollectionHandler extends Handler {
	StickerCollection collection;

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 257:
			// reload all sticker sources, then refresh the listeners
			PhotoStickerManager.getInstance().load(CameraApp.getApplication());
			for(StickerChangeListener listener : collection.items) {
				listener.onStickersChanged();
			}
			  break;
			case 256:
			  PhotoStickerManager.getInstance();
			for(StickerChangeListener listener : collection.items) {
				listener.onStickersChanged();
			}
			  break;
		}
	}
}
