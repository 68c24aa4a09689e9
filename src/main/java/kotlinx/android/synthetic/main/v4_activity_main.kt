package kotlinx.android.synthetic.main.v4_activity_main

import android.app.Activity
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx
import pl.beltenex.quotes.R

/** The views of layout v4_activity_main that MainActivity reads by name. */
val Activity.bottomNavigationView: BottomNavigationViewEx get() = findViewById(R.id.bottomNavigationView)
