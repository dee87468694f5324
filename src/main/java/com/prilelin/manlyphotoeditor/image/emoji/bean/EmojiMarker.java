/*
 * Declares a method-free interface, so implementing it only tags a type.
 */
package com.prilelin.manlyphotoeditor.image.emoji.bean;

public interface EmojiMarker {

}
