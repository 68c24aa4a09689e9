package com.beltenex.lib

import android.app.Application

/** The company's Application base, which the app extends. */
open class BaseApp : Application()
