package app.lyrical.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Reads an MP3 file into a SoundFile: it walks the MPEG audio frames (MPEG 1, 2 and 2.5, layer
 * III), skipping an ID3v2 tag, a Xing/Info/VBRI header frame and any bytes between frames, and
 * takes each frame's loudness from the global gain of its granules. Nothing is decoded to PCM.
 */
public class SoundDecoder {
    /**
     * The index is the header's 4-bit bitrate field, in kbps. The 0 at each end (free format and
     * bad) makes frameLength reject the frame.
     */
    static final int[] BITRATES_V1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0};
    static final int[] BITRATES_V2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, 0};
    /**
     * The index is the version bits: 3 is MPEG 1, 2 is MPEG 2 and 0 is MPEG 2.5. 1 is reserved,
     * hence null.
     */
    static final int[][] SAMPLE_RATES = {{11025, 12000, 8000}, null, {22050, 24000, 16000}, {44100, 48000, 32000}};

    /**
     * Gives null for a file that is not an MP3 (by its extension). Throws when the file can't be
     * read or holds no MP3 frame.
     */
    public static SoundFile decode(String path, ProgressListener listener) throws IOException {
        File file = new File(path);
        if (!file.exists()) {
            throw new FileNotFoundException(path);
        }
        // Only the extension is checked; a renamed non-MP3 gets as far as the frame scan and then
        // throws.
        if (!file.getName().toLowerCase(Locale.ENGLISH).endsWith(".mp3")) {
            return null;
        }
        byte[] data = readAll(file);
        int pos = skipId3v2(data);
        SoundFile sound = null;
        int version = -1;
        int rateIndex = -1;
        // Progress is reported about every 1% of the bytes; the floor of 1 covers files under 100
        // bytes.
        int step = Math.max(data.length / 100, 1);
        int nextReport = pos;
        // A header needs 4 bytes, so a shorter tail is never read.
        while (pos + 4 <= data.length) {
            if (pos >= nextReport) {
                nextReport = pos + step;
                // Stopping early still returns the frames found so far, or throws if there are
                // none.
                if (listener != null && !listener.reportProgress((double) pos / data.length)) {
                    break;
                }
            }
            int header = readInt(data, pos);
            int length = frameLength(header);
            boolean fits = length > 0 && pos + length <= data.length;
            if (fits && sound == null) {
                // The first frame must be followed by another frame of the same kind, or by the
                // end of the file, so that stray bytes that look like a header are not taken.
                int next = pos + length;
                fits = next + 4 > data.length || sameKind(header, readInt(data, next));
                if (fits) {
                    version = (header >> 19) & 3;
                    rateIndex = (header >> 10) & 3;
                    // A layer III frame holds 1152 samples in MPEG 1 and 576 in MPEG 2 and 2.5.
                    sound = new SoundFile(file, SAMPLE_RATES[version][rateIndex], version == 3 ? 1152 : 576);
                    // A VBR header frame holds no audio. It is skipped, but its version and rate
                    // still bind the later frames.
                    if (isVbrHeader(data, pos, length)) {
                        pos += length;
                        continue;
                    }
                }
            } else if (fits && (((header >> 19) & 3) != version || ((header >> 10) & 3) != rateIndex)) {
                fits = false;
            }
            if (!fits) {
                // Resyncing goes one byte at a time until a valid header turns up.
                pos++;
                continue;
            }
            sound.addFrame(pos, length, frameGain(data, pos, header));
            pos += length;
        }
        if (sound == null || sound.getNumFrames() == 0) {
            throw new IOException("No MP3 audio frames in " + path);
        }
        return sound;
    }

    static byte[] readAll(File file) throws IOException {
        // The whole file is held in memory. If reading stops early, the tail stays zero, and zeros
        // never pass the sync check.
        byte[] data = new byte[(int) file.length()];
        InputStream in = new FileInputStream(file);
        try {
            int done = 0;
            while (done < data.length) {
                int n = in.read(data, done, data.length - done);
                if (n < 0) {
                    break;
                }
                done += n;
            }
        } finally {
            in.close();
        }
        return data;
    }

    static int readInt(byte[] data, int pos) {
        return ((data[pos] & 0xff) << 24) | ((data[pos + 1] & 0xff) << 16) | ((data[pos + 2] & 0xff) << 8) | (data[pos + 3] & 0xff);
    }

    /** The size of an ID3v2 tag at the start of the file (its size is stored 7 bits a byte). */
    static int skipId3v2(byte[] data) {
        if (data.length < 10 || data[0] != 'I' || data[1] != 'D' || data[2] != '3') {
            return 0;
        }
        // The size is syncsafe: bytes 00 00 02 01 give 2 × 128 + 1 = 257, so audio starts at 267.
        int size = ((data[6] & 0x7f) << 21) | ((data[7] & 0x7f) << 14) | ((data[8] & 0x7f) << 7) | (data[9] & 0x7f);
        // Bit 4 of the flags byte means a 10-byte footer follows the tag.
        int footer = (data[5] & 0x10) != 0 ? 10 : 0;
        // The clamp keeps a bogus size from pointing past the end of the data.
        return Math.min(data.length, 10 + size + footer);
    }

    /** The length in bytes of a layer III frame with this header, or 0 if it isn't one. */
    static int frameLength(int header) {
        // A header must start with the 11 set sync bits.
        if ((header & 0xFFE00000) != 0xFFE00000) {
            return 0;
        }
        int version = (header >> 19) & 3;
        int layer = (header >> 17) & 3;
        int bitrateIndex = (header >> 12) & 15;
        int rateIndex = (header >> 10) & 3;
        // Version 1 and rate index 3 are reserved; layer bits 01 mean layer III.
        if (version == 1 || layer != 1 || rateIndex == 3) {
            return 0;
        }
        int bitrate = (version == 3 ? BITRATES_V1 : BITRATES_V2)[bitrateIndex];
        if (bitrate == 0) {
            return 0;
        }
        int padding = (header >> 9) & 1;
        int rate = SAMPLE_RATES[version][rateIndex];
        // MPEG 1 at 128 kbps and 44100 Hz gives 144000 × 128 / 44100 = 417, or 418 with padding.
        // The largest product, 144000 × 320, fits in an int.
        return (version == 3 ? 144000 : 72000) * bitrate / rate + padding;
    }

    static boolean sameKind(int header, int next) {
        // The mask covers version, layer and sample rate. Bitrate and channel mode may differ, as
        // they do in VBR files.
        return frameLength(next) > 0 && ((header ^ next) & 0x001E0C00) == 0;
    }

    static boolean isVbrHeader(byte[] data, int pos, int length) {
        // Only the first 64 bytes of the frame are searched. The 4 is taken off so every 4-byte
        // read fits.
        int end = Math.min(pos + Math.min(length, 64), data.length) - 4;
        for (int i = pos + 4; i <= end; i++) {
            String tag = new String(data, i, 4, java.nio.charset.StandardCharsets.ISO_8859_1);
            if (tag.equals("Xing") || tag.equals("Info") || tag.equals("VBRI")) {
                return true;
            }
        }
        return false;
    }

    /**
     * The largest global gain among the frame's granules and channels that hold sound, read from
     * its side information.
     */
    static int frameGain(byte[] data, int pos, int header) {
        boolean mpeg1 = ((header >> 19) & 3) == 3;
        // Channel mode 3 is mono.
        boolean mono = ((header >> 6) & 3) == 3;
        int channels = mono ? 1 : 2;
        int bit = (pos + 4) * 8;
        // A protection bit of 0 means a 16-bit CRC follows the header.
        if (((header >> 16) & 1) == 0) {
            bit += 16;
        }
        int granules;
        int blockBits;
        if (mpeg1) {
            // MPEG 1 side information is main_data_begin (9 bits), then private bits (5 mono, 3
            // stereo), then 4 scfsi bits per channel, then 59 bits per granule and channel. MPEG 2
            // has 8, then 1 or 2 private bits, then 63 bits.
            bit += 9 + (mono ? 5 : 3) + 4 * channels;
            granules = 2;
            blockBits = 59;
        } else {
            bit += 8 + (mono ? 1 : 2);
            granules = 1;
            blockBits = 63;
        }
        int gain = 0;
        for (int i = 0; i < granules * channels; i++) {
            int block = bit + i * blockBits;
            // A granule with no big values carries (almost) no sound, whatever its gain.
            if (readBits(data, block + 12, 9) > 0) {
                gain = Math.max(gain, readBits(data, block + 21, 8));
            }
        }
        // The gain is 0 when no granule has any big values.
        return gain;
    }

    static int readBits(byte[] data, int bit, int count) {
        int value = 0;
        for (int i = 0; i < count; i++) {
            int b = bit + i;
            int index = b >> 3;
            // Bits past the end read as 0, so a cut-off last frame can't throw.
            int v = index < data.length ? (data[index] >> (7 - (b & 7))) & 1 : 0;
            value = (value << 1) | v;
        }
        return value;
    }
}
