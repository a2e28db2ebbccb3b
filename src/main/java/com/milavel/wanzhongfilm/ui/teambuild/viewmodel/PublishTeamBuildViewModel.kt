/*
 * Runs four network requests for a team-build screen (edit/publish, picture upload, detail fetch
 * and image deletion), each through onLaunch with a numeric type tag. Each request runs on
 * Dispatchers.IO, and control comes back to the launching coroutine, where execute splits success
 * from failure. On success, result.data goes to the matching LiveData. On failure, msg, code and
 * the same tag go to onFailure, so observers can tell which request failed.
 */
package com.milavel.wanzhongfilm.ui.teambuild.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.base.basic.BaseViewModel
import com.milavel.base.bean.EmptyBean
import com.milavel.base.bean.execute
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.actor.bean.UploadPicResult
import com.milavel.wanzhongfilm.ui.teambuild.bean.TeamBuildDetail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class PublishTeamBuildViewModel:BaseViewModel(){

    /** LiveData对象 */
    val publishDetail = MutableLiveData<EmptyBean>()
    /**
     * Emits the server's upload result. Observers read it from here instead of from the publish
     * call.
     */
    val uploadData= MutableLiveData<UploadPicResult>()
    val detailDetail= MutableLiveData<TeamBuildDetail>()
    val deleteData= MutableLiveData<EmptyBean>()

    /**
     * Each tag is passed to both onLaunch and onFailure for one request. The four values must stay
     * distinct, or a failure can't be traced back to its request.
     */
    companion object {
        const val TYPE_PUBLISH = 1
        const val TYPE_UPLOAD = 2
        const val TYPE_DETAIL = 3
        const val TYPE_DELETE=4
    }

    /**
     * 发布
     */
    fun publish(file: MultipartBody) {
        onLaunch(TYPE_PUBLISH) {
            /** 在IO线程中调用网络请求 */
            val result = withContext(Dispatchers.IO) {
                // The publish action is sent to editTeamBuild, so this one request carries the
                // whole multipart form.
                HRetrofit.service.editTeamBuild(file)
            }
            /** 调用execute扩展函数对结果进行处理 */
            result.execute({
                /** 返回结果成功，调用setValue发射数据 */
                publishDetail.value = result.data
            }, {
                /** 返回结果失败，发射异常数据 */
                onFailure(result.msg, result.code, TYPE_PUBLISH)
            })
        }
    }

    /**
     * 上传
     */
    fun upload(file: MultipartBody) {
        onLaunch(TYPE_UPLOAD) {
            /** 在IO线程中调用网络请求 */
            val result = withContext(Dispatchers.IO) {
                HRetrofit.service.uploadPic(file)
            }
            /** 调用execute扩展函数对结果进行处理 */
            result.execute({
                /** 返回结果成功，调用setValue发射数据 */
                uploadData.value = result.data
            }, {
                /** 返回结果失败，发射异常数据 */
                onFailure(result.msg, result.code, TYPE_UPLOAD)
            })
        }
    }

    /**
     * 详情
     */
    fun getDetail(file: MultipartBody) {
        onLaunch(TYPE_DETAIL) {
            /** 在IO线程中调用网络请求 */
            val result = withContext(Dispatchers.IO) {
                // The detail lookup also takes a multipart body rather than plain parameters, so
                // the caller must build its fields into the form.
                HRetrofit.service.getTeamBuildDetail(file)
            }
            /** 调用execute扩展函数对结果进行处理 */
            result.execute({
                /** 返回结果成功，调用setValue发射数据 */
                detailDetail.value = result.data
            }, {
                /** 返回结果失败，发射异常数据 */
                onFailure(result.msg, result.code, TYPE_DETAIL)
            })
        }
    }
    /**
     * 删除
     */
    fun delete(file: MultipartBody) {
        onLaunch(TYPE_DELETE) {
            /** 在IO线程中调用网络请求 */
            val result = withContext(Dispatchers.IO) {
                // On success deleteData gets an EmptyBean, so observers use it only as a signal
                // that the deletion finished.
                HRetrofit.service.deleteImage(file)
            }
            /** 调用execute扩展函数对结果进行处理 */
            result.execute({
                /** 返回结果成功，调用setValue发射数据 */
                deleteData.value = result.data
            }, {
                /** 返回结果失败，发射异常数据 */
                onFailure(result.msg, result.code, TYPE_DELETE)
            })
        }
    }
}
