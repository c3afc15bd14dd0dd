/*
 * An empty final class with no fields or methods, only the implicit constructor.
 */
package nz.co.quanelin.twodegrees.databinding;

public final class ViewCurrentdetailsBinding {
}
