package com.taldatix.app.page.mine.logOff.model

/**
 * Single immutable field holding the log-off verification code.
 */
class LogOffVerifyModel(
  val code: String
)
