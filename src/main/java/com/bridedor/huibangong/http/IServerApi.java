package com.bridedor.huibangong.http;

import com.bridedor.huibangong.model.bean.AllMsgCountBean;
import com.bridedor.huibangong.model.bean.ApprovalDetailBean;
import com.bridedor.huibangong.model.bean.ApprovalLogBean;
import com.bridedor.huibangong.model.bean.BackMessageBean;
import com.bridedor.huibangong.model.bean.BannerBean;
import com.bridedor.huibangong.model.bean.BannerInfoBean;
import com.bridedor.huibangong.model.bean.CommonSelectListBean;
import com.bridedor.huibangong.model.bean.ContactSearchListBean;
import com.bridedor.huibangong.model.bean.ContactTreeOriBean;
import com.bridedor.huibangong.model.bean.CreateApprovalListBean;
import com.bridedor.huibangong.model.bean.CurrApprovalStepBean;
import com.bridedor.huibangong.model.bean.DaysOffInfoBean;
import com.bridedor.huibangong.model.bean.DocumentInfoBean;
import com.bridedor.huibangong.model.bean.DoneApprovalListBean;
import com.bridedor.huibangong.model.bean.DriverInfoBean;
import com.bridedor.huibangong.model.bean.FlowProxySetBean;
import com.bridedor.huibangong.model.bean.HolidayManageInfoBean;
import com.bridedor.huibangong.model.bean.LaborContractBean;
import com.bridedor.huibangong.model.bean.LoginBean;
import com.bridedor.huibangong.model.bean.MailListBean;
import com.bridedor.huibangong.model.bean.ModifyPsdBean;
import com.bridedor.huibangong.model.bean.NextStepBean;
import com.bridedor.huibangong.model.bean.NodesBean;
import com.bridedor.huibangong.model.bean.NoticeListBean;
import com.bridedor.huibangong.model.bean.RecycleApprovalBean;
import com.bridedor.huibangong.model.bean.StatusBean;
import com.bridedor.huibangong.model.bean.TrainThemeIdBean;
import com.bridedor.huibangong.model.bean.TreeMsgBean;
import com.bridedor.huibangong.model.bean.UndoApprovalListBean;
import com.bridedor.huibangong.model.bean.UploadBean;
import com.bridedor.huibangong.model.bean.UserInfoBean;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

import rx.Observable;

/**
 * Every method here is a POST. The retry interceptor built in RetrofitUtils therefore never
 * repeats any of these calls, and a failed request reaches the subscriber after a single attempt.
 */
public interface IServerApi {

    /**
     * 登录接口
     *
     * @param loginName      账号
     * @param password       密码
     * @param registrationId 推送id
     * @return Observable<LoginBean> 登录实体类
     */
    @POST("sys/login/login.do")
    @FormUrlEncoded
    Observable<LoginBean> login(@Field("account") String loginName, @Field("pwd") String password, @Field("pushId") String registrationId);

    /**
     * 更改密码
     *
     * @param uid    用户id
     * @param oldPwd 原密码
     * @param newPwd 新密码
     * @param ensure 确认新密码
     * @return Observable<ModifyPsdBean> 修改密码实体类
     */
    @POST("sys/login/updatePwd.do")
    @FormUrlEncoded
    Observable<ModifyPsdBean> modifyPassword(@Field("uid") String uid, @Field("oldPwd") String oldPwd, @Field("newPwd") String newPwd, @Field("ensure") String ensure);

    /**
     * 广告栏
     *
     * @param uid 用户id
     * @return Observable<BannerBean> 广告栏实体类
     */
    @POST("bulletin/bulletinImg.do")
    @FormUrlEncoded
    Observable<BannerBean> getBanners(@Field("uid") String uid);

    /**
     * 点击哪条广告，返回跳转到哪个链接
     *
     * @param common_id 公告id
     * @return Observable<BannerInfoBean.ContentBean> 广告的信息返回实体类
     */
    @POST("bulletin/bulletinContent.do")
    @FormUrlEncoded
    Observable<BannerInfoBean.ContentBean> getOpenPager(@Field("common_id") String common_id);

