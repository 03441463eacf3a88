/*
 * Maps each item type, singular and plural, to a color resource, so "deal" and "deals" both give
 * green.
 */
package bw.co.brightlabs.android.shoppingbag;

import java.util.HashMap;

final class TypeColorMap extends HashMap<String, Integer> {
  {
    put("promotion", R.color.red);
    put("special", R.color.brown);
    put("store", R.color.dark_blue);
    put("deal", R.color.green);

    // plural term for types
    put("promotions", R.color.red);
    put("specials", R.color.brown);
    put("stores", R.color.dark_blue);
    put("deals", R.color.green);
  }
}
