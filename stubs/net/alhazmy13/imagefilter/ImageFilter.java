/*
 * Replacement for the net.alhazmy13.imagefilter library, which no registry serves. It is written
 * from the app's callers (changeFilter in Camera_Fragment and FullScreenView), not from the
 * library. applyFilter runs one of the ten filters they name on the source's pixels and returns
 * a new ARGB_8888 bitmap of the same size; the source is left unchanged and each pixel keeps its
 * alpha.
 */
package net.alhazmy13.imagefilter;

import android.graphics.Bitmap;

public class ImageFilter {

    public enum Filter {
        GRAY, HDR, OLD, LOMO, INVERT, SOFT_GLOW, SKETCH, GOTHAM, SHARPEN, PIXELATE
    }

    // Rows give red, green and blue of the sepia tone from the source's red, green and blue.
    private static final double[][] SEPIA = {
            {0.393, 0.769, 0.189}, {0.349, 0.686, 0.168}, {0.272, 0.534, 0.131}};

    /**
     * PIXELATE takes the block size as its first option (3 if none is given); the other filters
     * take no options.
     */
    public static Bitmap applyFilter(Bitmap src, Filter filter, Object... options) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = new int[w * h], out = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        if (filter == Filter.PIXELATE) {
            int size = options.length > 0 ? Math.max(1, ((Number) options[0]).intValue()) : 3;
            pixelate(px, out, w, h, size);
        } else {
            int[] blurred = null;
            if (filter == Filter.HDR || filter == Filter.SOFT_GLOW) {
                blurred = blur(px, w, h, filter == Filter.HDR ? 4 : 8);
            } else if (filter == Filter.SKETCH) {
                int[] inverted = new int[px.length];
                for (int i = 0; i < px.length; i++) {
                    int v = 255 - gray(px[i]);
                    inverted[i] = v << 16 | v << 8 | v;
                }
                blurred = blur(inverted, w, h, 6);
            }
            double cx = (w - 1) / 2.0, cy = (h - 1) / 2.0, far = Math.max(1, cx * cx + cy * cy);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int i = y * w + x, p = px[i], l = gray(p), rgb = 0;
                    for (int s = 16; s >= 0; s -= 8) {
                        int c = (p >> s) & 0xff;
                        double n;
                        switch (filter) {
                            case GRAY:
                                n = l;
                                break;
                            case INVERT:
                                n = 255 - c;
                                break;
                            case OLD:
                                double[] k = SEPIA[(16 - s) / 8];
                                n = k[0] * ((p >> 16) & 0xff) + k[1] * ((p >> 8) & 0xff) + k[2] * (p & 0xff);
                                break;
                            case LOMO:
                                double d = ((x - cx) * (x - cx) + (y - cy) * (y - cy)) / far;
                                n = ((c - 128) * 1.4 + 128) * (1 - 0.6 * d);
                                break;
                            case HDR:
                                n = c + 1.5 * (c - ((blurred[i] >> s) & 0xff));
                                break;
                            case SOFT_GLOW:
                                n = 255 - (255 - c) * (255 - ((blurred[i] >> s) & 0xff)) / 255.0;
                                break;
                            case SKETCH:
                                int b = blurred[i] & 0xff;
                                n = b == 255 ? 255 : l * 255.0 / (255 - b);
                                break;
                            case GOTHAM:
                                n = (l + 0.3 * (c - l) - 128) * 1.3 + 128 + (s == 16 ? -10 : s == 0 ? 20 : 0);
                                break;
                            default:
                                n = 5 * c - at(px, w, h, x - 1, y, s) - at(px, w, h, x + 1, y, s)
                                        - at(px, w, h, x, y - 1, s) - at(px, w, h, x, y + 1, s);
                                break;
                        }
                        rgb |= clamp((int) Math.round(n), 0, 255) << s;
                    }
                    out[i] = (p & 0xff000000) | rgb;
                }
            }
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, w, 0, 0, w, h);
        return result;
    }

    private static int gray(int p) {
        return (int) Math.round(0.299 * ((p >> 16) & 0xff) + 0.587 * ((p >> 8) & 0xff) + 0.114 * (p & 0xff));
    }

    // The channel at bit shift s of the pixel at (x, y), with the coordinates clamped to the edges.
    private static int at(int[] px, int w, int h, int x, int y, int s) {
        return (px[clamp(y, 0, h - 1) * w + clamp(x, 0, w - 1)] >> s) & 0xff;
    }

    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }

    // Box blur of radius r, one horizontal then one vertical pass, edges clamped; no alpha.
    private static int[] blur(int[] px, int w, int h, int r) {
        int[] tmp = new int[px.length], out = new int[px.length];
        for (int pass = 0; pass < 2; pass++) {
            int[] from = pass == 0 ? px : tmp, to = pass == 0 ? tmp : out;
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int rgb = 0;
                    for (int s = 16; s >= 0; s -= 8) {
                        int sum = 0;
                        for (int j = -r; j <= r; j++) {
                            sum += pass == 0 ? at(from, w, h, x + j, y, s) : at(from, w, h, x, y + j, s);
                        }
                        rgb |= sum / (2 * r + 1) << s;
                    }
                    to[y * w + x] = rgb;
                }
            }
        }
        return out;
    }

    // Fills each size by size block (smaller at the right and bottom edges) with its average colour.
    private static void pixelate(int[] px, int[] out, int w, int h, int size) {
        for (int by = 0; by < h; by += size) {
            for (int bx = 0; bx < w; bx += size) {
                int ex = Math.min(bx + size, w), ey = Math.min(by + size, h), n = (ex - bx) * (ey - by);
                int r = 0, g = 0, b = 0;
                for (int y = by; y < ey; y++) {
                    for (int x = bx; x < ex; x++) {
                        int p = px[y * w + x];
                        r += (p >> 16) & 0xff;
                        g += (p >> 8) & 0xff;
                        b += p & 0xff;
                    }
                }
                int rgb = r / n << 16 | g / n << 8 | b / n;
                for (int y = by; y < ey; y++) {
                    for (int x = bx; x < ex; x++) {
                        out[y * w + x] = (px[y * w + x] & 0xff000000) | rgb;
                    }
                }
            }
        }
    }
}
