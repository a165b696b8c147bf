package unnamed

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.jalretec.translate.R
import com.jalretec.translate.manager.AccountManager
import com.jalretec.translate.ui.activity.BuyVipActivity
import com.jalretec.translate.ui.activity.LoginActivity
import com.jalretec.translate.widget.ItemParamSettingsView

/**
 * Lets the user pick one of four engine names and reports the final choice through listener when
 * the dialog is dismissed; engine starts as the constructor value and is replaced on each accepted
 * click.
 */
class TransEngineDialog(context: Context, private var engine: String, private val listener: OnEngineSelectedListener) : BaseDialog(
    context
), View.OnClickListener {
    /**
     * Routes clicks by view id: the close button dismisses, and each engine row stores its
     * TransEngine name and then refreshes the checkboxes. A null view or any other id does
     * nothing.
     */
    override fun onClick(v: View?) {
        val viewId = v?.id
        if (viewId == R.id.dialog_close) {
            dismiss()
        } else if (viewId == R.id.engine_game) {
            // When checkVipForEngine returns true the click is dropped, so engine keeps its
            // previous value and this dialog stays open behind the prompt.
            if (checkVipForEngine()) {
                return
            }
            engine = TransEngine.GAME.name
            updateEngineChecks()
        } else if (viewId == R.id.engine_read) {
            if (checkVipForEngine()) {
                return
            }
            engine = TransEngine.READ.name
            updateEngineChecks()
        } else if (viewId == R.id.engine_common) {
            // The common and fast rows skip the VIP check, so they can be chosen whatever the
            // preference flag or membership state.
            engine = TransEngine.COMMON.name
            updateEngineChecks()
        } else if (viewId == R.id.engine_fast) {
            engine = TransEngine.FAST.name
            updateEngineChecks()
        }
    }

    /**
     * The layout is inflated first because every findViewById here and in updateEngineChecks needs
     * the content view to exist.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_setting_trans_engine)
        window!!.decorView.findViewById<ImageView>(R.id.dialog_close).setOnClickListener(this)
        // Every dismissal, whether from the close button or otherwise, reports engine, so the
        // listener also fires when the user changed nothing.
        setOnDismissListener { notifyListener() }
        window!!.decorView.findViewById<ItemParamSettingsView>(R.id.engine_game).setOnClickListener(this)
        window!!.decorView.findViewById<ItemParamSettingsView>(R.id.engine_read).setOnClickListener(this)
        window!!.decorView.findViewById<ItemParamSettingsView>(R.id.engine_common).setOnClickListener(this)
        window!!.decorView.findViewById<ItemParamSettingsView>(R.id.engine_fast).setOnClickListener(this)
        // Marks the row matching the engine passed to the constructor; if that string matches no
        // TransEngine name, every row keeps its layout default.
        updateEngineChecks()

        // VIP 标签
        if (PreferenceUtils.getBoolean(getContext(), "bool_add_trans_check_vip")) {
            // The tip appears under the same preference flag that checkVipForEngine tests, so the
            // label and the gating on the game and read rows go together.
            window?.decorView?.findViewById<ItemParamSettingsView>(R.id.engine_game)
                ?.setTip(getContext().getString(R.string.vip_zhuanxiang))
            window?.decorView?.findViewById<ItemParamSettingsView>(R.id.engine_read)
                ?.setTip(getContext().getString(R.string.vip_zhuanxiang))
        }
    }

    /**
     * Checks exactly one row and clears the other three, keyed on string equality with the enum
     * name; for example engine "READ" leaves only engine_read checked. An unmatched string changes
     * no checkbox.
     */
    private fun updateEngineChecks() {
        if (engine == TransEngine.GAME.name) {
            window!!.decorView.findViewById<ItemParamSettingsView>(R.id.engine_game).setCheckboxChecked(true)
            window!!.decorView.findViewById<ItemParamSettingsView>(R.id.engine_read).setCheckboxChecked(false)
            window!!.decorView.findViewById<ItemParamSettingsView>(R.id.engine_common).setCheckboxChecked(false)
            window!!.decorView.findViewById<ItemParamSettingsView>(R.id.engine_fast).setCheckboxChecked(false)
        } else if (engine == TransEngine.READ.name) {
            window!!.decorView.findViewById<ItemParamSettingsView>(R.id.engine_game).setCheckboxChecked(false)
            window!!.decorView.findViewById<ItemParamSettingsView>(R.id.engine_read).setCheckboxChecked(true)
            window!!.decorView.findViewById<ItemParamSettingsView>(R.id.engine_common).setCheckboxChecked(false)
            window!!.decorView.findViewById<ItemParamSettingsView>(R.id.engine_fast).setCheckboxChecked(false)
        } else if (engine == TransEngine.COMMON.name) {
            window!!.decorView.findViewById<ItemParamSettingsView>(R.id.engine_game).setCheckboxChecked(false)
            window!!.decorView.findViewById<ItemParamSettingsView>(R.id.engine_read).setCheckboxChecked(false)
            window!!.decorView.findViewById<ItemParamSettingsView>(R.id.engine_common).setCheckboxChecked(true)
            window!!.decorView.findViewById<ItemParamSettingsView>(R.id.engine_fast).setCheckboxChecked(false)
        } else if (engine == TransEngine.FAST.name) {
            window!!.decorView.findViewById<ItemParamSettingsView>(R.id.engine_game).setCheckboxChecked(false)
            window!!.decorView.findViewById<ItemParamSettingsView>(R.id.engine_read).setCheckboxChecked(false)
            window!!.decorView.findViewById<ItemParamSettingsView>(R.id.engine_common).setCheckboxChecked(false)
            window!!.decorView.findViewById<ItemParamSettingsView>(R.id.engine_fast).setCheckboxChecked(true)
        }
    }

    /**
     * Returns true to block a GAME or READ selection when the flag preference is on and the
     * account is not a member, after showing a two-button prompt; returns false otherwise,
     * including whenever the flag is off.
     */
    private fun checkVipForEngine(): Boolean {
        if (PreferenceUtils.getBoolean(getContext(), "bool_add_trans_check_vip")) {
            if (!AccountManager.getInstance().isMember()) {
                // 弹窗提示该引擎需要会员
                val dlg = ConfirmDialog(getContext())
                dlg.showTwoButtons(
                    getContext().getString(R.string.vip_engine_title),
                    getContext().getString(R.string.vip_engine_content),
                    getContext().getString(R.string.vip_engine_btn_cancel),
                    getContext().getString(R.string.vip_engine_btn_ok),
                    View.OnClickListener {
                        dlg.dismiss()
                        // The listener passed to the prompt sends a logged-out user to
                        // LoginActivity with the checkvip extra set, and only a logged-in
                        // non-member goes straight to BuyVipActivity.
                        if (!AccountManager.getInstance().isLoggedIn()) {
                            val intent = Intent(getContext(), LoginActivity::class.java)
                            intent.putExtra("checkvip", true)
                            getContext().startActivity(intent)
                            return@OnClickListener
                        }
                        getContext().startActivity(Intent(getContext(), BuyVipActivity::class.java))
                    })
                return true
            }
        }
        return false
    }

    /**
     * Passes the stored string as is, so the caller receives either a TransEngine name or the
     * unchanged constructor value.
     */
    private fun notifyListener() {
        listener.onEngineSelected(engine)
    }

    /**
     * Implemented by the caller to receive the engine string once the dialog closes.
     */
    interface OnEngineSelectedListener {
        fun onEngineSelected(engine: String)
    }
}
