/*
 * Draws random numbers from the calling thread's ThreadLocalRandom, looked up anew on each call.
 */
package random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import randombase.JavaRandomBase

class ThreadLocalRandomSource : JavaRandomBase() {
  override fun nextInt(from: Int, until: Int): Int = ThreadLocalRandom.current().nextInt(from, until)
  
  /**
   * Not cached, so each thread that reads it gets its own instance.
   */
  override val random: Random
    get() = ThreadLocalRandom.current()
}
