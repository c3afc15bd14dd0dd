/*
 * IOException subtype that ErrorFactory maps to its textless err_empty error.
 */
package nz.co.quanelin.twodegrees.error;

import java.io.IOException;

public class RequiredUpdateException extends IOException { }
