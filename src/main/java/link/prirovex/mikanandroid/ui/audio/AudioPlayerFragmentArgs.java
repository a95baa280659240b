/*
 * Reads the audio player's eight navigation arguments out of a Bundle into a map and exposes them
 * through typed getters. fromBundle is the only way to build an instance, because the constructor
 * is private. It checks every key and throws IllegalArgumentException at the first one missing, or
 * at the first string that is null. So a returned object always holds all five strings and the
 * three primitive values. equals, hashCode and toString walk the same fields in the same order.
 */
package link.prirovex.mikanandroid.ui.audio;

import android.os.Bundle;

import java.util.HashMap;

public class AudioPlayerFragmentArgs implements androidx.navigation.NavArgs {
    /**
     * Raw map from argument name to value: String for the five text arguments, Integer for
     * totalTime and totalTrack, and Boolean for isWordBook.
     */
    private final HashMap arguments = new HashMap();

    private AudioPlayerFragmentArgs() {
    }

    public static AudioPlayerFragmentArgs fromBundle(Bundle bundle) {
        AudioPlayerFragmentArgs audioPlayerFragmentArgs = new AudioPlayerFragmentArgs();
        // Set before any read, so the bundle unparcels its contents with this class's loader.
        bundle.setClassLoader(AudioPlayerFragmentArgs.class.getClassLoader());
        // Checks run in a fixed order: bookId, bookName, audioResourceCategoryId, albumName,
        // imageUrl, totalTime, totalTrack, isWordBook. For example, a bundle lacking both bookName
        // and imageUrl reports only bookName.
        if (!bundle.containsKey("bookId")) {
            throw new IllegalArgumentException("Required argument \"bookId\" is missing and does not have an android:defaultValue");
        } else if (bundle.getString("bookId") == null) {
            throw new IllegalArgumentException("Argument \"bookId\" is marked as non-null but was passed a null value.");
        } else {
            audioPlayerFragmentArgs.arguments.put("bookId", bundle.getString("bookId"));
            if (!bundle.containsKey("bookName")) {
                throw new IllegalArgumentException("Required argument \"bookName\" is missing and does not have an android:defaultValue");
            } else if (bundle.getString("bookName") == null) {
                throw new IllegalArgumentException("Argument \"bookName\" is marked as non-null but was passed a null value.");
            } else {
                audioPlayerFragmentArgs.arguments.put("bookName", bundle.getString("bookName"));
                if (!bundle.containsKey("audioResourceCategoryId")) {
                    throw new IllegalArgumentException("Required argument \"audioResourceCategoryId\" is missing and does not have an android:defaultValue");
                } else if (bundle.getString("audioResourceCategoryId") == null) {
                    throw new IllegalArgumentException("Argument \"audioResourceCategoryId\" is marked as non-null but was passed a null value.");
                } else {
                    audioPlayerFragmentArgs.arguments.put("audioResourceCategoryId", bundle.getString("audioResourceCategoryId"));
                    if (!bundle.containsKey("albumName")) {
                        throw new IllegalArgumentException("Required argument \"albumName\" is missing and does not have an android:defaultValue");
                    } else if (bundle.getString("albumName") == null) {
                        throw new IllegalArgumentException("Argument \"albumName\" is marked as non-null but was passed a null value.");
                    } else {
                        audioPlayerFragmentArgs.arguments.put("albumName", bundle.getString("albumName"));
                        if (!bundle.containsKey("imageUrl")) {
                            throw new IllegalArgumentException("Required argument \"imageUrl\" is missing and does not have an android:defaultValue");
                        } else if (bundle.getString("imageUrl") == null) {
                            throw new IllegalArgumentException("Argument \"imageUrl\" is marked as non-null but was passed a null value.");
                        } else {
                            audioPlayerFragmentArgs.arguments.put("imageUrl", bundle.getString("imageUrl"));
                            // For the numeric and boolean arguments only presence is checked,
                            // since a primitive read cannot yield null.
                            if (!bundle.containsKey("totalTime")) {
                                throw new IllegalArgumentException("Required argument \"totalTime\" is missing and does not have an android:defaultValue");
                            }
                            // getInt returns 0 when the stored value is not an int, so a wrongly
                            // typed totalTime passes as 0 rather than throwing.
                            audioPlayerFragmentArgs.arguments.put("totalTime", Integer.valueOf(bundle.getInt("totalTime")));
                            if (!bundle.containsKey("totalTrack")) {
                                throw new IllegalArgumentException("Required argument \"totalTrack\" is missing and does not have an android:defaultValue");
                            }
                            audioPlayerFragmentArgs.arguments.put("totalTrack", Integer.valueOf(bundle.getInt("totalTrack")));
                            if (!bundle.containsKey("isWordBook")) {
                                throw new IllegalArgumentException("Required argument \"isWordBook\" is missing and does not have an android:defaultValue");
                            }
                            audioPlayerFragmentArgs.arguments.put("isWordBook", Boolean.valueOf(bundle.getBoolean("isWordBook")));
                            // Reached only after all eight puts, so every getter below finds its
                            // key.
                            return audioPlayerFragmentArgs;
                        }
                    }
                }
            }
        }
    }