    /**
     * 公告内容
     *
     * @param common_id 公告id
     * @return Observable<BannerInfoBean.ContentBean> 公告内容实体类
     */
    @POST("bulletin/bulletin.do")
    @FormUrlEncoded
    Observable<BannerInfoBean.ContentBean> getContent(@Field("common_id") String common_id);

    /**
     * 发送一封邮件
     *
     * @param userId  用户id
     * @param title   邮件标题
     * @param content 邮件内容
     * @return Observable<StatusBean> 通用结果
     */
    @POST("mail/mailbox/sendMail.do")
    @FormUrlEncoded
    Observable<StatusBean> sendMail(@Field("userId") String userId, @Field("sendIds") String sendIds, @Field("copyIds") String copyIds, @Field("title") String title, @Field("content") String content, @Field("state") int type, @Field("attach") String attach);

    /**
     * 单个，多个文件上传
     *
     * @param partMap 文件
     * @return Observable<UploadBean> 文件上传实体类
     */
    @Multipart
    @POST("common/oa/upload.do")
    Observable<UploadBean> uploadMultipleFiles(
            @PartMap Map<String, RequestBody> partMap
    );


    /**
     * 各类消息数量
     *
     * @param uid   用户id
     * @param state 状态
     * @return Observable<AllMsgCountBean> 消息数量实体类
     */
    @POST("common/oa/count.do")
    @FormUrlEncoded
    Observable<AllMsgCountBean> getAllMessageCount(@Field("uid") String uid, @Field("state") int state);

    /**
     * 邮件列表
     *
     * @param user_id   用户id
     * @param boxName   邮件列表标识（0：收件箱，1：草稿箱，2：已发送，3：垃圾箱，5：已收）
     * @param startRow  当前页
     * @param stopRow   每页数量
     * @return Observable<MailListBean> 邮件列表返回信息实体类
     */
    @POST("mail/mailbox/showBox.do")
    @FormUrlEncoded
    Observable<MailListBean> getMailList(@Field("user_id") String user_id, @Field("boxName") String boxName, @Field("currPage") int startRow, @Field("pageCount") int stopRow);

    /**
     * 修改邮件状态（移到垃圾筐或正常收件箱）(已读、恢复、删除、刷新)
     *
     * @param user_id  用户id
     * @param boxName  邮件在哪个文件夹目录下（0：收件箱，1：草稿箱，2：已发送，3：垃圾箱，5：已收）
     * @param mids     操作的邮件集合
     * @param type     修改邮件的类型(2：已读,3：恢复或删除,4：已删除)
     * @return Observable<StatusBean> 改变邮件状态
     */
    @POST("/mail/mailbox/chMails.do")
    @FormUrlEncoded
    Observable<StatusBean> modifyMailStatus(@Field("user_id") String user_id, @Field("boxName") String boxName, @Field("mids") String mids, @Field("type") String type);

    /**
     * 草稿之再发(再次发送一封邮件)
     *
     * @param userId  用户id
     * @param mailId  邮件id
     * @param title   邮件标题
     * @param content 邮件内容
     * @return Observable<StatusBean> 通用接受类
     */
    @POST("mail/mailbox/draftSend.do")
    @FormUrlEncoded
    Observable<StatusBean> sendDraftMail(@Field("userId") String userId, @Field("sendIds") String sendIds, @Field("copyIds") String copyIds, @Field("mailId") String mailId, @Field("title") String title, @Field("content") String content, @Field("fileIds") String fileIds, @Field("state") int type);

    /**
     * 回复邮件
     *
     * @param userId  用户id
     * @param mailId  邮件id
     * @param content 邮件内容
     * @return Observable<StatusBean> 通用接受类
     */
    @POST("mail/mailbox/replyMail.do")
    @FormUrlEncoded
    Observable<StatusBean> replyMail(@Field("userId") String userId, @Field("mailId") String mailId, @Field("content") String content);

