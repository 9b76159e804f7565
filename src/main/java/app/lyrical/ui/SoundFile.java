package app.lyrical.ui;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * An MP3 file indexed frame by frame, as SoundDecoder reads it: where each frame starts in the
 * file, how long it is, and a gain per frame for the waveform. A part of the song is written by
 * copying its frames, with no re-encoding.
 */
public class SoundFile {
    /**
     * The song this index was read from; writeFile copies bytes out of it.
     */
    public final File file;
    public final int sampleRate;
    public final int samplesPerFrame;
    /**
     * Only the first numFrames entries of the three arrays are filled; the rest is spare capacity.
     */
    public int numFrames;
    public int[] frameOffsets;
    public int[] frameLengths;
    public int[] frameGains;

    public SoundFile(File file, int sampleRate, int samplesPerFrame) {
        this.file = file;
        this.sampleRate = sampleRate;
        this.samplesPerFrame = samplesPerFrame;
        this.frameOffsets = new int[1024];
        this.frameLengths = new int[1024];
        this.frameGains = new int[1024];
    }

    public void addFrame(int offset, int length, int gain) {
        // Doubles all three arrays together so they stay the same length, e.g. 1024 to 2048 on the
        // 1025th frame.
        if (numFrames == frameOffsets.length) {
            int size = numFrames * 2;
            frameOffsets = Arrays.copyOf(frameOffsets, size);
            frameLengths = Arrays.copyOf(frameLengths, size);
            frameGains = Arrays.copyOf(frameGains, size);
        }
        frameOffsets[numFrames] = offset;
        frameLengths[numFrames] = length;
        frameGains[numFrames] = gain;
        numFrames++;
    }

    public int getNumFrames() {
        return numFrames;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getSamplesPerFrame() {
        return samplesPerFrame;
    }

    public int[] getFrameGains() {
        return frameGains;
    }

    /**
     * The byte offset in the file where an audio frame starts; the frame count itself gives the
     * end of the last frame. Any other frame gives -1.
     */
    public int frameToByteOffset(int frame) {
        // Checking numFrames == 0 keeps frame 0 of an empty file from reading index -1 below.
        if (frame < 0 || frame > numFrames || numFrames == 0) {
            return -1;
        }
        if (frame == numFrames) {
            // End of the last frame, e.g. offset 1000 and length 418 give 1418.
            return frameOffsets[numFrames - 1] + frameLengths[numFrames - 1];
        }
        return frameOffsets[frame];
    }

    /** Copies numFrames frames from startFrame on into a new MP3 file. */
    public void writeFile(File outFile, int startFrame, int numFrames) throws IOException {
        // Clamped to the indexed frames; if end <= start the output file is still created, empty.
        int start = Math.max(0, startFrame);
        int end = Math.min(this.numFrames, startFrame + numFrames);
        byte[] buffer = new byte[4096];
        RandomAccessFile in = new RandomAccessFile(file, "r");
        FileOutputStream out = new FileOutputStream(outFile);
        try {
            for (int i = start; i < end; i++) {
                // The buffer only ever grows, to the largest frame met so far.
                if (frameLengths[i] > buffer.length) {
                    buffer = new byte[frameLengths[i]];
                }
                in.seek(frameOffsets[i]);
                // readFully throws EOFException if the file ends before the frame does.
                in.readFully(buffer, 0, frameLengths[i]);
                out.write(buffer, 0, frameLengths[i]);
            }
        } finally {
            out.close();
            in.close();
        }
    }
}
