/*
 * Builds the navigation actions that leave the word book detail screen. actionWithoutArguments
 * returns a plain action that carries only an id. actionToAudioPlayer packs eight values for the
 * audio player into an ActionToAudioPlayer. That object validates its strings in the constructor
 * and keeps all values in a private map. It turns them into a fresh Bundle on each getArguments
 * call, which navigation pairs with the id from getActionId. equals, hashCode and toString cover
 * the eight values plus the action id.
 */
package link.prirovex.mikanandroid.ui.book_detail.word;

import androidx.navigation.NavDirections;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.HashMap;

import link.prirovex.mikanandroid.IdResources;

public class WordBookDetailFragmentDirections {
    @NonNull
    public static NavDirections actionWithoutArguments() {
        // Carries only the action id from IdResources and no argument values.
        return new androidx.navigation.ActionOnlyNavDirections(IdResources.actionWithoutArgumentsId);
    }

    @NonNull
    public static ActionToAudioPlayer actionToAudioPlayer(
            @NonNull String bookId,
            @NonNull String bookName,
            @NonNull String audioResourceCategoryId,
            @NonNull String albumName,
            @NonNull String imageUrl,
            int totalTime,
            int totalTrack,
            boolean isWordBook
    ) {
        // Passing null for any string parameter throws IllegalArgumentException from the
        // constructor, so no action is created.
        return new ActionToAudioPlayer(bookId, bookName, audioResourceCategoryId, albumName, imageUrl, totalTime, totalTrack, isWordBook);
    }

    /**
     * Holds one navigation's worth of audio player arguments. Instances come only from
     * actionToAudioPlayer, because the constructor is private.
     */
    public static class ActionToAudioPlayer implements NavDirections {
        /**
         * Every key is set in the constructor, so the containsKey checks in getArguments() always pass.
         */
        private final HashMap arguments = new HashMap<>();

        private ActionToAudioPlayer(
                @NonNull String bookId,
                @NonNull String bookName,
                @NonNull String audioResourceCategoryId,
                @NonNull String albumName,
                @NonNull String imageUrl,
                int totalTime,
                int totalTrack,
                boolean isWordBook
        ) {
            // Null strings are rejected here, so getArguments() never puts a null string into the bundle.
            if (bookId == null) {
                throw new IllegalArgumentException("Argument \"bookId\" is marked as non-null but was passed a null value.");
            }
            // Each string is checked before it is stored. On a failure, the exception discards the
            // half-filled map together with the object.
            arguments.put("bookId", bookId);

            if (bookName == null) {
                throw new IllegalArgumentException("Argument \"bookName\" is marked as non-null but was passed a null value.");
            }
            arguments.put("bookName", bookName);

            if (audioResourceCategoryId == null) {
                throw new IllegalArgumentException("Argument \"audioResourceCategoryId\" is marked as non-null but was passed a null value.");
            }
            arguments.put("audioResourceCategoryId", audioResourceCategoryId);

            if (albumName == null) {
                throw new IllegalArgumentException("Argument \"albumName\" is marked as non-null but was passed a null value.");
            }
            arguments.put("albumName", albumName);

            if (imageUrl == null) {
                throw new IllegalArgumentException("Argument \"imageUrl\" is marked as non-null but was passed a null value.");
            }
            arguments.put("imageUrl", imageUrl);

            // The primitives need no null check. They are boxed to Integer and Boolean here and
            // unboxed again by the getters and getArguments.
            arguments.put("totalTime", totalTime);
            arguments.put("totalTrack", totalTrack);
            arguments.put("isWordBook", isWordBook);
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            // A new Bundle is built on every call, so changing the returned bundle affects neither
            // this action nor later calls.
            Bundle __result = new Bundle();
            if (arguments.containsKey("bookId")) {
                String bookId = (String) arguments.get("bookId");
                // Bundle keys match the map keys exactly, so the destination must read the same
                // names, for example "bookId".
                __result.putString("bookId", bookId);
            }
            if (arguments.containsKey("bookName")) {
                String bookName = (String) arguments.get("bookName");
                __result.putString("bookName", bookName);
            }
            if (arguments.containsKey("audioResourceCategoryId")) {
                String audioResourceCategoryId = (String) arguments.get("audioResourceCategoryId");
                __result.putString("audioResourceCategoryId", audioResourceCategoryId);
            }
            if (arguments.containsKey("albumName")) {
                String albumName = (String) arguments.get("albumName");
                __result.putString("albumName", albumName);
            }
            if (arguments.containsKey("imageUrl")) {
                String imageUrl = (String) arguments.get("imageUrl");
                __result.putString("imageUrl", imageUrl);
            }
            if (arguments.containsKey("totalTime")) {
                // Casting Object to int unboxes the Integer that the constructor stored.
                int totalTime = (int) arguments.get("totalTime");
                __result.putInt("totalTime", totalTime);
            }
            if (arguments.containsKey("totalTrack")) {
                int totalTrack = (int) arguments.get("totalTrack");
                __result.putInt("totalTrack", totalTrack);
            }
            if (arguments.containsKey("isWordBook")) {
                boolean isWordBook = (boolean) arguments.get("isWordBook");
                __result.putBoolean("isWordBook", isWordBook);
            }
            return __result;
        }

