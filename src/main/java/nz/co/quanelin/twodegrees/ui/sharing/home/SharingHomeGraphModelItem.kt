/*
 * Immutable data holder pairing an Int label and color with a DataWithUnit.
 */
package nz.co.quanelin.twodegrees.ui.sharing.home

import nz.co.quanelin.twodegrees.utils.DataWithUnit

data class SharingHomeGraphModelItem(
        val label: Int,
        val color: Int,
        val data: DataWithUnit
)
