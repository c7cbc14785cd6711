/*
 * Shows an account screen: a status-bar spacer and header background are sized, the stored phone
 * number or a sign-in prompt is displayed, and taps on its rows go to recharge, orders, web pages,
 * an about screen, a support dialer dialog or sign-out. The label is filled from UserDataManager
 * once at view creation and again whenever its userSystemLiveData changes. Row handlers that need
 * an account call checkLogin first. It opens PhoneLoginActivity and returns true when no phone
 * number is stored, so those branches proceed only on false.
 */
package com.dravivio.pet.view

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import com.dravivio.module.abu.UserDataManager
import com.dravivio.module.base.apis.router.ActivityRouter
import com.dravivio.module.base.entity.UserSystem
import com.dravivio.module.base.mvvm.BaseViewModel
import com.dravivio.module.base.mvvm.BaseVmFragment
import com.dravivio.module.base.util.ScreenUtils
import com.dravivio.module.base.util.SmToast
import com.dravivio.module.base.widget.SmDefaultDialog
import com.dravivio.pet.R
import com.dravivio.pet.databinding.FragmentMeBinding
import com.dravivio.pet.view.login.PhoneLoginActivity
import com.dravivio.pet.view.pocket.RechargeActivity

class MainMeFragment : BaseVmFragment<FragmentMeBinding, BaseViewModel>(),
    View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.fragment_me
    }

    override fun onSmViewCreated(view: View) {
        // On API 23 and above the spacer takes getCutOutAndStatusMaxHeight; on older devices it
        // collapses to zero height.
        getMBinding().statusBar.layoutParams.height =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getCutOutAndStatusMaxHeight()
            } else {
                0
            }
        getMBinding().statusBar.requestLayout()
        // The header is 150dp plus the spacer height so it extends under the status bar. At
        // density 3 with a 72px spacer it becomes 450 + 72 = 522px. This must run after the spacer
        // height is assigned above.
        getMBinding().topBg.layoutParams.height =
            ScreenUtils.dp2px(context, 150f) + getMBinding().statusBar.layoutParams.height
        getMBinding().topBg.requestLayout()

        // Re-reads the user each time the shared user data emits, such as after sign-in or logout.
        UserDataManager.getInstance().userSystemLiveData.observe(this, object : Observer<UserSystem?> {
            override fun onChanged(t: UserSystem?) {
                setupData()
            }
        })
        // This direct call fills the label immediately with whatever user is stored now, without
        // waiting for a LiveData delivery.
        setupData()

        // Every clickable view shares this fragment as its listener, and onClick dispatches by
        // comparing view identity.
        getMBinding().exit.setOnClickListener(this)
        getMBinding().nameTv.setOnClickListener(this)
        getMBinding().savorIv.setOnClickListener(this)
        getMBinding().layout0.setOnClickListener(this)
        getMBinding().layout1.setOnClickListener(this)
        getMBinding().layout2.setOnClickListener(this)
        getMBinding().layout3.setOnClickListener(this)
        getMBinding().layout4.setOnClickListener(this)
        getMBinding().layout41.setOnClickListener(this)
    }

    /**
     * Falls back to the sign-in prompt only when the phone is null; an empty string is shown as
     * blank text.
     */
    private fun setupData() {
        val userSystem: UserSystem? = UserDataManager.getInstance().userSystem
        getMBinding().nameTv.text = if (userSystem?.phonenum == null) {
            "请您登录"
        } else {
            userSystem?.phonenum
        }
    }

    override fun onClick(v: View) {
        if (v == getMBinding().layout0) {
            if (!checkLogin()) {
                // A signed-in user with this card type always goes to recharge. Otherwise
                // orderstatus decides: 1 shows a toast, and any other value, null included, opens
                // recharge.
                if ("月卡" == UserDataManager.getInstance().userSystem?.cardtype) {
                    startActivity(Intent(v.context, RechargeActivity::class.java))
                } else {
                    when (UserDataManager.getInstance().userSystem?.orderstatus) {
                        1 -> {
                            SmToast.showToast(v.context, "您已开通年卡会员")
                        }
                        else -> {
                            startActivity(Intent(v.context, RechargeActivity::class.java))
                        }
                    }

                }
            }
        } else if (v == getMBinding().layout1) {
            if (!checkLogin()) {
                startActivity(Intent(v.context, MyOrderListActivity::class.java))
            }
        } else if (v == getMBinding().layout2) {
            // No checkLogin here, so the page opens even without a user; a string template renders
            // a null phone as the text null.
            ActivityRouter.startWebViewActivity(
                v.context, "",
                "https://promo.example/page/back.html?phone=${UserDataManager.getInstance().userSystem?.phonenum}"
            )
        } else if (v == getMBinding().layout3) {
            if (!checkLogin()) {
                ActivityRouter.startWebViewActivity(
                    v.context, "",
                    "https://member.example/user-a/user.html?phone=${UserDataManager.getInstance().userSystem?.phonenum}"
                )
            }
        } else if (v == getMBinding().layout4) {
            startActivity(Intent(v.context, AboutUsActivity::class.java))
        } else if (v == getMBinding().layout41) {
            AlertDialog.Builder(getMBinding().layout41.context)
                .setTitle("客服")
                .setMessage("客服电话：000-00000000")
                .setPositiveButton(
                    "拨打"
                ) { dialog, which ->
                    dialog?.dismiss()
                    // ACTION_DIAL only pre-fills the dialer, so the user still has to start the
                    // call.
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "000-00000000"))
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                }.setNegativeButton(
                    "取消"
                ) { dialog, which -> dialog?.dismiss() }.show()
        } else if (v == getMBinding().nameTv || v == getMBinding().savorIv) {
            // The result is ignored: tapping the name or avatar does something only when signed
            // out, by opening login.
            checkLogin()
        } else if (v == getMBinding().exit) {
            SmDefaultDialog.Builder(v.context)
                .setTitle("退出登录")
                .setMessage("您确认要退出登陆吗？")
                .setPositiveButton(
                    "退出"
                ) { dialog, which ->
                    dialog.dismiss()
                    // Only the stored user is cleared through UserDataManager; this lambda resets
                    // nothing else on the screen.
                    UserDataManager.getInstance().logout()
                }
                .show()
        }
    }

    /**
     * Returns true when login is needed because the phone is null or empty, and by then
     * PhoneLoginActivity has already been started. False means a user is present and the caller
     * may continue.
     */
    private fun checkLogin(): Boolean {
        if (TextUtils.isEmpty(
                UserDataManager.getInstance().userSystem?.phonenum
            )
        ) {
            val intent = Intent(context, PhoneLoginActivity::class.java)
            startActivity(intent)
            return true
        }
        return false
    }
}
