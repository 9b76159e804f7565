package app.lyrical.ui;

/**
 * The FFmpeg arguments that join the captured frames and the song into the lyrical video: the
 * frames (numbered from 0) at the given rate, the song over them until the shorter one ends,
 * MPEG-4 video at 30 fps in sizes made even, AAC sound.
 */
public class CommandBuilder {
    public static String[] build(String frameRate, String inputPattern, String audioPath, String outputPath) {
        // -y overwrites outputPath. Example: the scale filter turns 721x1281 into 720x1280,
        // because yuv420p needs even sizes. -shortest ends the output with whichever input ends
        // first.
        return new String[]{
                "-y",
                "-framerate", frameRate, "-start_number", "0", "-i", inputPattern,
                "-i", audioPath,
                "-map", "0:v", "-map", "1:a",
                "-vf", "scale=trunc(iw/2)*2:trunc(ih/2)*2",
                "-c:v", "mpeg4", "-q:v", "3", "-pix_fmt", "yuv420p", "-r", "30",
                "-c:a", "aac", "-b:a", "128k",
                "-shortest",
                outputPath};
    }
}
