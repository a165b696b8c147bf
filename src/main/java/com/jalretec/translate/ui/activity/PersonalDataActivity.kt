/*
 * Shows the signed-in user's profile (avatar, uid, nickname and notification switch) from
 * AccountManager and lets the user change each one or log out. A new avatar is picked through a
 * chooser, copied into the cache, cropped square by ImageCropActivity and uploaded. The nickname
 * is set in an input dialog, and the notification switch posts its state. After each successful
 * change AccountManager.refreshUserInfo is called. The screen is filled again through fillData
 * whenever a UserInfoEvent arrives, and the activity listens for those only between onCreate and
 * onDestroy.
 */
package com.jalretec.translate.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.hjq.http.EasyHttp
import com.hjq.http.lifecycle.ApplicationLifecycle
import com.hjq.http.listener.HttpCallbackProxy
import com.jalretec.translate.R
import com.jalretec.translate.aop.SingleClick
import com.jalretec.translate.app.AppActivity
import com.jalretec.translate.busevent.UserInfoEvent
import com.jalretec.translate.http.api.LogoutApi
import com.jalretec.translate.http.api.UpdateImageApi
import com.jalretec.translate.http.api.UserInfoModifyApi
import com.jalretec.translate.http.model.HttpData
import com.jalretec.translate.manager.AccountManager
import com.jalretec.widget.layout.SettingBar

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.BaseDialog
import unnamed.CacheDirs
import unnamed.FileUtils
import unnamed.GlideHelper
import unnamed.InputDialog
import unnamed.ToastUtils

/**
 * Implements OnCheckedChangeListener so the notification switch reports to onCheckedChanged
 * instead of to onClick.
 */
class PersonalDataActivity : AppActivity(), CompoundButton.OnCheckedChangeListener {

    /**
     * Views are looked up lazily on first use and are nullable, so each use below goes through a
     * null check.
     */
    private val avatarLayout: ViewGroup? by lazy { findViewById(R.id.fl_person_data_avatar) }
    private val avatarView: ImageView? by lazy { findViewById(R.id.iv_person_data_avatar) }
    private val idView: SettingBar? by lazy { findViewById(R.id.sb_person_data_id) }
    private val nameView: SettingBar? by lazy { findViewById(R.id.sb_person_data_name) }
    /**
     * Set from avatarSmallFullUrl in fillData; while it is null, tapping the avatar image opens
     * the picker instead of a preview.
     */
    private var avatarUrl: Uri? = null
    /**
     * Request code that onActivityResult matches to recognise the image picker's result.
     */
    private val PICK_IMAGE_REQ = 1

    /**
     * Crops at a 1:1 ratio. If cropping fails, the uncropped source is uploaded and kept. If it
     * succeeds, the result is copied to a local file that is deleted once its upload succeeds.
     */
    private fun cropImageFile(sourceFile: File) {
        ImageCropActivity.start(this, sourceFile, 1, 1, object : ImageCropActivity.Callback {
            override fun onError(details: String) {
                updateCropImage(sourceFile, false)
            }

            override fun onCrop(fileUri: Uri, fileName: String) {
                val cacheFile = File(CacheDirs.getCacheDir(), "crop_avatar.jpg")
                // Removes a crop left over from an earlier run before copying the new one in.
                if (cacheFile.exists()){
                    cacheFile.delete()
                }
                FileUtils.copyStream(cacheFile, contentResolver.openInputStream(fileUri))
                updateCropImage(cacheFile, true)
            }
        })
    }

    /**
     * Uploads the file through UpdateImageApi. Only deleteFile decides whether the file is removed
     * after success, so the picked avatar.jpg survives when cropping failed.
     */
    private fun updateCropImage(cropFile: File, deleteFile: Boolean) {
        cropFile.let {
            EasyHttp.post(this)
                .api(UpdateImageApi().apply {
                    setAvatarFile(cropFile)
                })
                .request(object : HttpCallbackProxy<HttpData<Any>>(this@PersonalDataActivity) {
                    override fun onHttpSuccess(result: HttpData<Any>) {
                        ToastUtils.show("修改成功")
                        AccountManager.instance.refreshUserInfo()
                        if (deleteFile) {
                            cropFile.delete()
                        }
                    }
                })
        }
    }

