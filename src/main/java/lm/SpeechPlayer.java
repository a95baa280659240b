package lm;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where the words' audio is kept (written from TopFragment): under the app's files, "audio/<book key>/<rank>/<word>.mp3";
 * without a context, the key of the same file in the audio bucket.
 */
public final class SpeechPlayer {
    public static String getAudioPath(Context context, String categoryKey, Integer rankId, Object wordId) {
        String path = "audio/" + categoryKey + (rankId == null ? "" : "/" + rankId) + (wordId == null ? "" : "/" + wordId + ".mp3");
        return context == null ? path : new File(context.getFilesDir(), path).getPath();
    }

    /** Saves a downloaded file with the bucket's modification time; false when it cannot be written. */
    public static Boolean saveAudio(InputStream stream, Context context, String categoryKey, Integer rankId, String fileName, long lastModified) {
        File file = new File(new File(context.getFilesDir(), "audio/" + categoryKey + "/" + rankId), fileName);
        file.getParentFile().mkdirs();
        try (InputStream in = stream; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } catch (Exception e) {
            return false;
        }
        return file.setLastModified(lastModified);
    }
}
