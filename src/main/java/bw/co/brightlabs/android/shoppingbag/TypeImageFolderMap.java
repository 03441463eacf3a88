/*
 * Maps type names, singular and plural, to an image folder name; deals use "PRODUCT_IMGS", and
 * "search" has no singular form.
 */
package bw.co.brightlabs.android.shoppingbag;

import java.util.HashMap;

final class TypeImageFolderMap extends HashMap<String, String> {
  {
    put("promotions", "PROMOTION_IMGS");
    put("promotion", "PROMOTION_IMGS");

    put("specials", "SPECIAL_IMGS");
    put("special", "SPECIAL_IMGS");

    put("stores", "STORE_IMGS");
    put("store", "STORE_IMGS");

    put("deals", "PRODUCT_IMGS");
    put("deal", "PRODUCT_IMGS");

    put("search", "SEARCH_IMGS");
  }
}
