package app.extensions

import android.content.Context

/** The application context, set by the app when it starts; null before that (and in plain tests). */
var appContext: Context? = null
