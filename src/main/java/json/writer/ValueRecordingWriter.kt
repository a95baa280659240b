package json.writer

import f4.H_2
import j4.e_2
import j4.g_2

/**
 * A [g_2] wrapper that records values passed to [E0] by the current path and writes null in
 * their place.
 */
class ValueRecordingWriter(private val delegate: g_2) : g_2 by delegate {
    /**
     * Keyed by the delegate's a() at the time of the call. A second value at the same path
     * replaces the first.
     */
    private val valuesByPath = mutableMapOf<String, H_2>()
    val values: Map<String, H_2>
        get() = valuesByPath

    override fun E0(value: H_2): ValueRecordingWriter {
        // The key is read before A1() writes the null placeholder, so it reflects the position
        // before that write.
        valuesByPath[delegate.a()] = value
        delegate.A1()
        return this
    }

    /**
     * The remaining overrides forward unchanged and return this wrapper, so chained calls keep
     * recording.
     */
    override fun k(value: Boolean): ValueRecordingWriter {
        delegate.k(value)
        return this
    }

    override fun I(value: Double): ValueRecordingWriter {
        delegate.I(value)
        return this
    }

    override fun E(value: Int): ValueRecordingWriter {
        delegate.E(value)
        return this
    }

    override fun D(value: Long): ValueRecordingWriter {
        delegate.D(value)
        return this
    }

    override fun r(value: String): ValueRecordingWriter {
        delegate.r(value)
        return this
    }

    override fun h0(value: e_2): ValueRecordingWriter {
        delegate.h0(value)
        return this
    }

    override fun p(name: String): ValueRecordingWriter {
        delegate.p(name)
        return this
    }

    override fun d(): ValueRecordingWriter {
        delegate.d()
        return this
    }

    override fun b(): ValueRecordingWriter {
        delegate.b()
        return this
    }

    override fun c(): ValueRecordingWriter {
        delegate.c()
        return this
    }

    override fun e(): ValueRecordingWriter {
        delegate.e()
        return this
    }

    override fun A1(): ValueRecordingWriter {
        delegate.A1()
        return this
    }
}
