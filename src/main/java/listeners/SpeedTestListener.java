/*
 * A speed test's progress as a double, then its result as a SpeedTestItem.
 */
package listeners;

import model.SpeedTestItem;

public interface SpeedTestListener {
    void onProgress(double progress);

    void onFinished(SpeedTestItem item);
}
