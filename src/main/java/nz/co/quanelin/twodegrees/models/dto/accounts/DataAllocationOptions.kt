/*
 * Indexes options by percentage in a TreeMap so keys ascend; a repeated percentage keeps its last
 * data value.
 */
package nz.co.quanelin.twodegrees.models.dto.accounts

import java.util.TreeMap

data class DataAllocationOptions(val map: TreeMap<Int, Long>) {

    constructor(dto: DataAllocationOptionsDto)
            : this(TreeMap<Int, Long>().apply { dto.percentages.forEach { put(it.percentage, it.data) } })
}
