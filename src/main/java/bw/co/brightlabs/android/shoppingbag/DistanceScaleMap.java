/*
 * Maps the stored distance-scale preference, default "1", to a unit suffix.
 */
package bw.co.brightlabs.android.shoppingbag;

import java.util.HashMap;

final class DistanceScaleMap extends HashMap<String, String> {
  {
    put("1", "km");
    put("2", "ml");
  }
}
