/*
 * Empty final class with no fields, constructor or bind method.
 */
package nz.co.quanelin.twodegrees.databinding;

public final class ControllerAccountselectorBinding {
}
