/*
 * An empty final class with no fields or methods.
 */
package bw.co.brightlabs.android.shoppingbag;

public final class AppHelper {
}
