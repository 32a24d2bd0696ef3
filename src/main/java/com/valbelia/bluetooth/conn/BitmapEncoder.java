/*
 * Converts an Android Bitmap into a byte array in one of the ColorMode pixel layouts listed in
 * supportedModes, optionally behind a zero-filled prefix and an 8-byte size header. The
 * constructor fixes the bitmap, the prefix length and whether a header is written. encode(mode)
 * then walks the pixels row by row, top to bottom and left to right, packing each one into the
 * chosen layout. The 565 modes also build a run-length form and keep it when it is shorter. The
 * header is filled in last, because its length field depends on the final array size.
 */
package com.valbelia.bluetooth.conn;

import android.graphics.Bitmap;

import app.support.StringFormat;
import com.valbelia.bluetooth.utils.ByteCodec;

import java.io.ByteArrayOutputStream;
import java.security.InvalidParameterException;
import java.util.EnumSet;

public class BitmapEncoder {
    /**
     * Modes that encode accepts; any other ColorMode, such as BW or RGB444, is rejected with
     * InvalidParameterException before any pixel is read.
     */
    public static final EnumSet<ColorMode> supportedModes = EnumSet.of(	/* @formatter:off */
            ColorMode.ARGB,
            ColorMode.RGBA,
            ColorMode.BGR222,
            ColorMode.BGR233,
            ColorMode.BGR323,
            ColorMode.BGR332,
            ColorMode.RGB111,
            ColorMode.RGB222,
            ColorMode.RGB233,
            ColorMode.RGB323,
            ColorMode.RGB332,
            ColorMode.RGB565,
            ColorMode.BGR565,
            ColorMode.BGRX2222,
            ColorMode.RGBX2222,
            ColorMode.RGBX4444/* @formatter:on */
    );
    /**
     * Index where pixel data starts: the caller's offset plus 8 header bytes when withHeader is
     * set, e.g. offset 2 with a header gives 10.
     */
    private final int dataOffset;
    private final Bitmap bitmap;
    /**
     * Count of leading bytes reserved for the caller; the header, if any, starts here, and the
     * bytes before it stay zero in the returned array.
     */
    private final int offset;
    private boolean withHeader;

    public BitmapEncoder(Bitmap bmp, boolean withHeader, int offset) {
        this.bitmap = bmp;
        this.withHeader = withHeader;
        this.offset = offset;
        this.dataOffset = offset + (withHeader ? 8 : 0);
    }

