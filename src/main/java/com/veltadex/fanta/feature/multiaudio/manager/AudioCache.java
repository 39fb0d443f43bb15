package com.veltadex.fanta.feature.multiaudio.manager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * The answer to upload: the recorded segments of a question joined, in order, into one file
 * (ADTS AAC frames can be concatenated). audioPath is null until prepare has run.
 */
public final class AudioCache {

    public static String audioPath;

    private AudioCache() {
    }

    public static void prepare(String questionId) {
        List<String> paths = MultiAudioRecorder.getInstance().recordPaths();
        File out = new File(System.getProperty("java.io.tmpdir"), "multi_audio_" + questionId + ".aac");
        byte[] buffer = new byte[8192];
        try (OutputStream output = new FileOutputStream(out)) {
            for (String path : paths) {
                try (InputStream input = new FileInputStream(path)) {
                    int read;
                    while ((read = input.read(buffer)) != -1) {
                        output.write(buffer, 0, read);
                    }
                }
            }
            audioPath = out.getPath();
        } catch (IOException e) {
            audioPath = null;
        }
    }

    public static void clear() {
        if (audioPath != null) {
            new File(audioPath).delete();
        }
        audioPath = null;
    }
}
