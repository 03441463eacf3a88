/*
 * Maps each item type name, singular or plural, to its patterned background drawable, so "store"
 * and "stores" both give the dark blue pattern.
 */
package bw.co.brightlabs.android.shoppingbag;

import java.util.HashMap;

final class TypeDrawableMap extends HashMap<String, Integer> {
  {
    put("promotion", R.drawable.patterned_red);
    put("special", R.drawable.patterned_brown);
    put("store", R.drawable.patterned_dark_blue);
    put("deal", R.drawable.patterned_green);

    // plural term for types
    put("promotions", R.drawable.patterned_red);
    put("specials", R.drawable.patterned_brown);
    put("stores", R.drawable.patterned_dark_blue);
    put("deals", R.drawable.patterned_green);
  }
}