    /**
     * Reads getUserInfo for each field. With no user info the switch is off, because null == 1 is
     * false, and the avatar shows default_avatar.
     */
    private fun fillData() {
        // The listener is detached while isChecked is set from the server value, so this
        // programmatic change does not fire onCheckedChanged and post a redundant update. It is
        // attached again right after.
        findViewById<Switch>(R.id.checked_notify).setOnCheckedChangeListener(null)
        findViewById<Switch>(R.id.checked_notify).isChecked =
            AccountManager.instance.getUserInfo()?.notifyStatus == 1
        findViewById<Switch>(R.id.checked_notify).setOnCheckedChangeListener(this)
        avatarUrl = AccountManager.instance.getUserInfo()?.avatarSmallFullUrl?.let { Uri.parse(it) }
        avatarView?.let {
            GlideHelper.with(this)
                .load(AccountManager.instance.getUserInfo()?.avatarSmallFullUrl)
                .placeholder(R.mipmap.default_avatar)
                .error(R.mipmap.default_avatar)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(MultiTransformation(CenterCrop(), CircleCrop()))
                .into(it)

        }
        idView?.setRightText(AccountManager.instance.getUserInfo()?.uid)
        nameView?.setRightText(AccountManager.instance.getUserInfo()?.nickname)
    }

    override fun getLayoutId(): Int = R.layout.personal_data_activity

    override fun initView() {
        // The switch is left out here because it reports through onCheckedChanged.
        setOnClickListener( avatarLayout, avatarView, nameView, findViewById<TextView>(R.id.loginout))
    }

    override fun initData() {
        fillData()
    }


    /**
     * A cancelled or failed picker gives a result other than RESULT_OK and is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 判断请求是否成功
        if (resultCode != RESULT_OK) {

            return
        }

        when (requestCode) {
            PICK_IMAGE_REQ -> {
                // The chosen content is copied to a file in the cache so the cropper and the
                // upload work from a local File.
                val cacheFile = File(CacheDirs.getCacheDir(), "avatar.jpg")
                FileUtils.copyStream(cacheFile, contentResolver.openInputStream(data!!.data!!))
                cropImageFile(cacheFile)
            }
        }
    }

    private fun getPhotoSelectIntent(): Intent {
        return Intent.createChooser(
            Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
            "选择图片"
        )
    }

    /**
     * Sends notifyStatus as 1 when checked and 0 when not.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        EasyHttp.post(this@PersonalDataActivity)
            .api(
                UserInfoModifyApi()
                    .apply { setNotifyStatus(if (isChecked) 1 else 0) })
            .request(object : HttpCallbackProxy<HttpData<Any?>?>(this@PersonalDataActivity) {
                override fun onHttpSuccess(data: HttpData<Any?>?) {
                    ToastUtils.show("修改成功")
                    AccountManager.instance.refreshUserInfo()
                }
            })
    }

    @SingleClick
    override fun onClick(view: View) {
        when (view) {
            avatarLayout -> {
                startActivityForResult(getPhotoSelectIntent(), PICK_IMAGE_REQ)
            }
            // Shows a preview when an avatar URL is known; otherwise it behaves as a tap on the
            // avatar layout, which opens the picker.
            avatarView -> {
                if (avatarUrl != null) {
                    ImagePreviewActivity.start(this, avatarUrl.toString())
                } else {
                    avatarLayout?.let { onClick(it) }
                }
            }
            nameView -> {
                InputDialog.InputDialogBuilder(this)
                    .setHint(getString(R.string.personal_data_name_hint))
                    .setDefaultText(nameView?.rightText)
                    .setInputCallback(object : InputDialog.InputCallback {
                        override fun onConfirm(dialog: BaseDialog?, content: String) {

                            // Names shorter than two characters, including empty input, are
                            // dropped without any request.
                            if (TextUtils.isEmpty(content) || content.length < 2) {
                                return
                            }
                            EasyHttp.post(this@PersonalDataActivity)
                                .api(UserInfoModifyApi().apply {
                                    setNickname(content)
                                })
                                .request(object : HttpCallbackProxy<HttpData<Any?>?>(this@PersonalDataActivity) {
                                    override fun onHttpSuccess(data: HttpData<Any?>?) {
                                        ToastUtils.show("修改成功")
                                        AccountManager.instance.refreshUserInfo()
                                        // Shows the new name right away instead of waiting for the
                                        // refreshed user info.
                                        nameView?.rightText = content
                                    }
                                })
                        }
                    })
                    .show()
            }
            else -> if (view.id == R.id.loginout) {
                // The logout call is bound to the application lifecycle rather than this activity,
                // which finishes two lines later. Local logout does not wait for the server reply.
                EasyHttp.post(ApplicationLifecycle.getInstance())
                    .api(LogoutApi())
                    .request(null)
                AccountManager.instance.logout()
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration here is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread because fillData updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoUpdated(event: UserInfoEvent) {
        fillData()
    }
}
