package json.writer

import com.apollographql.apollo3.api.Upload
import com.apollographql.apollo3.api.json.JsonNumber
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * A [JsonWriter] wrapper that records values passed to value(Upload) by the current path and writes null in
 * their place.
 */
class ValueRecordingWriter(private val delegate: JsonWriter) : JsonWriter by delegate {
    /**
     * Keyed by the delegate's path at the time of the call. A second value at the same path
     * replaces the first.
     */
    private val valuesByPath = mutableMapOf<String, Upload>()
    val values: Map<String, Upload>
        get() = valuesByPath

    override fun value(value: Upload): ValueRecordingWriter {
        // The key is read before nullValue() writes the null placeholder, so it reflects the position
        // before that write.
        valuesByPath[delegate.path] = value
        delegate.nullValue()
        return this
    }

    /**
     * The remaining overrides forward unchanged and return this wrapper, so chained calls keep
     * recording.
     */
    override fun value(value: Boolean): ValueRecordingWriter {
        delegate.value(value)
        return this
    }

    override fun value(value: Double): ValueRecordingWriter {
        delegate.value(value)
        return this
    }

    override fun value(value: Int): ValueRecordingWriter {
        delegate.value(value)
        return this
    }

    override fun value(value: Long): ValueRecordingWriter {
        delegate.value(value)
        return this
    }

    override fun value(value: String): ValueRecordingWriter {
        delegate.value(value)
        return this
    }

    override fun value(value: JsonNumber): ValueRecordingWriter {
        delegate.value(value)
        return this
    }

    override fun name(name: String): ValueRecordingWriter {
        delegate.name(name)
        return this
    }

    override fun beginArray(): ValueRecordingWriter {
        delegate.beginArray()
        return this
    }

    override fun endArray(): ValueRecordingWriter {
        delegate.endArray()
        return this
    }

    override fun beginObject(): ValueRecordingWriter {
        delegate.beginObject()
        return this
    }

    override fun endObject(): ValueRecordingWriter {
        delegate.endObject()
        return this
    }

    override fun nullValue(): ValueRecordingWriter {
        delegate.nullValue()
        return this
    }
}
