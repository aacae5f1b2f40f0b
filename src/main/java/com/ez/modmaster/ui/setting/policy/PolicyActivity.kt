/*
 * Shows the policy text in the same single-TextView layout used by the about screen. It reads no
 * extras.
 */
package com.ez.modmaster.ui.setting.policy

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ez.modmaster.R

class PolicyActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_text)
        findViewById<TextView>(R.id.tvText).setText(R.string.TEXT_POLICY)
    }
}
