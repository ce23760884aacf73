/*
 * Downloads an image over HTTP on its own thread and, when usable bytes arrive, posts a
 * DecodeAndCacheTask to the libGDX application thread so the texture is built there. A failed,
 * empty or oversized download counts as 0 bytes and posts nothing, so the Image keeps its current
 * drawable.
 */
package com.cyvaren.jalvonor;

import com.badlogic.gdx.utils.StreamUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

class ImageDownloader implements Runnable {

    final Image image;
    final MainGame game;
    final String url;

    ImageDownloader(MainGame game, String url, Image image) {
        this.game = game;
        this.url = url;
        this.image = image;
    }

    /**
     * Returns the number of bytes read into buf; any exception is printed and gives 0.
     */
    private int download(byte[] buf, String url) {
        InputStream inputStream = null;
        try {
            HttpURLConnection httpConnection = (HttpURLConnection) new URL(url).openConnection();
            httpConnection.setDoInput(true);
            httpConnection.setDoOutput(false);
            httpConnection.setUseCaches(true);
            httpConnection.connect();
            inputStream = httpConnection.getInputStream();
            int i = 0;
            do {
                // Reads until end of stream or until the 1048576-byte buffer is full.
                int numRead = inputStream.read(buf, i, buf.length - i);
                if (numRead == -1) {
                    return i;
                }
                i += numRead;
            } while (i != buf.length);
            // A larger image would be cut off at the buffer's size, which no decoder reads, so it
            // yields 0 like a failure.
            return inputStream.read() == -1 ? i : 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            // closeQuietly skips a null stream, as when connecting failed before a stream was
            // opened.
            StreamUtils.closeQuietly(inputStream);
        }
    }

    @Override
    public void run() {
        // Each run gets its own buffer, since the posted task still reads it after this thread has
        // ended.
        byte[] buf = new byte[1048576];
        int nrOfBytes = download(buf, this.url);
        if (nrOfBytes != 0) {
            Gdx.app.postRunnable(new DecodeAndCacheTask(this, buf, nrOfBytes));
        }
    }
}