    /**
     * 通讯录树结构
     *
     * @return Observable<ContactTreeOriBean> 通讯录树实体类
     */
    @POST("sys/contacts/contactsTree.do")
    Observable<ContactTreeOriBean> getContactsTree();

    /**
     * 获取树结构信息
     *
     * @param id   主id
     * @param type 类型
     * @return Observable<TreeMsgBean> 关于树结构实体类
     */
    @POST("common/tree/getTreeMsg.do")
    @FormUrlEncoded
    Observable<TreeMsgBean> getTreeMsgBean(@Field("id") String id, @Field("type") int type);

    /**
     * 驾驶员选择列表
     *
     * @return Observable<DriverInfoBean> 驾驶员列表实体类
     */
    @POST("sys/contacts/driverSelect.do")
    Observable<DriverInfoBean> getDriverInfo();

    /**
     * 获取个人信息
     *
     * @param uid 用户id
     * @return Observable<UserInfoBean> 个人信息返回实体类
     */
    @POST("sys/contacts/personal.do")
    @FormUrlEncoded
    Observable<UserInfoBean> getUserInfo(@Field("uid") String uid);

    /**
     * 提交用车预约流程
     *
     * @param map 流程所含参数
     * @return Observable<StatusBean> 通用结果
     */
    @POST("task/running/vehicleReservation.do")
    @FormUrlEncoded
    Observable<StatusBean> sendCarAppointFlow(@FieldMap HashMap<String, String> map);

    /**
     * 提交请假流程
     *
     * @param map 流程所含参数
     * @return Observable<StatusBean> 通用结果
     */
    @POST("task/running/leaveCommit.do")
    @FormUrlEncoded
    Observable<StatusBean> sendCommonLeaveFlow(@FieldMap HashMap<String, String> map);

    /**
     * 提交发文流程
     *
     * @param map 流程所含参数
     * @return Observable<StatusBean> 通用结果
     */
    @POST("task/running/documentSend.do")
    @FormUrlEncoded
    Observable<StatusBean> sendSentFileFlow(@FieldMap HashMap<String, String> map);

    /**
     * 发送到下一步
     *
     * @param user_id     用户id
     * @param stepId      步骤id
     * @param flowId      流程id
     * @param messageId   消息id
     * @param act_id      节点id
     * @param receiverIds 接收人id
     * @param tableBean   表单数据
     * @return Observable<StatusBean> 通用结果
     */
    @POST("task/running/sendTask.do")
    @FormUrlEncoded
    Observable<StatusBean> sendToNextStep(@Field("user_id") String user_id, @Field("stepId") String stepId, @Field("flowId") String flowId, @Field("messageId") String messageId, @Field("act_id") String act_id, @Field("receiverIds") String receiverIds, @Field("tableBean") String tableBean);

    /**
     * 提交经营出差流程
     *
     * @param map 流程所含参数
     * @return Observable<StatusBean> 通用结果
     */
    @POST("task/running/managerBusinessTrip.do")
    @FormUrlEncoded
    Observable<StatusBean> sendManageTravelFlow(@FieldMap HashMap<String, String> map);

    /**
     * 提交消息联系单流程
     *
     * @param map 流程所含参数
     * @return Observable<StatusBean> 通用结果
     */
    @POST("task/running/contactInformation.do")
    @FormUrlEncoded
    Observable<StatusBean> sendMsgContactFlow(@FieldMap HashMap<String, String> map);

    /**
     * 提交私车公用流程
     *
     * @param map 流程所含参数
     * @return Observable<StatusBean> 通用结果
     */
    @POST("task/running/personalCarUse.do")
    @FormUrlEncoded
    Observable<StatusBean> sendPrivateCarFlow(@FieldMap HashMap<String, String> map);

    /**
     * 提交项目出差流程
     *
     * @param map 流程所含参数
     * @return Observable<StatusBean> 通用结果
     */
    @POST("task/running/projectBusinessTrip.do")
    @FormUrlEncoded
    Observable<StatusBean> sendProjectTravelFlow(@FieldMap HashMap<String, String> map);

