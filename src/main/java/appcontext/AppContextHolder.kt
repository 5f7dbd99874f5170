package appcontext

import android.app.Application

/** The host's Application, for the Flutter side's native plugins. */
object AppContextHolder {
    lateinit var application: Application
}
