/*
 * Combines the brand list with one Dispose that holds seasonal times and side paths.
 */
package com.taldatix.app.bean

data class HomeBean(
    var brand: ArrayList<BrandBean>,
    var dispose: Dispose
)