    /**
     * 提交收文流程
     *
     * @return Observable<StatusBean> 通用结果
     */
    @POST("task/running/receive.do")
    @FormUrlEncoded
    Observable<StatusBean> sendReceiveFileFlow(@Field("uid") String uid, @Field("swtype") String swtype, @Field("documentunit") String documentunit,
                                        @Field("documentname") String documentname, @Field("receiveids") String receiveids, @Field("keyword") String keyword,
                                        @Field("documentno") String documentno, @Field("receivedate") String receivedate, @Field("gddate") String gddate,
                                        @Field("elecorignial") String status);

    /**
     * 提交特殊考勤流程
     *
     * @param map 流程所含参数
     * @return Observable<StatusBean> 通用结果
     */
    @POST("task/running/specialAttendance.do")
    @FormUrlEncoded
    Observable<StatusBean> sendSpecialWorkFlow(@FieldMap HashMap<String, String> map);

    /**
     * 提交加班申请流程
     *
     * @param map 流程所含参数
     * @return Observable<StatusBean> 通用结果
     */
    @POST("task/running/workOvertimeApply.do")
    @FormUrlEncoded
    Observable<StatusBean> sendWorkOvertimeFlow(@FieldMap HashMap<String, String> map);

    /**
     * 提交教育申请流程
     *
     * @param map 流程所含参数
     * @return Observable<StatusBean> 通用结果
     */
    @POST("task/running/educationApply.do")
    @FormUrlEncoded
    Observable<StatusBean> sendLearnApprovalFlow(@FieldMap HashMap<String, String> map);

    /**
     * 提交教育假流程
     *
     * @param map 流程所含参数
     * @return Observable<StatusBean> 通用结果
     */
    @POST("task/running/eduVacation.do")
    @FormUrlEncoded
    Observable<StatusBean> sendLearnHolidayFlow(@FieldMap HashMap<String, String> map);

    /**
     * 更新流程
     *
     * @param flow 流程所含参数
     * @return Observable<StatusBean> 通用结果
     */
    @POST("task/running/updateTask.do")
    @FormUrlEncoded
    Observable<StatusBean> deleteApprovalCountersign(@Field("flow") String flow);

    /**
     * 获取文号信息
     *
     * @return Observable<DocumentInfoBean> 文号信息
     */
    @POST("/task/running/getDcumentno.do")
    @FormUrlEncoded
    Observable<DocumentInfoBean> getDocumentInfo(@Field("swtype") String swtype, @Field("year") String year);

    /**
     * 检查收文的标题是否重复
     *
     * @return Observable<StatusBean> 通用结果
     */
    @POST("task/running/receiveCheck.do")
    @FormUrlEncoded
    Observable<StatusBean> checkReceiveFileTitleSame(@Field("documentname") String documentname);

    /**
     * 教育时间的流程标识
     *
     * @return Observable<TrainThemeIdBean> 流程标识
     */
    @POST("common/oa/getEduTitle.do")
    Observable<TrainThemeIdBean> getTrainThemeId();

    /**
     * 教育假的流程标识
     *
     * @return Observable<TrainThemeIdBean> 流程标识
     */
    @POST("common/oa/getEduVacationTitle.do")
    Observable<TrainThemeIdBean> getTrainHolidayThemeId();

    /**
     * 通用下拉选项
     *
     * @param select 选项类型
     * @return Observable<CommonSelectListBean> 下拉选项列表
     */
    @POST("common/oa/getCommonDropoption.do")
    @FormUrlEncoded
    Observable<CommonSelectListBean> getCommonSelectList(@Field("select") int select);

    /**
     * Kendo动态选择字段（暂时）
     *  （1--时间，2---劳务单位名称，3---工人姓名；）
     * @return Observable<NodesBean> 节点数据
     */
    @POST("common/tree/getTreeMsg.do")
    @FormUrlEncoded
    Observable<NodesBean> getNodesTree(@Field("type") int type);

