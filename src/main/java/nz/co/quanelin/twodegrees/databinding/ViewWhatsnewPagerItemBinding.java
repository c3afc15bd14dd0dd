/*
 * Declares an empty final binding class with no fields or methods.
 */
package nz.co.quanelin.twodegrees.databinding;

public final class ViewWhatsnewPagerItemBinding {
}
