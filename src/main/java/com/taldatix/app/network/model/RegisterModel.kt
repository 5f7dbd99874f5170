/*
 * Mutable profile holder filled from an InfoBean: scalar fields are copied one to one, and the
 * city and position lists are flattened into comma-separated strings.
 */
package com.taldatix.app.network.model

import android.text.TextUtils
import com.taldatix.app.bean.InfoBean

class RegisterModel {
    var name: String? = null
    var sex: Int? = null
    var college_name: String? = null
    var degree: Int? = null
    var major: Int? = null
    var major_name: String? = null
    var graduation_date: String? = null
    var cities: String? = null
    var positions: String? = null
    var email: String? = null
    var trades: String? = null

    /**
     * A null info leaves every field as it was; otherwise each field is overwritten, nulls
     * included.
     */
    fun bindUserInfo(info: InfoBean?) {
        info?.apply {
            this@RegisterModel.name = this.name
            this@RegisterModel.sex = this.sex
            this@RegisterModel.college_name = this.college_name
            this@RegisterModel.degree = this.degree
            this@RegisterModel.major = this.major
            this@RegisterModel.major_name = this.majorName
            this@RegisterModel.graduation_date = this.graduation_date
            // Empty entries are dropped before joining, so ["A", "", "B"] becomes "A,B"; a null
            // list stays null, and an all-empty list gives "".
            this@RegisterModel.cities = this.cityIntention?.filter { TextUtils.isEmpty(it).not() }?.joinToString(",")
            this@RegisterModel.positions = this.positionIntention?.filter { TextUtils.isEmpty(it).not() }
                ?.joinToString(",")
            this@RegisterModel.email = this.email
            // Trades is copied as is, unlike the two lists above.
            this@RegisterModel.trades = this.tradeIntention
        }
    }
}
