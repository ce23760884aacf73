/*
 * Decodes the first size bytes of a downloaded image into a Pixmap, has the owner's game cut it
 * into a circular texture, stores that in the shared texture cache under the owner's URL and shows
 * it on the owner's Image. ImageDownloader posts this task to the libGDX application thread.
 */
package com.cyvaren.jalvonor;

import common.AssetCache;

import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import com.badlogic.gdx.graphics.Pixmap;

class DecodeAndCacheTask implements Runnable {
    final ImageDownloader owner;
    final byte[] buffer;
    final int size;

    DecodeAndCacheTask(ImageDownloader imageDownloader, byte[] buffer, int size) {
        this.owner = imageDownloader;
        this.buffer = buffer;
        this.size = size;
    }

    @Override
    public void run() {
        Pixmap pixmap = new Pixmap(this.buffer, 0, this.size);
        try {
            if (this.owner.image != null) {
                AssetCache.textureCache.put(this.owner.url, this.owner.game.makeCircularTexture(pixmap));
                this.owner.image.setDrawable(new TextureRegionDrawable(AssetCache.textureCache.get(this.owner.url)));
            }
        } finally {
            if (!pixmap.isDisposed()) {
                pixmap.dispose();
            }
        }
    }
}
