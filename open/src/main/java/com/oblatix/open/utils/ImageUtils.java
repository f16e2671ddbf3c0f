/*
 * Fetches pictures over HTTP with retries and cuts enlarged regions out of them. To crop, it
 * re-encodes the picture to bytes in the default format and reads the picture's size from those
 * bytes. It then widens the requested box using scale factors taken from system properties, and
 * decodes only that region from the same bytes.
 */
package com.oblatix.open.utils;

import com.oblatix.open.config.Constants;
import com.ys.product.ysmq.front.log.Log;
import com.ys.product.ysmq.front.log.LogFactory;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class ImageUtils {

    private static Log LOG = LogFactory.getLog(ImageUtils.class);

    /**
     * 从网络地址下载图片，失败时按配置重试
     *
     * @param strUrl 图片地址
     * @return 下载到的图片，失败时为 null
     */
    public static BufferedImage getImageFromNetByUrl(String strUrl) {

        // Both settings are read from system properties on every call. A non-numeric value throws
        // NumberFormatException out of this method.
        String maxRetry = System.getProperty("oblatix.ai.image.download.max.retry", "3");
        String retryWait = System.getProperty("oblatix.ai.image.download.retry.delay", "10");
        BufferedImage bf = null;
        // The loop runs maxRetry + 1 times, so the default of 3 gives one attempt plus three
        // retries. Each failed attempt is followed by a wait of retryWait milliseconds, 10 by
        // default.
        for (int i = 0; i <= Integer.parseInt(maxRetry); i++) {
            try {
                URL url = new URL(strUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod(Constants.GET_METHOD);
                conn.setConnectTimeout(5 * 1000);
                try (InputStream inStream = conn.getInputStream()) {// 通过输入流获取图片数据
                    bf = ImageIO.read(inStream);
                }

                // Returns after the first attempt that opens the stream, even when ImageIO.read
                // gave null because no reader recognized the data.
                return bf;

            } catch (IOException e) {
                LOG.error(String.format("Download image failed, retry with [%s] times, cause by:[%s]", i + 1, e.getMessage()));
                try {
                    TimeUnit.MILLISECONDS.sleep(Integer.parseInt(retryWait));
                } catch (InterruptedException e1) {

                }
            }
        }
        // Reached only after every attempt threw IOException, so bf is still null here.
        return bf;

    }

    public static void saveImageToLocal(BufferedImage image, String formatName, String pathName) throws IOException {
        if (image == null) {
            return;
        }
        ImageIO.write(image, formatName, new File(pathName));
    }


    /**
     * Returns the box enlarged by scaleRect, decoded straight from the re-encoded bytes. A reader
     * for the default format must be registered, or it.next() throws NoSuchElementException.
     */
    public static BufferedImage trimImage(BufferedImage origin, int x, int y,int width, int height) throws IOException {

        byte[] originByte = imageToBytes(origin);

        int[] extendRect = scaleRect(x,y,width, height, originByte);

        Iterator<ImageReader> it = ImageIO.getImageReadersByFormatName(Constants.DEFAULT_PICTURE_EXT);
        ImageReader reader = it.next();
        ImageInputStream iis = ImageIO.createImageInputStream(new ByteArrayInputStream(originByte));
        try {
            reader.setInput(iis, true);
            ImageReadParam param = reader.getDefaultReadParam();

            Rectangle rect = new Rectangle(extendRect[0],extendRect[1], extendRect[2], extendRect[3]);
            param.setSourceRegion(rect);
            return reader.read(0, param);
        } finally {
            // Runs even when the read fails, so the reader is released and the in-memory stream
            // closed either way.
            reader.dispose();
            iis.close();
        }

    }



    private static byte[] imageToBytes(BufferedImage bImage) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(bImage, Constants.DEFAULT_PICTURE_EXT, out);
        return out.toByteArray();
    }

    private static int[] scaleRect(int dx, int dy, int w, int h, byte[] origin) throws IOException {

        float posScale = Float.parseFloat(System.getProperty("oblatix.face.trim.scale.pos", "0.5"));
        float sizeScale = Float.parseFloat(System.getProperty("oblatix.face.trim.scale.size", "2"));
        Dimension dimension = getImageSize(origin);

        int W = dimension.width;
        int H = dimension.height;
        // With the defaults 0.5 and 2 on a 1000x800 picture, a box at (100, 100) sized 80x60
        // becomes (60, 70) sized 160x120: the same centre, twice as large. Near an edge the origin
        // is clamped to 0 and the size to what remains, so a box at x 950 with width 80 gets x 910
        // and width 90.
        int x = (int) Math.max(dx - w * posScale, 0);
        int y = (int) Math.max(dy - h * posScale, 0);
        int width = (int) Math.min(w * sizeScale, W - x);
        int height = (int) Math.min(h * sizeScale, H - y);

        return new int[]{x, y, width, height};
    }

    /**
     * Reads only the first image's width and height, using whichever reader recognizes the bytes,
     * and throws IllegalArgumentException when none does.
     */
    private static Dimension getImageSize(byte[] data) throws IOException {
        ImageInputStream stream = ImageIO.createImageInputStream(new ByteArrayInputStream(data));
        Iterator<ImageReader> imageReaders = ImageIO.getImageReaders(stream);
        if (imageReaders.hasNext()) {
            ImageReader reader = imageReaders.next();
            reader.setInput(stream, true, true);
            int width = reader.getWidth(0);
            int height = reader.getHeight(0);
            reader.dispose();
            stream.close();
            return new Dimension(width, height);
        } else {
            throw new IllegalArgumentException("bad image!");
        }
    }




}
