/*
 * Reads and writes rows of the word_metadata SQLite table through Room, mapping each row to and
 * from a WordMetadataLocalModel of 23 columns. Each query method written here builds a
 * RoomSQLiteQuery, binds its arguments and hands a Callable to CoroutinesRoom.execute, which runs
 * it as a suspending call whose result reaches the caller through the Continuation. Each Callable
 * opens a cursor, maps it, then closes the cursor and releases the statement in a finally block.
 * Writes go through one EntityInsertionAdapter, built in the constructor, that issues INSERT OR
 * REPLACE inside an explicit transaction. One DateConverter turns created_at and updated_at
 * between Date and Long on both paths, and the read paths throw rather than return a model whose
 * dates convert to null.
 */
package app.searchhistory.dao;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;
import android.os.CancellationSignal;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import tc.DateConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import link.prirovex.mikanandroid.data.datasource.local.db.entity.WordMetadataLocalModel;

/**
 * Implements the DAO over a RoomDatabase given at construction. Every operation returns Object
 * because suspending methods seen from Java hand back either the finished value or a suspension
 * marker, with the real result delivered through the Continuation argument.
 */
public final class WordMetadataDaoImpl implements WordMetadataDao {
    /**
     * The database that runs every query, opens the transaction in insertWordMetadata and backs
     * the insertion adapter, so all reads and writes of this instance go to the same database.
     */
    private final RoomDatabase __db;

    /**
     * Built once and reused by every insertWordMetadata call; it pairs the INSERT statement from
     * createQuery with the bind method that fills it for one entity at a time.
     */
    private final EntityInsertionAdapter<WordMetadataLocalModel> __insertionAdapterOfWordMetadataLocalModel;

    /**
     * One converter shared by the insert binding and both row-reading methods. The Date-to-Long
     * conversion used on write and the Long-to-Date conversion used on read must agree, or a row
     * would read back with different dates than were stored.
     */
    private final DateConverter __dateConverter = new DateConverter();

