package com.belrozo.videobox.view.mm.sticker;

/** A pack of stickers, the content of a TYPE_PACK StickerItem. It carries no data yet. */
public final class StickerPack {
}
