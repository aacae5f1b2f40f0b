/*
 * Shows an exit confirmation screen. Exit closes this activity and every activity below it in the
 * task through finishAffinity. Cancel closes only this one.
 */
package com.ez.modmaster.ui.exit

import android.os.Bundle
import android.widget.Button
import com.ez.modmaster.R
import com.ez.modmaster.base.BaseActivity

class ExitActivity : BaseActivity() {

    /**
     * Returns without calling super, so back is ignored and a button must be chosen.
     */
    override fun onBackPressed() {
        return
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exit)
        addEvent()
    }

    private fun addEvent() {
        findViewById<Button>(R.id.btnExit).setOnClickListener {
            finish()
            finishAffinity()
        }

        findViewById<Button>(R.id.btnCancel).setOnClickListener {
            finish()
        }
    }
}
