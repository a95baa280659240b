package event

/** A value a UI state hands to the screen once; written from its callers (EventFactory.create, value). */
class Event<T>(var value: T)

object EventFactory {
    fun <T> create(value: T): Event<T> = Event(value)
}
