package lm;

import android.content.Context;

import android.speech.tts.TextToSpeech;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import link.mikan.mikanandroid.utils.EventBus;
import link.prirovex.mikanandroid.legacy.Word2;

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

    // The tests' sounds (written from the Realm-era rank-up test): the right-answer chime
    // and the word read aloud, each only while the sound setting is on.
    private static final SpeechPlayer INSTANCE = new SpeechPlayer();
    private TextToSpeech tts;

    public static SpeechPlayer getInstance() { return INSTANCE; }

    public void play(Context context) { EventBus.getInstance().playCorrectSound(context); }

    /** Stops the word being read. */
    public void stop(Context context) { if (tts != null) tts.stop(); }

    public void speak(Context context, Word2 word) {
        if (!SoundPrefs.isOn(context)) return;
        if (tts == null) tts = new TextToSpeech(context.getApplicationContext(), status -> tts.setLanguage(Locale.US));
        tts.speak(word.getText(), TextToSpeech.QUEUE_FLUSH, null, String.valueOf(word.getWordId()));
    }

    /** Readies the reading engine for a screen that reads its words on a tap. */
    public void register(Context context) {
        if (tts == null) tts = new TextToSpeech(context.getApplicationContext(), status -> tts.setLanguage(Locale.US));
    }
}
