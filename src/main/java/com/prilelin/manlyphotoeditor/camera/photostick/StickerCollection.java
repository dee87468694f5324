package com.prilelin.manlyphotoeditor.camera.photostick;

import com.prilelin.manlyphotoeditor.image.emoji.StickerChangeListener;

import java.util.ArrayList;

/**
 * Holds the listeners that are notified when the sticker sources change.
 */
public class StickerCollection {

	/**
	 * StickerCollectionHandler notifies these listeners in list order.
	 */
	ArrayList<StickerChangeListener> items;
}
