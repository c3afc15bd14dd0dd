/*
 * A marker interface with no methods; Customer implements it.
 */
package nz.co.quanelin.twodegrees.models;

public interface Persistable {}