        @Override
        public int getActionId() {
            // Always returns the same IdResources id, so every instance targets the same
            // destination.
            return IdResources.actionWordBookDetailFragmentToAudioPlayerFragment;
        }

        @NonNull
        public String getBookId() {
            return (String) arguments.get("bookId");
        }

        @NonNull
        public String getBookName() {
            return (String) arguments.get("bookName");
        }

        @NonNull
        public String getAudioResourceCategoryId() {
            return (String) arguments.get("audioResourceCategoryId");
        }

        @NonNull
        public String getAlbumName() {
            return (String) arguments.get("albumName");
        }

        @NonNull
        public String getImageUrl() {
            return (String) arguments.get("imageUrl");
        }

        public int getTotalTime() {
            // Unboxes the stored Integer. This works because the constructor always sets the key.
            return (int) arguments.get("totalTime");
        }

        public int getTotalTrack() {
            return (int) arguments.get("totalTrack");
        }

        public boolean isWordBook() {
            return (boolean) arguments.get("isWordBook");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionToAudioPlayer that = (ActionToAudioPlayer) object;
            // Because the constructor fills every key, the presence checks always agree and the
            // values decide equality. The action id is compared last.
            if (arguments.containsKey("bookId") != that.arguments.containsKey("bookId")) {
                return false;
            }
            if (getBookId() != null ? !getBookId().equals(that.getBookId()) : that.getBookId() != null) {
                return false;
            }
            if (arguments.containsKey("bookName") != that.arguments.containsKey("bookName")) {
                return false;
            }
            if (getBookName() != null ? !getBookName().equals(that.getBookName()) : that.getBookName() != null) {
                return false;
            }
            if (arguments.containsKey("audioResourceCategoryId") != that.arguments.containsKey("audioResourceCategoryId")) {
                return false;
            }
            if (getAudioResourceCategoryId() != null ? !getAudioResourceCategoryId().equals(that.getAudioResourceCategoryId()) : that.getAudioResourceCategoryId() != null) {
                return false;
            }
            if (arguments.containsKey("albumName") != that.arguments.containsKey("albumName")) {
                return false;
            }
            if (getAlbumName() != null ? !getAlbumName().equals(that.getAlbumName()) : that.getAlbumName() != null) {
                return false;
            }
            if (arguments.containsKey("imageUrl") != that.arguments.containsKey("imageUrl")) {
                return false;
            }
            if (getImageUrl() != null ? !getImageUrl().equals(that.getImageUrl()) : that.getImageUrl() != null) {
                return false;
            }
            if (arguments.containsKey("totalTime") != that.arguments.containsKey("totalTime")) {
                return false;
            }
            if (getTotalTime() != that.getTotalTime()) {
                return false;
            }
            if (arguments.containsKey("totalTrack") != that.arguments.containsKey("totalTrack")) {
                return false;
            }
            if (getTotalTrack() != that.getTotalTrack()) {
                return false;
            }
            if (arguments.containsKey("isWordBook") != that.arguments.containsKey("isWordBook")) {
                return false;
            }
            if (isWordBook() != that.isWordBook()) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            // Folds the values with multiplier 31. The ints are added directly and the boolean
            // adds 1 or 0. For example, totalTime 120 adds 120 to 31 times the running result at
            // that step.
            result = 31 * result + (getBookId() != null ? getBookId().hashCode() : 0);
            result = 31 * result + (getBookName() != null ? getBookName().hashCode() : 0);
            result = 31 * result + (getAudioResourceCategoryId() != null ? getAudioResourceCategoryId().hashCode() : 0);
            result = 31 * result + (getAlbumName() != null ? getAlbumName().hashCode() : 0);
            result = 31 * result + (getImageUrl() != null ? getImageUrl().hashCode() : 0);
            result = 31 * result + getTotalTime();
            result = 31 * result + getTotalTrack();
            result = 31 * result + (isWordBook() ? 1 : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            // Puts the numeric action id in the header, followed by all eight argument values.
            return "ActionWordBookDetailFragmentToAudioPlayerFragment(actionId=" + getActionId() + "){"
                    + "bookId=" + getBookId()
                    + ", bookName=" + getBookName()
                    + ", audioResourceCategoryId=" + getAudioResourceCategoryId()
                    + ", albumName=" + getAlbumName()
                    + ", imageUrl=" + getImageUrl()
                    + ", totalTime=" + getTotalTime()
                    + ", totalTrack=" + getTotalTrack()
                    + ", isWordBook=" + isWordBook()
                    + "}";
        }
    }
}
