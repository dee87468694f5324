/*
 * Adapts a PhotoStickerBean to the BaseEmojiItem type so a sticker from the parsed list can sit
 * among emoji items. The item string goes to the superclass, and the sticker name is read from the
 * wrapped bean.
 */
package com.prilelin.manlyphotoeditor.camera.photostick.bean;

import com.prilelin.manlyphotoeditor.image.emoji.source.BaseEmojiItem;

public class RecommendInstallSticker extends BaseEmojiItem {

	private PhotoStickerBean bean;

	public RecommendInstallSticker(String item,PhotoStickerBean bean) {
		super(item);
		this.bean = bean;
	}

	@Override
	public String getStickerName() {
		// Delegates to the bean, so constructing with a null bean leads to a NullPointerException
		// here.
		return bean.getStickerName();
	}

	@Override
	public String toString() {
		final StringBuffer sb = new StringBuffer("RecomondInstallticker{");
		sb.append(super.toString());
		sb.append("bean=").append(bean);
		sb.append('}');
		return sb.toString();
	}
}
