/*
 * Empty view model that gives AboutUsFragment its typed BaseViewModel with no state.
 */
package com.taldatix.app.page.mine.setting.about_us

import com.taldatix.app.base.BaseViewModel

class AboutUsViewModel : BaseViewModel()
