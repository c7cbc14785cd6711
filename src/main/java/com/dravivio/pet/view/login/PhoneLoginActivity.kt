/*
 * Validates the typed number on each tap, then logs in through SmHttpClient. When a user comes
 * back, it is stored before the result is set and the screen finishes, so the stored user is
 * already in place when the caller gets RESULT_OK.
 */
package com.dravivio.pet.view.login

import android.os.Bundle
import android.text.TextUtils
import com.dravivio.module.abu.UserDataManager
import com.dravivio.module.base.mvvm.BaseViewModel
import com.dravivio.module.base.mvvm.BaseVmActivity
import com.dravivio.module.base.net.SmHttpClient
import com.dravivio.module.base.util.SmToast
import com.dravivio.pet.R
import com.dravivio.pet.databinding.ActivityPhoneLoginBinding

/**
 * Signs in by phone number: the server's user is stored in UserDataManager and the screen closes
 * with RESULT_OK. A number that is not 11 digits is refused.
 */
class PhoneLoginActivity : BaseVmActivity<ActivityPhoneLoginBinding, BaseViewModel>() {

    override fun onSmViewCreated(savedInstanceState: Bundle?) {
        mISmToolbar.setToolBarTitle("手机号登录")
        mBinding.loginBtn.setOnClickListener {
            val phone = mBinding.phoneEt.text.toString().trim()
            // The trimmed input must be exactly 11 characters, all digits: "" fails on length and
            // "1380000002x" fails the digit check.
            if (phone.length != 11 || !TextUtils.isDigitsOnly(phone)) {
                SmToast.showToast(this, "请输入正确的手机号")
                return@setOnClickListener
            }
            SmHttpClient.login(phone) {
                val user = it?.data
                // A failed call and a reply without data are treated alike, and the screen stays
                // open for another try.
                if (user == null) {
                    SmToast.showToast(this, "登录失败，请稍后再试")
                } else {
                    UserDataManager.getInstance().userSystem = user
                    setResult(RESULT_OK)
                    finish()
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_phone_login
}