    /**
     * Returns a new array on each call; every pixel comes from getPixel as an ARGB int with alpha
     * in bits 24-31, red 16-23, green 8-15 and blue 0-7.
     */
    public byte[] encode(ColorMode mode) {
        if (!supportedModes.contains(mode)) {
            throw new InvalidParameterException(StringFormat.builder("unsupported color mode：").append(mode.getLabel()).toString());
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        byte[] data = null;
        // This local cursor shadows the field and advances through the pixel area, while
        // this.offset is still used afterwards to place the header.
        int offset = this.dataOffset;
        switch (mode) {
            case ARGB:
                data = new byte[w * h * 4 + offset];
                for (int y = 0; y < h; ++y) {
                    for (int x = 0; x < w; ++x) {
                        int p = bitmap.getPixel(x, y);

                        // The whole ARGB int is written most significant byte first, 4 bytes per
                        // pixel, so the bytes come out as alpha, red, green, blue.
                        ByteCodec.BIG_ENDIAN.putUInt32(data, offset, (long) p);
                        offset += 4;
                    }
                }
                break;
            case RGBA:
                data = new byte[w * h * 4 + offset];
                for (int y = 0; y < h; ++y) {
                    for (int x = 0; x < w; ++x) {
                        int p = bitmap.getPixel(x, y);

                        // The same 4 bytes rotated so that alpha comes last: red, green, blue,
                        // alpha.
                        data[offset++] = (byte) ((p >> 16) & 0xFF);
                        data[offset++] = (byte) ((p >> 8) & 0xFF);
                        data[offset++] = (byte) ((p >> 0) & 0xFF);
                        data[offset++] = (byte) ((p >> 24) & 0xFF);
                    }
                }
                break;
            case BGR222:
                data = new byte[w * h * 1 + offset];
                for (int y = 0; y < h; ++y) {
                    for (int x = 0; x < w; ++x) {
                        int p = bitmap.getPixel(x, y);

                        // Top 2 bits of each channel: red lands in bits 0-1, green in 2-3, blue in
                        // 4-5, and bits 6-7 stay zero; pure red 0xFFFF0000 gives 0x03.
                        int r = p >> 16 & 0xC0;
                        int g = p >> 8 & 0xC0;
                        int b = p & 0xC0;

                        data[offset++] = (byte) (r >> 6 | g >> 4 | b >> 2);
                    }
                }
                break;
            case BGR233:
                data = new byte[w * h * 1 + offset];
                for (int y = 0; y < h; ++y) {
                    for (int x = 0; x < w; ++x) {
                        int p = bitmap.getPixel(x, y);

                        // Red keeps its full byte, but r >> 5 still leaves only its top 3 bits, in
                        // bits 0-2; green's top 3 bits go to 3-5 and blue's top 2 bits stay in
                        // 6-7.
                        int r = p >> 16 & 0xFF;
                        int g = p >> 8 & 0xE0;
                        int b = p & 0xC0;

                        data[offset++] = (byte) (r >> 5 | g >> 2 | b);
                    }
                }
                break;
            case BGR323:
                data = new byte[w * h * 1 + offset];
                for (int y = 0; y < h; ++y) {
                    for (int x = 0; x < w; ++x) {
                        int p = bitmap.getPixel(x, y);

                        // Red's top 3 bits go to 0-2, green's top 2 to 3-4, and blue's top 3
                        // remain in 5-7, so pure blue gives 0xE0.
                        int r = p >> 16 & 0xE0;
                        int g = p >> 8 & 0xC0;
                        int b = p & 0xE0;

                        data[offset++] = (byte) (r >> 5 | g >> 3 | b);
                    }
                }
                break;
            case BGR332:
                data = new byte[w * h * 1 + offset];
                for (int y = 0; y < h; ++y) {
                    for (int x = 0; x < w; ++x) {
                        int p = bitmap.getPixel(x, y);

                        // Red's top 2 bits go to 0-1, green's top 3 to 2-4, and blue's top 3 stay
                        // in 5-7.
                        int r = p >> 16 & 0xC0;
                        int g = p >> 8 & 0xE0;
                        int b = p & 0xE0;

                        data[offset++] = (byte) (r >> 6 | g >> 3 | b);
                    }
                }
                break;
            case RGB111:
                data = new byte[w * h * 1 + offset];
                for (int y = 0; y < h; ++y) {
                    for (int x = 0; x < w; ++x) {
                        int p = bitmap.getPixel(x, y);

                        // One bit per channel, taken from each channel's top bit: red to bit 2,
                        // green to bit 1, and blue (b >> 7 of the full byte) to bit 0, so white
                        // gives 0x07.
                        int r = p >> 16 & 0x80;
                        int g = p >> 8 & 0x80;
                        int b = p & 0xFF;

                        data[offset++] = (byte) (r >> 5 | g >> 6 | b >> 7);
                    }
                }
                break;
            case RGB222:
                data = new byte[w * h * 1 + offset];
                for (int y = 0; y < h; ++y) {
                    for (int x = 0; x < w; ++x) {
                        int p = bitmap.getPixel(x, y);

                        // Red goes to bits 4-5, green to 2-3 and blue to 0-1; the top two bits
                        // stay zero.
                        int r = p >> 16 & 0xC0;
                        int g = p >> 8 & 0xC0;
                        int b = p & 0xC0;

                        data[offset++] = (byte) (r >> 2 | g >> 4 | b >> 6);
                    }
                }
                break;
            case RGB233:
                data = new byte[w * h * 1 + offset];
                for (int y = 0; y < h; ++y) {
                    for (int x = 0; x < w; ++x) {
                        int p = bitmap.getPixel(x, y);

                        // Red's top 2 bits stay in 6-7, green's top 3 go to 3-5, and blue's top 3
                        // bits (b >> 5 of the full byte) go to 0-2.
                        int r = p >> 16 & 0xC0;
                        int g = p >> 8 & 0xE0;
                        int b = p & 0xFF;

                        data[offset++] = (byte) (r >> 0 | g >> 2 | b >> 5);
                    }
                }
                break;
            case RGB323:
                data = new byte[w * h * 1 + offset];
                for (int y = 0; y < h; ++y) {
                    for (int x = 0; x < w; ++x) {
                        int p = bitmap.getPixel(x, y);

                        // Red's top 3 bits stay in 5-7, green's top 2 go to 3-4, and blue's top 3
                        // go to 0-2.
                        int r = p >> 16 & 0xE0;
                        int g = p >> 8 & 0xC0;
                        int b = p & 0xE0;

                        data[offset++] = (byte) (r >> 0 | g >> 3 | b >> 5);
                    }
                }
                break;
            case RGB332:
                data = new byte[w * h * 1 + offset];
                for (int y = 0; y < h; ++y) {
                    for (int x = 0; x < w; ++x) {
                        int p = bitmap.getPixel(x, y);

                        // Red goes to 5-7, green to 2-4 and blue to 0-1; e.g. 0xFF808080 gives
                        // 0x80 | 0x10 | 0x02 = 0x92.
                        int r = p >> 16 & 0xE0;
                        int g = p >> 8 & 0xE0;
                        int b = p & 0xC0;

                        data[offset++] = (byte) (r >> 0 | g >> 3 | b >> 6);
                    }
                }
                break;
            case RGB565: {
                // len is the raw size; the run-length form replaces it only when strictly smaller,
                // so equal sizes, including an empty bitmap, return raw data.
                final int len = w * h * 2 + offset;
                data = new byte[len];
                // run-length encoded copy (count, high byte, low byte), used if it is smaller
                ByteArrayOutputStream out = new ByteArrayOutputStream(len * 8 / 5);
                try {
                    // The zero prefix mirrors the raw array, so the header and caller bytes sit at
                    // the same positions whichever form is returned; the try exists only because
                    // write(byte[]) declares IOException.
                    out.write(new byte[offset]);
                } catch (Exception e) {
                }
                int counter = 0;
                int last = -1;
                for (int y = 0; y < h; ++y) {
                    for (int x = 0; x < w; ++x) {
                        int p = bitmap.getPixel(x, y);

                        // p >> 8 moves red to bits 8-15, so 0xF800 keeps its top 5 bits already in
                        // place; green's top 6 bits go to 5-10 and blue's top 5 to 0-4. White
                        // becomes 0xFFFF and pure red 0xF800.
                        int r = p >> 8 & 0xF800;
                        int g = p >> 8 & 0xFC;
                        int b = p & 0xF8;

                        int v = (r | g << 3 | b >> 3) & 0xFFFF;
                        // The raw form stores each value low byte first, while the run records
                        // below store it high byte first.
                        ByteCodec.LITTLE_ENDIAN.putUInt16(data, offset, v);
                        offset += 2;

                        // The first pixel only opens a run; nothing is emitted until the value
                        // changes or the loops end.
                        if (last == -1) {
                            counter = 1;
                            last = v;
                            continue;
                        }

                        if (v == last) {

                            counter++;
                            // The count must fit a single byte, so a run reaching 255 is flushed
                            // and counting restarts from 0 with the same value; 300 equal pixels
                            // become a 255 record followed by a 45 record.
                            if (counter == 0xFF) {
                                out.write(counter);
                                out.write((byte) (last >> 8));
                                out.write((byte) last);
                                counter = 0;
                            }
                            continue;
                        }

                        // The value changed, so the finished run is emitted and a new run of
                        // length 1 starts with this pixel.
                        out.write(counter);
                        out.write((byte) (last >> 8));
                        out.write((byte) last);

                        counter = 1;
                        last = v;
                    }
                }
                // Emits the run still open when the loops end, since no later change flushes it.
                if (counter > 0) {
                    out.write(counter);
                    out.write((byte) (last >> 8));
                    out.write((byte) last);
                }
                // Both sizes include the same prefix, so the comparison reflects only the pixel
                // encoding.
                if (out.size() < len) {
                    data = out.toByteArray();
                }
            }
            break;
            case BGR565: {
                final int len = w * h * 2 + offset;
                data = new byte[len];
                // run-length encoded copy (count, high byte, low byte), used if it is smaller
                ByteArrayOutputStream out = new ByteArrayOutputStream(len * 8 / 5);
                try {
                    out.write(new byte[offset]);
                } catch (Exception e) {
                }
                int counter = 0;
                int last = -1;
                for (int y = 0; y < h; ++y) {
                    for (int x = 0; x < w; ++x) {
                        int p = bitmap.getPixel(x, y);

                        // Same raw and run-length scheme as RGB565, with red and blue swapped:
                        // blue's top 5 bits go to 11-15, green's top 6 to 5-10 and red's top 5 to
                        // 0-4, so pure blue becomes 0xF800.
                        int r = p >> 16 & 0xF8;
                        int g = p >> 8 & 0xFC;
                        int b = p & 0xF8;

                        int v = (b << 8 | g << 3 | r >> 3) & 0xFFFF;
                        ByteCodec.LITTLE_ENDIAN.putUInt16(data, offset, v);
                        offset += 2;

                        if (last == -1) {
                            counter = 1;
                            last = v;
                            continue;
                        }

                        if (v == last) {

                            counter++;
                            if (counter == 0xFF) {
                                out.write(counter);
                                out.write((byte) (last >> 8));
                                out.write((byte) last);
                                counter = 0;
                            }
                            continue;
                        }

                        out.write(counter);
                        out.write((byte) (last >> 8));
                        out.write((byte) last);

                        counter = 1;
                        last = v;
                    }
                }
                if (counter > 0) {
                    out.write(counter);
                    out.write((byte) (last >> 8));
                    out.write((byte) last);
                }
                if (out.size() < len) {
                    data = out.toByteArray();
                }
            }
            break;
            case BGRX2222:
                data = new byte[w * h * 1 + offset];
                for (int y = 0; y < h; ++y) {
                    for (int x = 0; x < w; ++x) {
                        int p = bitmap.getPixel(x, y);

                        int r = p >> 16 & 0xC0;
                        int g = p >> 8 & 0xC0;
                        int b = p & 0xC0;

                        // Blue goes to bits 6-7, green to 4-5 and red to 2-3; bits 0-1 stay zero.
                        data[offset++] = (byte) (r >> 4 | g >> 2 | b >> 0);
                    }
                }
                break;
            case RGBX2222:
                data = new byte[w * h * 1 + offset];
                for (int y = 0; y < h; ++y) {
                    for (int x = 0; x < w; ++x) {
                        int p = bitmap.getPixel(x, y);

                        int r = p >> 16 & 0xC0;
                        int g = p >> 8 & 0xC0;
                        int b = p & 0xC0;

                        // Red goes to bits 6-7, green to 4-5 and blue to 2-3; bits 0-1 stay zero.
                        data[offset++] = (byte) (r >> 0 | g >> 2 | b >> 4);
                    }
                }
                break;
            case RGBX4444:
                // The size is not computed up front: each row takes 3 bytes per pixel pair, and an
                // odd final pixel also takes 3, so a 3-pixel row uses 6 bytes. Alpha is dropped.
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try {
                    out.write(new byte[offset]);
                } catch (Exception e) {
                }
                // two pixels are packed into three bytes; b marks a half-written pair
                boolean b = false;
                byte c = 0;
                for (int y = 0; y < h; ++y) {
                    for (int x = 0; x < w; ++x) {
                        int p = bitmap.getPixel(x, y);

                        // The second pixel completes the pair. The first pixel's blue nibble, kept
                        // in the high nibble of c, joins this pixel's red nibble, and then the
                        // green and blue nibbles fill the third byte, so the pair reads R1G1,
                        // B1R2, G2B2.
                        if (b) {
                            int r = p >> 16 >> 4 & 15;
                            out.write((byte) ((c & 240 | r) & 0xff));

                            int g = p >> 8 >> 4 << 4 & 240;
                            int _b = p >> 0 >> 4 << 0 & 15;
                            out.write((byte) ((g | _b) & 0xff));

                            b = false;
                        } else {
                            int r = p >> 16 >> 4 << 4 & 240;
                            int g = p >> 8 >> 4 << 0 & 15;
                            out.write((byte) ((r | g) & 0xff));

                            // The low byte of p is the blue channel; only its high nibble is used
                            // later.
                            c = (byte) p;
                            b = true;
                        }
                    }
                    // Pairs never span rows: a lone final pixel has its blue nibble written with a
                    // zero low nibble, and a zero byte then pads the pair to 3 bytes.
                    if (b) {
                        out.write(c & 240);
                        b = false;
                    }
                    if (w % 2 == 1) {
                        out.write(0);
                    }
                }
                data = out.toByteArray();
                break;
            default:
                throw new RuntimeException(StringFormat.builder("unsupported color mode：").append(mode.getLabel()).toString());
        }

        if (data == null) {
            throw new RuntimeException(StringFormat.builder("convert color mode ").append(mode.getLabel()).append(" failure").toString());
        }

        // The header starts at this.offset in big-endian order: width and height as 16-bit values,
        // then the byte count after the header. For a 10x4 raw RGB565 image that count is 80, so
        // with 565 modes a count below w*h*2 shows that the run-length form was chosen.
        if (withHeader) {
            ByteCodec.BIG_ENDIAN.putUInt16(data, this.offset, w);
            ByteCodec.BIG_ENDIAN.putUInt16(data, this.offset + 2, h);
            ByteCodec.BIG_ENDIAN.putUInt32(data, this.offset + 4, (long) (data.length - this.offset - 8));
        }
        return data;
    }

}
