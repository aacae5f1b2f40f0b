/*
 * Gives subclasses one blocking progress dialog and one reusable alert builder, both created in
 * onCreate. The helper methods must not run before super.onCreate.
 */
package com.ez.modmaster.base

import android.app.ProgressDialog
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.ez.modmaster.R

open class BaseActivity : AppCompatActivity() {

    lateinit var progressDialog: ProgressDialog
    lateinit var messageDialog: AlertDialog.Builder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The dialog cannot be cancelled by back or by an outside touch, so only
        // dismissLoadingDialog closes it.
        progressDialog = ProgressDialog(this,R.style.ProgressDialog).apply {
            setCancelable(false)
            isIndeterminate = true
            setCanceledOnTouchOutside(false)
        }
        messageDialog = AlertDialog.Builder(this)
    }

    fun showLoadingDialog(){
        // Skips showing while the activity is finishing, because attaching a window then can fail.
        if (!isFinishing){
            if (!progressDialog.isShowing){
                progressDialog.show()
            }
        }
    }

    fun dismissLoadingDialog(){
        if (progressDialog.isShowing){
            progressDialog.dismiss()
        }
    }

    fun showErrorMessageDialog(title:String, message: String){
        // The builder is shared, so each call overwrites the earlier title, message and button
        // before showing a new dialog.
        messageDialog.setTitle(title)
        messageDialog.setMessage(message)
        // The OK button only closes the dialog.
        messageDialog.setPositiveButton("OK"){dialog, which ->
        }
        messageDialog.show()
    }
}