    public String getAlbumName() {
        return (String) this.arguments.get("albumName");
    }

    public String getAudioResourceCategoryId() {
        return (String) this.arguments.get("audioResourceCategoryId");
    }

    public String getBookId() {
        return (String) this.arguments.get("bookId");
    }

    public String getBookName() {
        return (String) this.arguments.get("bookName");
    }

    public String getImageUrl() {
        return (String) this.arguments.get("imageUrl");
    }

    /**
     * For each argument it compares key presence first and then the value. Strings use
     * null-tolerant equals, and the three primitives use ==. Any mismatch returns false at once.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        AudioPlayerFragmentArgs audioPlayerFragmentArgs = (AudioPlayerFragmentArgs) obj;
        if (this.arguments.containsKey("bookId") != audioPlayerFragmentArgs.arguments.containsKey("bookId")) {
            return false;
        }
        if (getBookId() == null ? audioPlayerFragmentArgs.getBookId() != null : !getBookId().equals(audioPlayerFragmentArgs.getBookId())) {
            return false;
        }
        if (this.arguments.containsKey("bookName") != audioPlayerFragmentArgs.arguments.containsKey("bookName")) {
            return false;
        }
        if (getBookName() == null ? audioPlayerFragmentArgs.getBookName() != null : !getBookName().equals(audioPlayerFragmentArgs.getBookName())) {
            return false;
        }
        if (this.arguments.containsKey("audioResourceCategoryId") != audioPlayerFragmentArgs.arguments.containsKey("audioResourceCategoryId")) {
            return false;
        }
        if (getAudioResourceCategoryId() == null ? audioPlayerFragmentArgs.getAudioResourceCategoryId() != null : !getAudioResourceCategoryId().equals(audioPlayerFragmentArgs.getAudioResourceCategoryId())) {
            return false;
        }
        if (this.arguments.containsKey("albumName") != audioPlayerFragmentArgs.arguments.containsKey("albumName")) {
            return false;
        }
        if (getAlbumName() == null ? audioPlayerFragmentArgs.getAlbumName() != null : !getAlbumName().equals(audioPlayerFragmentArgs.getAlbumName())) {
            return false;
        }
        if (this.arguments.containsKey("imageUrl") != audioPlayerFragmentArgs.arguments.containsKey("imageUrl")) {
            return false;
        }
        if (getImageUrl() == null ? audioPlayerFragmentArgs.getImageUrl() != null : !getImageUrl().equals(audioPlayerFragmentArgs.getImageUrl())) {
            return false;
        }
        // Presence and value checks for totalTime, totalTrack and isWordBook are combined into one
        // short-circuit condition.
        if (this.arguments.containsKey("totalTime") != audioPlayerFragmentArgs.arguments.containsKey("totalTime") || getTotalTime() != audioPlayerFragmentArgs.getTotalTime() || this.arguments.containsKey("totalTrack") != audioPlayerFragmentArgs.arguments.containsKey("totalTrack") || getTotalTrack() != audioPlayerFragmentArgs.getTotalTrack() || this.arguments.containsKey("isWordBook") != audioPlayerFragmentArgs.arguments.containsKey("isWordBook") || isWordBook() != audioPlayerFragmentArgs.isWordBook()) {
            return false;
        }
        return true;
    }

    public boolean isWordBook() {
        // Unboxing never meets null here, because fromBundle always stores this key.
        return ((Boolean) this.arguments.get("isWordBook")).booleanValue();
    }

    public int getTotalTime() {
        return ((Integer) this.arguments.get("totalTime")).intValue();
    }

    public int getTotalTrack() {
        return ((Integer) this.arguments.get("totalTrack")).intValue();
    }

    /**
     * h starts as bookId's hash plus 31. Then h = h*31 plus the next field, for bookName, the
     * category id, albumName, imageUrl, totalTime and totalTrack, and finally 1 or 0 for
     * isWordBook. Products wrap on int overflow. Equal objects hash alike because equals compares
     * exactly these fields. For example, with totalTrack 3 and isWordBook true, the last two steps
     * add 3 and then 1.
     */
    public int hashCode() {
        return ((((((((getBookId() != null ? getBookId().hashCode() : 0) + 31) * 31 + (getBookName() != null ? getBookName().hashCode() : 0)) * 31 + (getAudioResourceCategoryId() != null ? getAudioResourceCategoryId().hashCode() : 0)) * 31 + (getAlbumName() != null ? getAlbumName().hashCode() : 0)) * 31 + (getImageUrl() != null ? getImageUrl().hashCode() : 0)) * 31 + getTotalTime()) * 31 + getTotalTrack()) * 31 + (isWordBook() ? 1 : 0);
    }

    public String toString() {
        // Lists all eight values in the order equals checks them; the strings are printed as they
        // are.
        return "AudioPlayerFragmentArgs{bookId=" + getBookId() + ", bookName=" + getBookName() + ", audioResourceCategoryId=" + getAudioResourceCategoryId() + ", albumName=" + getAlbumName() + ", imageUrl=" + getImageUrl() + ", totalTime=" + getTotalTime() + ", totalTrack=" + getTotalTrack() + ", isWordBook=" + isWordBook() + "}";
    }
}