    /**
     * Kendo动态选择字段（重载）
     *  （1--时间，2---劳务单位名称，3---工人姓名；）
     * @return Observable<NodesBean.NodesListBean> 节点数据
     */
    @POST("common/tree/getTreeMsg.do")
    @FormUrlEncoded
    Observable<NodesBean.NodesListBean> getNodesTreeMsg(@Field("type") int type);

    /**
     * 已办列表查询
     *
     * @param userId 用户id
     * @param currentPage 当前页
     * @param pageSize 每页显示大小
     * @return Observable<DoneApprovalListBean> 已办列表
     */
    @POST("task/running/finishedTask.do")
    @FormUrlEncoded
    Observable<DoneApprovalListBean> getDoneApprovalList(@Field("user_id") String userId, @Field("currentPage") int currentPage, @Field("pageSize") int pageSize);

    /**
     * 已办列表查询  模糊搜索
     *
     * @param userId 用户id
     * @param currentPage 当前页
     * @param pageSize 每页显示大小
     * @param searchContent 查询关键字
     * @return Observable<DoneApprovalListBean> 已办列表
     */
    @POST("task/running/finishedTaskSearch.do")
    @FormUrlEncoded
    Observable<DoneApprovalListBean> getDoneApprovalSearch(@Field("user_id") String userId, @Field("currentPage") int currentPage, @Field("pageSize") int pageSize, @Field("keyword") String searchContent);

    /**
     * 待办列表查询
     *
     * @param userId 用户id
     * @param currentPage  当前页
     * @param pageSize  每页显示大小
     * @return Observable<UndoApprovalListBean> 待办列表
     */
    @POST("task/running/tasklist.do")
    @FormUrlEncoded
    Observable<UndoApprovalListBean> getUndoApprovalList(@Field("user_id") String userId, @Field("currentPage") int currentPage, @Field("pageSize") int pageSize);

    /**
     * 待办列表查询   模糊搜索
     *
     * @param userId 用户id
     * @param currentPage 当前页
     * @param pageSize 每页显示大小
     * @param searchContent 查询关键字
     * @return Observable<UndoApprovalListBean> 待办列表
     */
    @POST("task/running/taskSearch.do")
    @FormUrlEncoded
    Observable<UndoApprovalListBean> getUndoApprovalSearch(@Field("user_id") String userId, @Field("currentPage") int currentPage, @Field("pageSize") int pageSize, @Field("keyword") String searchContent);

    /**
     * 我建立的待办事宜查询
     *
     * @param userId 用户id
     * @param currentPage  当前页
     * @param pageSize  每页显示大小
     * @return Observable<CreateApprovalListBean> 我建立的列表
     */
    @POST("task/running/myTask.do")
    @FormUrlEncoded
    Observable<CreateApprovalListBean> getCreatedApprovalList(@Field("user_id") String userId, @Field("currentPage") int currentPage, @Field("pageSize") int pageSize);

    /**
     * 模糊搜索我建立的待办事宜查询
     *
     * @param userId 用户id
     * @param currentPage  当前页
     * @param pageSize  每页显示大小
     * @param searchContent 查询关键字
     * @return Observable<CreateApprovalListBean> 我建立的列表
     */
    @POST("task/running/myTaskSearch.do")
    @FormUrlEncoded
    Observable<CreateApprovalListBean> getCreatedApprovalSearch(@Field("user_id") String userId, @Field("currentPage") int currentPage, @Field("pageSize") int pageSize, @Field("keyword") String searchContent);

    /**
     * 当前流程步骤查询
     *
     * @return Observable<CurrApprovalStepBean> 当前步骤
     */
    @POST("task/running/getCurrentStep.do")
    @FormUrlEncoded
    Observable<CurrApprovalStepBean> getCurrApprovalStep(@Field("flowId") String flowId);

    /**
     * 查看流程意见
     *
     * @param stepId 步骤id
     * @param flowId 流程id
     * @return Observable<ApprovalLogBean> 流程意见
     */
    @POST("task/running/showLog.do")
    @FormUrlEncoded
    Observable<ApprovalLogBean> getApprovalLogList(@Field("stepId") String stepId, @Field("flowId") String flowId);

