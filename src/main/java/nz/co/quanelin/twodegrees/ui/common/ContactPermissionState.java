/*
 * Four named states for the contacts permission, used as plain constants.
 */
package nz.co.quanelin.twodegrees.ui.common;

public enum ContactPermissionState { NONE, GRANTED, USER_DISABLED, PERMANENTLY_DENIED }
