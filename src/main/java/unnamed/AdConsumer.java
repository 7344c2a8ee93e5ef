/*
 * Defines a one-method callback type that accepts a single Ad instance.
 */
package unnamed;

import com.dorlavia.android.util.gps.Ad;

public interface AdConsumer {
    void consume(Ad ad);
}
