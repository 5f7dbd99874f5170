/*
 * Carries one integer user id as a read-only constructor property.
 */
package com.taldatix.app.page.login.model

class RevokeLogOffModel (
  val user_id :Int
)