    /**
     * 查看流程详情
     *
     * @param stepId 步骤id
     * @param flowId 流程id
     * @return Observable<ApprovalDetailBean> 流程详情
     */
    @POST("task/running/showTask.do")
    @FormUrlEncoded
    Observable<ApprovalDetailBean> getApprovalDetail(@Field("stepId") String stepId, @Field("flowId") String flowId, @Field("messageId") String messageId);

    /**
     * 劳务合同信息
     *
     * @param stepId 步骤id
     * @param flowId 流程id
     * @return Observable<LaborContractBean> 劳务合同信息
     */
    @POST("task/running/getContractChildren.do")
    @FormUrlEncoded
    Observable<LaborContractBean> getLaborContractInfo(@Field("stepId") String stepId, @Field("flowId") String flowId);

    /**
     * 修改流程状态
     *
     * @param uid 用户id
     * @param stepId 步骤id
     * @param flowId 流程id
     * @return Observable<StatusBean> 通用结果
     */
    @POST("task/running/changeState.do")
    @FormUrlEncoded
    Observable<StatusBean> updateApprovalStatus(@Field("uid") String uid, @Field("stepId") String stepId, @Field("flowId") String flowId);

    /**
     * 查询下一步节点信息
     *
     * @param stepId 步骤id
     * @param flowId 流程id
     * @return Observable<NextStepBean> 下一步节点信息
     */
    @POST("task/running/beforeSend.do")
    @FormUrlEncoded
    Observable<NextStepBean> getNextStepOption(@Field("stepId") String stepId, @Field("flowId") String flowId);

    /**
     * 批量删除已建立的审批流程
     *
     * @param recycledList 删除的json对象数组
     * @return Observable<StatusBean> 通用结果
     */
    @POST("task/running/recycleTask.do")
    @FormUrlEncoded
    Observable<StatusBean> recycleApprovalList(@Field("recycleList") String recycledList);

    /**
     * 查询需删除的审批流程
     *
     * @param userId 用户id
     * @param stepId 步骤id
     * @param flowId 流程id
     * @return Observable<RecycleApprovalBean> 需删除的流程
     */
    @POST("task/running/recycleList.do")
    @FormUrlEncoded
    Observable<RecycleApprovalBean> getRecycleApprovalList(@Field("userId") String userId, @Field("stepId") String stepId, @Field("flowId") String flowId);

    /**
     * 修改个人信息
     *
     * @param uid    用户id
     * @param email  邮箱
     * @param mobile 电话号码
     * @return Observable<StatusBean> 通用结果
     */
    @POST("sys/contacts/informationSave.do")
    @FormUrlEncoded
    Observable<StatusBean> saveUserInfo(@Field("uid") String uid, @Field("email") String email, @Field("mobile") String mobile);

    /**
     * 调休余额信息
     *
     * @param uid 用户id
     * @return Observable<DaysOffInfoBean> 调休信息
     */
    @POST("sys/contacts/balanceOffWork.do")
    @FormUrlEncoded
    Observable<DaysOffInfoBean> getDaysOffInfo(@Field("userId") String uid);

    /**
     * 年假信息
     *
     * @param uid 用户id
     * @return Observable<HolidayManageInfoBean> 年假信息
     */
    @POST("sys/contacts/getAnnualLeave.do")
    @FormUrlEncoded
    Observable<HolidayManageInfoBean> getHolidayManageInfo(@Field("userId") String uid);

    /**
     * 获取流程代理
     *
     * @param uid 用户id
     * @return Observable<FlowProxySetBean> 流程代理信息
     */
    @POST("sys/contacts/getAgent.do")
    @FormUrlEncoded
    Observable<FlowProxySetBean> getFlowProxy(@Field("userId") String uid);

    /**
     * 设置流程代理
     *
     * @param userId 用户id
     * @return Observable<StatusBean> 通用结果
     */
    @POST("task/running/installAgent.do")
    @FormUrlEncoded
    Observable<StatusBean> setFlowProxy(@Field("userId") String userId, @Field("agentId") String agentId, @Field("flow") String flow, @Field("remark") String remark, @Field("status") String status);

