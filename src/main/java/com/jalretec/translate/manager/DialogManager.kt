/*
 * Queues dialogs per LifecycleOwner so that only one shows at a time. Each shown dialog gets this
 * manager as its dismiss listener, and its dismissal shows the next waiting dialog. Managers live
 * in a static map keyed by owner. On ON_DESTROY the entry is dropped and every queued dialog is
 * discarded.
 */
package com.jalretec.translate.manager

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import unnamed.BaseDialog

/**
 * 弹窗队列
 * 功能描述：管理弹窗的显示，同一时刻只显示一个弹窗
 */
class DialogManager private constructor(lifecycleOwner: LifecycleOwner) : LifecycleEventObserver,
    BaseDialog.OnDismissListener {

    private val dialogQueue: MutableList<BaseDialog> = ArrayList()

    init {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    /**
     * A dialog already showing is rejected with IllegalStateException. The new dialog is shown at
     * once only if it lands at the head of the queue; otherwise it waits.
     */
    fun enqueue(dialog: BaseDialog) {
        if (dialog.isShowing) {
            throw IllegalStateException("are you ok?")
        }
        dialogQueue.add(dialog)
        val first = dialogQueue[0]
        if (!first.isShowing) {
            first.addOnDismissListener(this)
            first.show()
        }
    }

    fun dismissAll() {
        if (dialogQueue.isEmpty()) {
            return
        }
        val first = dialogQueue[0]
        if (first.isShowing) {
            // The listener is removed before dismissing, so onDismiss does not show the next
            // dialog while the queue is being cleared.
            first.removeOnDismissListener(this)
            first.dismiss()
        }
        dialogQueue.clear()
    }

    override fun onDismiss(dialog: BaseDialog?) {
        dialog?.removeOnDismissListener(this)
        dialogQueue.remove(dialog)
        // Shows the first queued dialog that is not already showing, then stops.
        for (other in dialogQueue) {
            if (!other.isShowing) {
                other.addOnDismissListener(this)
                other.show()
                break // 一次只允许显示一个弹窗
            }
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event != Lifecycle.Event.ON_DESTROY) {
            return
        }
        instances.remove(source)
        source.lifecycle.removeObserver(this)
        dismissAll()
    }

    companion object {

        private val instances: HashMap<LifecycleOwner, DialogManager> = HashMap()

        /**
         * Not synchronized. The same manager is returned for an owner until that owner is
         * destroyed.
         */
        fun getInstance(lifecycleOwner: LifecycleOwner): DialogManager{
            var dialogManager = instances[lifecycleOwner]
            if (dialogManager == null) {
                dialogManager = DialogManager(lifecycleOwner)
                instances[lifecycleOwner] = dialogManager
            }
            return dialogManager
        }
    }
}
