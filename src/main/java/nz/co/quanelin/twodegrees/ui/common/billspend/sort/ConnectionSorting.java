/*
 * Lists the orders a connection list can be sorted in, and pairs each one with a fixed
 * analyticsValue string.
 */
package nz.co.quanelin.twodegrees.ui.common.billspend.sort;

public enum ConnectionSorting {
  NONE(""),
  Name_ASC("name"),
  Number_ASC("number"),
  Price_DESC("amountDesc"),
  Price_ASC("amountAsc");

  public final String analyticsValue;

  ConnectionSorting(String analyticsValue) {
    this.analyticsValue = analyticsValue;
  }
}
