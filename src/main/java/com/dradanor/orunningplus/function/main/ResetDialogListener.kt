package com.dradanor.orunningplus.function.main

import com.dradanor.orunningplus.view.CommonDialog

/** The "rebind error" notice: either button only closes it. */
class ResetDialogListener(private val dialog: CommonDialog) : CommonDialog.OnClickBottomListener {

    override fun onOkClick() = dialog.dismiss()

    override fun onCancelClick() = dialog.dismiss()
}