    /**
     * 收件箱公告列表
     *
     * @param uid    用户id
     * @param number 未读公告或者已读(0表示请求未读公告，1表示请求已读公告)
     * @param status 公文或者会议(2表示请求会议，1表示请求公文)
     * @return Observable<NoticeListBean> 公告列表实体类
     */
    @POST("bulletin/bulletin.do")
    @FormUrlEncoded
    Observable<NoticeListBean> getNoticeList(@Field("uid") String uid, @Field("number") int number, @Field("status") int status,
                                      @Field("pageSize") int pageSize, @Field("currentPage") int currentPage);

    /**
     * 更新公司一条公告或者多条公告（多个公告，逗号分隔，例如：1,2,3,4,5）
     *
     * @param common_id 标记收件箱公告已读
     * @return Observable<StatusBean> 通用结果
     */
    @POST("bulletin/markRead.do")
    @FormUrlEncoded
    Observable<StatusBean> updateAllNoticeStatus(@Field("userId") String userId, @Field("common_ids") String common_id);

    /**
     * 更新公司一条公告或者多条公告（多个公告，逗号分隔，例如：1,2,3,4,5）
     *
     * @param common_ids 标记收件箱公告已读
     * @return Observable<StatusBean> 通用结果
     */
    @POST("/bulletin/markRead.do")
    @FormUrlEncoded
    Observable<StatusBean> companyDynamicAllRead(@Field("common_ids") String common_ids, @Field("userId") String userId);

    /**
     * 更新公告状态
     *
     * @param uid       用户id
     * @param status    签收(1)
     * @param common_id 公告id
     * @return Observable<StatusBean> 签收实体类
     */
    @POST("bulletin/bulletinCheck.do")
    @FormUrlEncoded
    Observable<StatusBean> updateNoticeStatus(@Field("uid") String uid, @Field("status") String status, @Field("commonid") String common_id);

    /**
     * 代办地址
     *
     * @param stepId 流程步骤id
     * @param flowId 流程id
     * @return Observable<BackMessageBean> 返回信息
     */
    @POST("task/running/backMessage.do")
    @FormUrlEncoded
    Observable<BackMessageBean> checkBackMessage(@Field("stepId") String stepId, @Field("flowId") String flowId);

    /**
     * 转发状态
     *
     * @param flowId 流程id
     * @return Observable<StatusBean> 通用结果
     */
    @POST("task/running/isSendToOthers.do")
    @FormUrlEncoded
    Observable<StatusBean> isDispatchApproval(@Field("flowId") String flowId);

    /**
     * 转发功能
     *
     * @param stepId 流程步骤id
     * @param flowId 流程id
     * @return Observable<StatusBean> 通用结果
     */
    @POST("task/running/sendToOthers.do")
    @FormUrlEncoded
    Observable<StatusBean> dispatchApproval(@Field("stepId") String stepId, @Field("flowId") String flowId, @Field("senderIds") String senderIds, @Field("opinion") String opinion);

    /**
     * 返回上一步状态
     *
     * @param flowId 流程id
     * @return Observable<StatusBean> 通用结果
     */
    @POST("task/running/isBack.do")
    @FormUrlEncoded
    Observable<StatusBean> isBackToPreStep(@Field("flowId") String flowId);

    /**
     * 返回上一步（原意为打回到上一步）
     *
     * @param stepId 流程步骤id
     * @param flowId 流程id
     * @return Observable<StatusBean> 通用结果
     */
    @POST("task/running/stepBack.do")
    @FormUrlEncoded
    Observable<StatusBean> goBackToPreStep(@Field("stepId") String stepId, @Field("flowId") String flowId, @Field("keyword") String keyword);

    /**
     * 搜索联系人
     *
     * @param keyword 查询关键字
     * @return Observable<ContactSearchListBean> 联系人列表
     */
    @POST("sys/contacts/searchContacts.do")
    @FormUrlEncoded
    Observable<ContactSearchListBean> searchContact(@Field("keyword") String keyword);
}
