package com.sylatix.urcl.ui.sprite;

/**
  * Something that moves sprites, handed to SpriteDisplay.addSpriteMover by
  * the game that uses it.
  */

public interface Mover {
}