    /**
     * The adapter is created here against the same database as the queries, so the transaction
     * opened in insertWordMetadata covers the writes it performs.
     */
    public WordMetadataDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        // Anonymous adapter: createQuery supplies the SQL text and bind fills its 23 placeholders
        // for one entity, by 1-based index in the order the columns are listed.
        this.__insertionAdapterOfWordMetadataLocalModel = new EntityInsertionAdapter<WordMetadataLocalModel>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE means a new row that clashes with an existing one on a primary-key or
                // unique constraint removes the old row instead of failing the insert. nullif(?,
                // 0) turns an id of 0 into NULL, so an entity with id 0 stores NULL in id while id
                // 17 stores 17. The placeholder order here fixes the bind indices below: adding,
                // removing or reordering a column requires updating both together.
                return "INSERT OR REPLACE INTO `word_metadata` (`id`,`book_id`,`chapter_id`,`english_text`,`nuance_sentence`,`sample_sentence_en_1`,`sample_sentence_en_1_highlighted_word`,`sample_sentence_ja_1`,`sample_sentence_en_2`,`sample_sentence_en_2_highlighted_word`,`sample_sentence_ja_2`,`origin_title`,`origin_description`,`word_with_same_origin_title`,`word_with_same_origin_description`,`synonym_1_en`,`synonym_1_ja`,`synonym_2_en`,`synonym_2_ja`,`synonym_3_en`,`synonym_3_ja`,`created_at`,`updated_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                    final WordMetadataLocalModel entity) {
                // The id is always bound as a number, never as NULL; the value 0 becomes NULL only
                // through the nullif in the SQL.
                statement.bindLong(1, entity.getId());
                // Each text field follows the same rule: a null value is bound as SQL NULL, any
                // other value as text, at the index of its column in createQuery; here book_id
                // takes index 2.
                if (entity.getBookId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getBookId());
                }
                if (entity.getChapterId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getChapterId());
                }
                // english_text at index 4 is one of the columns the find methods match on with =,
                // so a row stored with NULL here is never returned by them.
                if (entity.getEnglishText() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getEnglishText());
                }
                if (entity.getNuanceSentence() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getNuanceSentence());
                }
                // Indices 6 to 11 hold the two groups of sample sentence columns, each group of
                // three taking its English text, highlighted word and Japanese text in that order.
                if (entity.getSampleSentenceEn1() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getSampleSentenceEn1());
                }
                if (entity.getSampleSentenceEn1HighlightedWord() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getSampleSentenceEn1HighlightedWord());
                }
                if (entity.getSampleSentenceJa1() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getSampleSentenceJa1());
                }
                if (entity.getSampleSentenceEn2() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getSampleSentenceEn2());
                }
                if (entity.getSampleSentenceEn2HighlightedWord() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getSampleSentenceEn2HighlightedWord());
                }
                if (entity.getSampleSentenceJa2() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getSampleSentenceJa2());
                }
                // Indices 12 to 15 hold the origin title and description followed by the
                // same-origin title and description.
                if (entity.getOriginTitle() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getOriginTitle());
                }
                if (entity.getOriginDescription() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getOriginDescription());
                }
                if (entity.getWordWithSameOriginTitle() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.getWordWithSameOriginTitle());
                }
                if (entity.getWordWithSameOriginDescription() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, entity.getWordWithSameOriginDescription());
                }
                // Indices 16 to 21 hold three synonym pairs, each binding its English column
                // before its Japanese column.
                if (entity.getSynonym1En() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, entity.getSynonym1En());
                }
                if (entity.getSynonym1Ja() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, entity.getSynonym1Ja());
                }
                if (entity.getSynonym2En() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, entity.getSynonym2En());
                }
                if (entity.getSynonym2Ja() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, entity.getSynonym2Ja());
                }
                if (entity.getSynonym3En() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, entity.getSynonym3En());
                }
                if (entity.getSynonym3Ja() == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, entity.getSynonym3Ja());
                }
                // created_at is converted by the shared converter; a null Long is bound as NULL at
                // index 22. If the converter later turns that NULL back into a null Date, both
                // find methods throw on the row instead of returning it.
                final Long _tmp = __dateConverter.dateToTimestamp(entity.getCreatedAt());
                if (_tmp == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindLong(22, _tmp);
                }
                // updated_at takes the last placeholder, 23, with the same null handling as
                // created_at.
                final Long _tmp_1 = __dateConverter.dateToTimestamp(entity.getUpdatedAt());
                if (_tmp_1 == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindLong(23, _tmp_1);
                }
            }
        };
    }

    /**
     * Returns an empty list because no converter has to be supplied from outside; the
     * DateConverter is constructed directly by this class.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.<Class<?>>emptyList();
    }

    // Delegates to the interface's default implementation.
    @Override
    public Object findWordMetadata(final String bookId,
            final String chapterId, final String englishText,
            final Continuation<? super WordMetadataLocalModel> $completion) {
        // Passes this instance as the receiver along with all three arguments and the
        // continuation; the returned Object is whatever the default body produces, so how this
        // lookup chooses a row is decided there and not in this class.
        return WordMetadataDao.DefaultImpls.findWordMetadata(WordMetadataDaoImpl.this, bookId, chapterId, englishText, $completion);
    }

    @Override
    public Object getDistinctBookIds(
            final Continuation<? super List<String>> $completion) {
        // DISTINCT collapses repeated ids and IS NOT NULL drops rows without one; there is no
        // ORDER BY, so the order of the list is whatever SQLite yields. Example: book_id values
        // "a", "a", NULL, "b" give a list holding "a" and "b" once each.
        final String _sql = "SELECT DISTINCT book_id FROM word_metadata WHERE book_id IS NOT NULL";
        // Takes a pooled statement with zero arguments; it must be released exactly once, which
        // the finally block below does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The signal lets cancellation of the calling coroutine be passed on to the database work
        // while the query runs.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // false runs the Callable without a transaction; its return value resumes $completion, and
        // any exception it throws is passed to the caller instead.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<String>>() {
            @Override
            public List<String> call() throws Exception {
                // Runs the query on the database held by this instance and returns a cursor
                // positioned before the first row.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // The list is sized to the row count up front; an empty table or no non-null
                    // ids gives an empty list, never null.
                    final List<String> _result = new ArrayList<String>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final String _item;
                        // Only column 0 exists in this result, so every value is read from that
                        // index.
                        if (_cursor.isNull(0)) {
                            _item = null;
                        } else {
                            _item = _cursor.getString(0);
                        }
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closing the cursor and then releasing the statement happens on success and
                    // on exception alike; the released statement goes back to the pool, so it must
                    // not be touched afterwards and every call acquires its own.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override
    public Object findByBookAndEnglishText(final String bookId,
            final String englishText,
            final Continuation<? super WordMetadataLocalModel> $completion) {
        // Both conditions use =, so a null argument bound as NULL matches no row in SQL and the
        // method returns null. ORDER BY rowid ASC LIMIT 1 makes the choice among duplicates fixed:
        // if rows with rowid 5 and 9 both match, row 5 is returned.
        final String _sql = "SELECT * FROM word_metadata WHERE book_id = ? AND english_text = ? ORDER BY rowid ASC LIMIT 1";
        // Two placeholders, bound next by 1-based index: book_id first, english_text second.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (bookId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, bookId);
        }
        _argIndex = 2;
        if (englishText == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, englishText);
        }
        // Lets cancellation of the caller reach the query while it runs.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // false means no transaction; the Callable's result, a model or null, resumes $completion.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<WordMetadataLocalModel>() {
            @Override
            public WordMetadataLocalModel call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column positions are looked up by name once, before any row is read, so the
                    // mapping does not depend on the order SELECT * returns; a missing column
                    // throws here and no model is built.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
                    final int _cursorIndexOfChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_id");
                    final int _cursorIndexOfEnglishText = CursorUtil.getColumnIndexOrThrow(_cursor, "english_text");
                    final int _cursorIndexOfNuanceSentence = CursorUtil.getColumnIndexOrThrow(_cursor, "nuance_sentence");
                    final int _cursorIndexOfSampleSentenceEn1 = CursorUtil.getColumnIndexOrThrow(_cursor, "sample_sentence_en_1");
                    final int _cursorIndexOfSampleSentenceEn1HighlightedWord = CursorUtil.getColumnIndexOrThrow(_cursor, "sample_sentence_en_1_highlighted_word");
                    final int _cursorIndexOfSampleSentenceJa1 = CursorUtil.getColumnIndexOrThrow(_cursor, "sample_sentence_ja_1");
                    final int _cursorIndexOfSampleSentenceEn2 = CursorUtil.getColumnIndexOrThrow(_cursor, "sample_sentence_en_2");
                    final int _cursorIndexOfSampleSentenceEn2HighlightedWord = CursorUtil.getColumnIndexOrThrow(_cursor, "sample_sentence_en_2_highlighted_word");
                    final int _cursorIndexOfSampleSentenceJa2 = CursorUtil.getColumnIndexOrThrow(_cursor, "sample_sentence_ja_2");
                    final int _cursorIndexOfOriginTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_title");
                    final int _cursorIndexOfOriginDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_description");
                    final int _cursorIndexOfWordWithSameOriginTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "word_with_same_origin_title");
                    final int _cursorIndexOfWordWithSameOriginDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "word_with_same_origin_description");
                    final int _cursorIndexOfSynonym1En = CursorUtil.getColumnIndexOrThrow(_cursor, "synonym_1_en");
                    final int _cursorIndexOfSynonym1Ja = CursorUtil.getColumnIndexOrThrow(_cursor, "synonym_1_ja");
                    final int _cursorIndexOfSynonym2En = CursorUtil.getColumnIndexOrThrow(_cursor, "synonym_2_en");
                    final int _cursorIndexOfSynonym2Ja = CursorUtil.getColumnIndexOrThrow(_cursor, "synonym_2_ja");
                    final int _cursorIndexOfSynonym3En = CursorUtil.getColumnIndexOrThrow(_cursor, "synonym_3_en");
                    final int _cursorIndexOfSynonym3Ja = CursorUtil.getColumnIndexOrThrow(_cursor, "synonym_3_ja");
                    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
                    final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
                    // The result stays null unless the cursor has a row.
                    final WordMetadataLocalModel _result;
                    // LIMIT 1 means at most one row; moveToFirst returning false means nothing
                    // matched and the method yields null.
                    if (_cursor.moveToFirst()) {
                        final int _tmpId;
                        // The id is read as an int to match the model's constructor parameter.
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpBookId;
                        // Every text column is mapped the same way: SQL NULL becomes null and
                        // anything else is read as a String; book_id is the first of these.
                        if (_cursor.isNull(_cursorIndexOfBookId)) {
                            _tmpBookId = null;
                        } else {
                            _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                        }
                        final String _tmpChapterId;
                        if (_cursor.isNull(_cursorIndexOfChapterId)) {
                            _tmpChapterId = null;
                        } else {
                            _tmpChapterId = _cursor.getString(_cursorIndexOfChapterId);
                        }
                        final String _tmpEnglishText;
                        if (_cursor.isNull(_cursorIndexOfEnglishText)) {
                            _tmpEnglishText = null;
                        } else {
                            _tmpEnglishText = _cursor.getString(_cursorIndexOfEnglishText);
                        }
                        final String _tmpNuanceSentence;
                        if (_cursor.isNull(_cursorIndexOfNuanceSentence)) {
                            _tmpNuanceSentence = null;
                        } else {
                            _tmpNuanceSentence = _cursor.getString(_cursorIndexOfNuanceSentence);
                        }
                        final String _tmpSampleSentenceEn1;
                        if (_cursor.isNull(_cursorIndexOfSampleSentenceEn1)) {
                            _tmpSampleSentenceEn1 = null;
                        } else {
                            _tmpSampleSentenceEn1 = _cursor.getString(_cursorIndexOfSampleSentenceEn1);
                        }
                        final String _tmpSampleSentenceEn1HighlightedWord;
                        if (_cursor.isNull(_cursorIndexOfSampleSentenceEn1HighlightedWord)) {
                            _tmpSampleSentenceEn1HighlightedWord = null;
                        } else {
                            _tmpSampleSentenceEn1HighlightedWord = _cursor.getString(_cursorIndexOfSampleSentenceEn1HighlightedWord);
                        }
                        final String _tmpSampleSentenceJa1;
                        if (_cursor.isNull(_cursorIndexOfSampleSentenceJa1)) {
                            _tmpSampleSentenceJa1 = null;
                        } else {
                            _tmpSampleSentenceJa1 = _cursor.getString(_cursorIndexOfSampleSentenceJa1);
                        }
                        final String _tmpSampleSentenceEn2;
                        if (_cursor.isNull(_cursorIndexOfSampleSentenceEn2)) {
                            _tmpSampleSentenceEn2 = null;
                        } else {
                            _tmpSampleSentenceEn2 = _cursor.getString(_cursorIndexOfSampleSentenceEn2);
                        }
                        final String _tmpSampleSentenceEn2HighlightedWord;
                        if (_cursor.isNull(_cursorIndexOfSampleSentenceEn2HighlightedWord)) {
                            _tmpSampleSentenceEn2HighlightedWord = null;
                        } else {
                            _tmpSampleSentenceEn2HighlightedWord = _cursor.getString(_cursorIndexOfSampleSentenceEn2HighlightedWord);
                        }
                        final String _tmpSampleSentenceJa2;
                        if (_cursor.isNull(_cursorIndexOfSampleSentenceJa2)) {
                            _tmpSampleSentenceJa2 = null;
                        } else {
                            _tmpSampleSentenceJa2 = _cursor.getString(_cursorIndexOfSampleSentenceJa2);
                        }
                        final String _tmpOriginTitle;
                        if (_cursor.isNull(_cursorIndexOfOriginTitle)) {
                            _tmpOriginTitle = null;
                        } else {
                            _tmpOriginTitle = _cursor.getString(_cursorIndexOfOriginTitle);
                        }
                        final String _tmpOriginDescription;
                        if (_cursor.isNull(_cursorIndexOfOriginDescription)) {
                            _tmpOriginDescription = null;
                        } else {
                            _tmpOriginDescription = _cursor.getString(_cursorIndexOfOriginDescription);
                        }
                        final String _tmpWordWithSameOriginTitle;
                        if (_cursor.isNull(_cursorIndexOfWordWithSameOriginTitle)) {
                            _tmpWordWithSameOriginTitle = null;
                        } else {
                            _tmpWordWithSameOriginTitle = _cursor.getString(_cursorIndexOfWordWithSameOriginTitle);
                        }
                        final String _tmpWordWithSameOriginDescription;
                        if (_cursor.isNull(_cursorIndexOfWordWithSameOriginDescription)) {
                            _tmpWordWithSameOriginDescription = null;
                        } else {
                            _tmpWordWithSameOriginDescription = _cursor.getString(_cursorIndexOfWordWithSameOriginDescription);
                        }
                        final String _tmpSynonym1En;
                        if (_cursor.isNull(_cursorIndexOfSynonym1En)) {
                            _tmpSynonym1En = null;
                        } else {
                            _tmpSynonym1En = _cursor.getString(_cursorIndexOfSynonym1En);
                        }
                        final String _tmpSynonym1Ja;
                        if (_cursor.isNull(_cursorIndexOfSynonym1Ja)) {
                            _tmpSynonym1Ja = null;
                        } else {
                            _tmpSynonym1Ja = _cursor.getString(_cursorIndexOfSynonym1Ja);
                        }
                        final String _tmpSynonym2En;
                        if (_cursor.isNull(_cursorIndexOfSynonym2En)) {
                            _tmpSynonym2En = null;
                        } else {
                            _tmpSynonym2En = _cursor.getString(_cursorIndexOfSynonym2En);
                        }
                        final String _tmpSynonym2Ja;
                        if (_cursor.isNull(_cursorIndexOfSynonym2Ja)) {
                            _tmpSynonym2Ja = null;
                        } else {
                            _tmpSynonym2Ja = _cursor.getString(_cursorIndexOfSynonym2Ja);
                        }
                        final String _tmpSynonym3En;
                        if (_cursor.isNull(_cursorIndexOfSynonym3En)) {
                            _tmpSynonym3En = null;
                        } else {
                            _tmpSynonym3En = _cursor.getString(_cursorIndexOfSynonym3En);
                        }
                        final String _tmpSynonym3Ja;
                        if (_cursor.isNull(_cursorIndexOfSynonym3Ja)) {
                            _tmpSynonym3Ja = null;
                        } else {
                            _tmpSynonym3Ja = _cursor.getString(_cursorIndexOfSynonym3Ja);
                        }
                        // created_at is read as a Long, or null when the column holds NULL, before
                        // the shared converter is applied.
                        final Long _tmp;
                        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
                        }
                        final Date _tmpCreatedAt;
                        // If the converter returns null for this value, an IllegalStateException
                        // is thrown; it propagates through CoroutinesRoom to the caller, so one
                        // row with an unconvertible date makes the whole lookup fail instead of
                        // returning a model without a date.
                        final Date _tmp_1 = __dateConverter.fromTimestamp(_tmp);
                        if (_tmp_1 == null) {
                            throw new IllegalStateException("Expected non-null java.util.Date, but it was null.");
                        } else {
                            _tmpCreatedAt = _tmp_1;
                        }
                        final Long _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                        }
                        final Date _tmpUpdatedAt;
                        // updated_at goes through the same conversion and the same null check as
                        // created_at, throwing on a null result.
                        final Date _tmp_3 = __dateConverter.fromTimestamp(_tmp_2);
                        if (_tmp_3 == null) {
                            throw new IllegalStateException("Expected non-null java.util.Date, but it was null.");
                        } else {
                            _tmpUpdatedAt = _tmp_3;
                        }
                        // Arguments are positional and follow the model's constructor order, not
                        // the cursor's column order; adding a column means updating both the index
                        // lookups and this call.
                        _result = new WordMetadataLocalModel(_tmpId,_tmpBookId,_tmpChapterId,_tmpEnglishText,_tmpNuanceSentence,_tmpSampleSentenceEn1,_tmpSampleSentenceEn1HighlightedWord,_tmpSampleSentenceJa1,_tmpSampleSentenceEn2,_tmpSampleSentenceEn2HighlightedWord,_tmpSampleSentenceJa2,_tmpOriginTitle,_tmpOriginDescription,_tmpWordWithSameOriginTitle,_tmpWordWithSameOriginDescription,_tmpSynonym1En,_tmpSynonym1Ja,_tmpSynonym2En,_tmpSynonym2Ja,_tmpSynonym3En,_tmpSynonym3Ja,_tmpCreatedAt,_tmpUpdatedAt);
                    } else {
                        // No row matched, so the caller receives null.
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Runs whether mapping succeeded or threw, so the cursor is closed and the
                    // pooled statement returned on every path.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override
    public Object insertWordMetadata(
            final List<WordMetadataLocalModel> models,
            final Continuation<? super Unit> $completion) {
        // true marks the work as a transaction for Room, and no cancellation signal is passed
        // here; the explicit begin and end below form the transaction that groups the inserts.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // Starts the transaction so that all rows of this call are written together or not
                // at all.
                __db.beginTransaction();
                try {
                    // Inserts the models in list order with the INSERT OR REPLACE statement, so if
                    // two models in one list clash on a key the later one is what remains. An
                    // empty list writes nothing and the transaction still commits.
                    __insertionAdapterOfWordMetadataLocalModel.insert(models);
                    // Reached only when every insert succeeded; if any insert throws, this line is
                    // skipped and endTransaction rolls back every row written by this call.
                    __db.setTransactionSuccessful();
                    // Unit is the value the suspending call completes with.
                    return Unit.INSTANCE;
                } finally {
                    // Always ends the transaction: it commits when marked successful above and
                    // rolls back otherwise, and it must stay in finally so an exception never
                    // leaves the transaction open.
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object findByBookChapterAndEnglishText(final String bookId,
            final String chapterId, final String englishText,
            final Continuation<? super WordMetadataLocalModel> $completion) {
        // All three conditions use =, so a null for any argument matches nothing and the method
        // returns null. There is no ORDER BY, so when several rows match, which one LIMIT 1 picks
        // is not fixed, unlike findByBookAndEnglishText, which orders by rowid.
        final String _sql = "SELECT * FROM word_metadata WHERE book_id = ? AND chapter_id = ? AND english_text = ? LIMIT 1";
        // Three placeholders, bound next in the order book_id, chapter_id, english_text.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (bookId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, bookId);
        }
        _argIndex = 2;
        if (chapterId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, chapterId);
        }
        // english_text takes the third and last placeholder.
        _argIndex = 3;
        if (englishText == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, englishText);
        }
        // Lets cancellation of the caller reach the query while it runs.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // false means no transaction; the Callable's model or null resumes $completion.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<WordMetadataLocalModel>() {
            @Override
            public WordMetadataLocalModel call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column positions are resolved by name before any row is read, exactly as in
                    // findByBookAndEnglishText, so a missing column throws before mapping starts.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
                    final int _cursorIndexOfChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_id");
                    final int _cursorIndexOfEnglishText = CursorUtil.getColumnIndexOrThrow(_cursor, "english_text");
                    final int _cursorIndexOfNuanceSentence = CursorUtil.getColumnIndexOrThrow(_cursor, "nuance_sentence");
                    final int _cursorIndexOfSampleSentenceEn1 = CursorUtil.getColumnIndexOrThrow(_cursor, "sample_sentence_en_1");
                    final int _cursorIndexOfSampleSentenceEn1HighlightedWord = CursorUtil.getColumnIndexOrThrow(_cursor, "sample_sentence_en_1_highlighted_word");
                    final int _cursorIndexOfSampleSentenceJa1 = CursorUtil.getColumnIndexOrThrow(_cursor, "sample_sentence_ja_1");
                    final int _cursorIndexOfSampleSentenceEn2 = CursorUtil.getColumnIndexOrThrow(_cursor, "sample_sentence_en_2");
                    final int _cursorIndexOfSampleSentenceEn2HighlightedWord = CursorUtil.getColumnIndexOrThrow(_cursor, "sample_sentence_en_2_highlighted_word");
                    final int _cursorIndexOfSampleSentenceJa2 = CursorUtil.getColumnIndexOrThrow(_cursor, "sample_sentence_ja_2");
                    final int _cursorIndexOfOriginTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_title");
                    final int _cursorIndexOfOriginDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_description");
                    final int _cursorIndexOfWordWithSameOriginTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "word_with_same_origin_title");
                    final int _cursorIndexOfWordWithSameOriginDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "word_with_same_origin_description");
                    final int _cursorIndexOfSynonym1En = CursorUtil.getColumnIndexOrThrow(_cursor, "synonym_1_en");
                    final int _cursorIndexOfSynonym1Ja = CursorUtil.getColumnIndexOrThrow(_cursor, "synonym_1_ja");
                    final int _cursorIndexOfSynonym2En = CursorUtil.getColumnIndexOrThrow(_cursor, "synonym_2_en");
                    final int _cursorIndexOfSynonym2Ja = CursorUtil.getColumnIndexOrThrow(_cursor, "synonym_2_ja");
                    final int _cursorIndexOfSynonym3En = CursorUtil.getColumnIndexOrThrow(_cursor, "synonym_3_en");
                    final int _cursorIndexOfSynonym3Ja = CursorUtil.getColumnIndexOrThrow(_cursor, "synonym_3_ja");
                    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
                    final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
                    final WordMetadataLocalModel _result;
                    // At most one row because of LIMIT 1; no row means no match and a null result.
                    if (_cursor.moveToFirst()) {
                        final int _tmpId;
                        // Read as an int to match the model's constructor.
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpBookId;
                        // Text columns map SQL NULL to null and everything else to a String,
                        // starting with book_id.
                        if (_cursor.isNull(_cursorIndexOfBookId)) {
                            _tmpBookId = null;
                        } else {
                            _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                        }
                        final String _tmpChapterId;
                        if (_cursor.isNull(_cursorIndexOfChapterId)) {
                            _tmpChapterId = null;
                        } else {
                            _tmpChapterId = _cursor.getString(_cursorIndexOfChapterId);
                        }
                        final String _tmpEnglishText;
                        if (_cursor.isNull(_cursorIndexOfEnglishText)) {
                            _tmpEnglishText = null;
                        } else {
                            _tmpEnglishText = _cursor.getString(_cursorIndexOfEnglishText);
                        }
                        final String _tmpNuanceSentence;
                        if (_cursor.isNull(_cursorIndexOfNuanceSentence)) {
                            _tmpNuanceSentence = null;
                        } else {
                            _tmpNuanceSentence = _cursor.getString(_cursorIndexOfNuanceSentence);
                        }
                        final String _tmpSampleSentenceEn1;
                        if (_cursor.isNull(_cursorIndexOfSampleSentenceEn1)) {
                            _tmpSampleSentenceEn1 = null;
                        } else {
                            _tmpSampleSentenceEn1 = _cursor.getString(_cursorIndexOfSampleSentenceEn1);
                        }
                        final String _tmpSampleSentenceEn1HighlightedWord;
                        if (_cursor.isNull(_cursorIndexOfSampleSentenceEn1HighlightedWord)) {
                            _tmpSampleSentenceEn1HighlightedWord = null;
                        } else {
                            _tmpSampleSentenceEn1HighlightedWord = _cursor.getString(_cursorIndexOfSampleSentenceEn1HighlightedWord);
                        }
                        final String _tmpSampleSentenceJa1;
                        if (_cursor.isNull(_cursorIndexOfSampleSentenceJa1)) {
                            _tmpSampleSentenceJa1 = null;
                        } else {
                            _tmpSampleSentenceJa1 = _cursor.getString(_cursorIndexOfSampleSentenceJa1);
                        }
                        final String _tmpSampleSentenceEn2;
                        if (_cursor.isNull(_cursorIndexOfSampleSentenceEn2)) {
                            _tmpSampleSentenceEn2 = null;
                        } else {
                            _tmpSampleSentenceEn2 = _cursor.getString(_cursorIndexOfSampleSentenceEn2);
                        }
                        final String _tmpSampleSentenceEn2HighlightedWord;
                        if (_cursor.isNull(_cursorIndexOfSampleSentenceEn2HighlightedWord)) {
                            _tmpSampleSentenceEn2HighlightedWord = null;
                        } else {
                            _tmpSampleSentenceEn2HighlightedWord = _cursor.getString(_cursorIndexOfSampleSentenceEn2HighlightedWord);
                        }
                        final String _tmpSampleSentenceJa2;
                        if (_cursor.isNull(_cursorIndexOfSampleSentenceJa2)) {
                            _tmpSampleSentenceJa2 = null;
                        } else {
                            _tmpSampleSentenceJa2 = _cursor.getString(_cursorIndexOfSampleSentenceJa2);
                        }
                        final String _tmpOriginTitle;
                        if (_cursor.isNull(_cursorIndexOfOriginTitle)) {
                            _tmpOriginTitle = null;
                        } else {
                            _tmpOriginTitle = _cursor.getString(_cursorIndexOfOriginTitle);
                        }
                        final String _tmpOriginDescription;
                        if (_cursor.isNull(_cursorIndexOfOriginDescription)) {
                            _tmpOriginDescription = null;
                        } else {
                            _tmpOriginDescription = _cursor.getString(_cursorIndexOfOriginDescription);
                        }
                        final String _tmpWordWithSameOriginTitle;
                        if (_cursor.isNull(_cursorIndexOfWordWithSameOriginTitle)) {
                            _tmpWordWithSameOriginTitle = null;
                        } else {
                            _tmpWordWithSameOriginTitle = _cursor.getString(_cursorIndexOfWordWithSameOriginTitle);
                        }
                        final String _tmpWordWithSameOriginDescription;
                        if (_cursor.isNull(_cursorIndexOfWordWithSameOriginDescription)) {
                            _tmpWordWithSameOriginDescription = null;
                        } else {
                            _tmpWordWithSameOriginDescription = _cursor.getString(_cursorIndexOfWordWithSameOriginDescription);
                        }
                        final String _tmpSynonym1En;
                        if (_cursor.isNull(_cursorIndexOfSynonym1En)) {
                            _tmpSynonym1En = null;
                        } else {
                            _tmpSynonym1En = _cursor.getString(_cursorIndexOfSynonym1En);
                        }
                        final String _tmpSynonym1Ja;
                        if (_cursor.isNull(_cursorIndexOfSynonym1Ja)) {
                            _tmpSynonym1Ja = null;
                        } else {
                            _tmpSynonym1Ja = _cursor.getString(_cursorIndexOfSynonym1Ja);
                        }
                        final String _tmpSynonym2En;
                        if (_cursor.isNull(_cursorIndexOfSynonym2En)) {
                            _tmpSynonym2En = null;
                        } else {
                            _tmpSynonym2En = _cursor.getString(_cursorIndexOfSynonym2En);
                        }
                        final String _tmpSynonym2Ja;
                        if (_cursor.isNull(_cursorIndexOfSynonym2Ja)) {
                            _tmpSynonym2Ja = null;
                        } else {
                            _tmpSynonym2Ja = _cursor.getString(_cursorIndexOfSynonym2Ja);
                        }
                        final String _tmpSynonym3En;
                        if (_cursor.isNull(_cursorIndexOfSynonym3En)) {
                            _tmpSynonym3En = null;
                        } else {
                            _tmpSynonym3En = _cursor.getString(_cursorIndexOfSynonym3En);
                        }
                        final String _tmpSynonym3Ja;
                        if (_cursor.isNull(_cursorIndexOfSynonym3Ja)) {
                            _tmpSynonym3Ja = null;
                        } else {
                            _tmpSynonym3Ja = _cursor.getString(_cursorIndexOfSynonym3Ja);
                        }
                        // created_at is read as a Long, or null for SQL NULL, before conversion to
                        // a Date.
                        final Long _tmp;
                        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
                        }
                        final Date _tmpCreatedAt;
                        // A null Date from the converter aborts the lookup with
                        // IllegalStateException instead of returning a partly filled model.
                        final Date _tmp_1 = __dateConverter.fromTimestamp(_tmp);
                        if (_tmp_1 == null) {
                            throw new IllegalStateException("Expected non-null java.util.Date, but it was null.");
                        } else {
                            _tmpCreatedAt = _tmp_1;
                        }
                        final Long _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                        }
                        final Date _tmpUpdatedAt;
                        // The same null check applies to updated_at.
                        final Date _tmp_3 = __dateConverter.fromTimestamp(_tmp_2);
                        if (_tmp_3 == null) {
                            throw new IllegalStateException("Expected non-null java.util.Date, but it was null.");
                        } else {
                            _tmpUpdatedAt = _tmp_3;
                        }
                        // Constructor arguments follow the model's parameter order; this call must
                        // stay in step with the one in findByBookAndEnglishText if the model
                        // changes.
                        _result = new WordMetadataLocalModel(_tmpId,_tmpBookId,_tmpChapterId,_tmpEnglishText,_tmpNuanceSentence,_tmpSampleSentenceEn1,_tmpSampleSentenceEn1HighlightedWord,_tmpSampleSentenceJa1,_tmpSampleSentenceEn2,_tmpSampleSentenceEn2HighlightedWord,_tmpSampleSentenceJa2,_tmpOriginTitle,_tmpOriginDescription,_tmpWordWithSameOriginTitle,_tmpWordWithSameOriginDescription,_tmpSynonym1En,_tmpSynonym1Ja,_tmpSynonym2En,_tmpSynonym2Ja,_tmpSynonym3En,_tmpSynonym3Ja,_tmpCreatedAt,_tmpUpdatedAt);
                    } else {
                        // No row matched, so the caller receives null.
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Closes the cursor and returns the pooled statement on every path, including
                    // when a date check throws.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override
    public Object count(final Continuation<? super Integer> $completion) {
        // COUNT(*) counts every row, including rows whose fields are all NULL, and returns exactly
        // one row even for an empty table. Example: a table of 3 rows gives 3 and an empty table
        // gives 0.
        final String _sql = "SELECT COUNT(*) FROM word_metadata";
        // No arguments, so there is nothing to bind before running.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // false means no transaction; the Integer result resumes $completion.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final Integer _result;
                    // The single result row holds the count in column 0; the else branch falls
                    // back to 0 if the cursor has no row at all.
                    if (_cursor.moveToFirst()) {
                        final int _tmp;
                        _tmp = _cursor.getInt(0);
                        _result = _tmp;
                    } else {
                        _result = 0;
                    }
                    return _result;
                } finally {
                    // Closes the cursor and releases the pooled statement whether or not reading
                    // the count succeeded.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }
}
