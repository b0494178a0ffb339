/*
 * Gathers server addresses as string constants, built from three private base prefixes plus a few
 * absolute page, push and websocket links. Two of the bases share one host: a weibo path and a
 * live api path. The third is an https app path. Each public constant is either a base plus a
 * fixed suffix or a literal, so all of them are compile-time constants. No code here uses them. A
 * caller takes a constant and appends its own parameters, and how it must do that depends on how
 * the constant ends: with '?', with '?act=…', or with a bare 'name='.
 */
package com.brivilio.cotton.http;

/**
 * Holds only static constants and no state. Each field is static final and set from a constant
 * expression, so javac copies its value into every class that reads it. A changed URL therefore
 * takes effect in those classes only after they are recompiled too.
 */
public final class HttpUrl {

    public static final String IMAGE = "http://www.appserver.example/";

    /**
     * 微博
     */
    private static final String BASE_WEIBO = "http://live.appserver.example/weibo/";
    public static final String WEIBO_UPLOAD_FILE = BASE_WEIBO + "upload?";
    public static final String WEIBO_WRITE = BASE_WEIBO + "writev2?";
    public static final String WEIBO_SQUARE = BASE_WEIBO + "square?";
    public static final String WEIBO_CHECK_MYSELF = BASE_WEIBO + "checkmy?";
    public static final String WEIBO_CHECK_COMMENTS = BASE_WEIBO + "checkcomment?";
    public static final String WEIBO_FOCUS = BASE_WEIBO + "concern?";
    public static final String WEIBO_UN_FOCUS = BASE_WEIBO + "cancelconcern?";
    /**
     * Support and unsupport are separate routes rather than one route with a flag, like concern
     * and cancelconcern above, so a caller switching state has to pick the matching constant.
     */
    public static final String WEIBO_SUPPORT = BASE_WEIBO + "support?";
    public static final String WEIBO_UN_SUPPORT = BASE_WEIBO + "unsupport?";
    public static final String QUERY_SUPPORT = BASE_WEIBO + "checksupport?";
    public static final String WEIBO_COMMENT_SUPPORT = BASE_WEIBO + "supportcomment?";
    public static final String WEIBO_CHECK = BASE_WEIBO + "check?";
    public static final String WEIBO_COMMONT = BASE_WEIBO + "comment?";
    public static final String WEIBO_FORWARD = BASE_WEIBO + "forward?";
    public static final String WEIBO_QUEARY_USER_MSG = BASE_WEIBO + "userinfo?";
    public static final String WEIBO_MODIFY_USER_INFOS = BASE_WEIBO + "profile?";
    public static final String WEIBO_MODIFY_HEADER = BASE_WEIBO + "portrait?";

    /**
     * 域名
     */
    private static final String DOMAIN = "https://www.appserver.example/app/";

    public static final String CHECK_TOKEN = DOMAIN + "user.php?act=check_token";

    /**
     * 退出登录
     */
    public static final String LOGOUT = DOMAIN + "login.php?act=logout";
    /**
     * 注册
     */
    public static final String REGIST = DOMAIN + "reg.php?act=insert";
    /**
     * 登陆
     */
    public static final String LOGIN = DOMAIN + "login.php?act=index";

    /**
     * Shares login.php with LOGIN and LOGOUT. The three differ only in the act value (index,
     * logout, social), so the script is the same and the query picks the action.
     */
    public static final String THIRD_LOGIN = DOMAIN + "login.php?act=social";
    /**
     * 环信 是否是好友
     */
    public static final String HUANXIN_IS_FRIENDSHIP = DOMAIN + "friends.php?act=is_friends";

    /**
     * 我的二维码
     */
    public static final String HUANXIN_USER_CODE = DOMAIN + "friends.php?act=qrcode";

    /**
     * 环信 获取好友列表
     */
    public static final String HUANXIN_FRIEND_LISTS = DOMAIN + "friends.php?act=index";
    /**
     * 环信 获取好友申请
     */
    public static final String HUANXIN_GET_FRIEND_REQUESTS = DOMAIN + "friends.php?act=friends_requests";
    /**
     * 环信 加好友
     */
    public static final String HUANXIN_FRIEND_REQUEST = DOMAIN + "friends.php?act=add_friends";
    /**
     * 环信 同意好友申请
     */
    public static final String HUANXIN_AGREE_REQUEST = DOMAIN + "friends.php?act=request_action";
    /**
     * 环信 删除好友
     */
    public static final String HUANXIN_DELETE_FRIEND = DOMAIN + "friends.php?act=delete_friend";
    /**
     * 环信 来自手机的联系人
     */
    public static final String PHONE_CONTACTS = DOMAIN + "friends.php?act=match_phone_contacts";
    /**
     * 环信 获取老板群用户信息
     */
    public static final String HUANXIN_BOSS_GROUPINFO = DOMAIN + "hxgrouplist.php?act=get_android";
    /**
     * 环信 获取老板室内聊天用户信息
     */
    public static final String HUANXIN_BOSS_USERINFO = DOMAIN + "hxprivatelist.php?act=get_android";
    /**
     * Third entry on hxgrouplist.php, alongside HUANXIN_BOSS_GROUPINFO (act=get_android) and
     * HUANXIN_USERINFO; only the act value tells the three apart. HUANXIN_BOSS_USERINFO uses the
     * same act=get_android but a different script, hxprivatelist.php.
     */
    public static final String HUANXIN_GROUP_BOSS_USERINFO = DOMAIN + "hxgrouplist.php?act=receive_message_info";
    /**
     * 环信 查询当前用户信息
     */
    public static final String HUANXIN_USERINFO = DOMAIN + "hxgrouplist.php?act=build_group_chat_record";
    /**
     * 环信 获取加入的群id列表
     */
    public static final String HUANXIN_JOIN_GROUPS = DOMAIN + "huanxin.php?act=get_tribe_grouplist";
    /**
     * 版本更新
     */
    public static final String VERSION_UPDATE = DOMAIN + "update.php";
    /**
     * 注册验证码
     */
    public static final String REGIST_CODE = DOMAIN + "sms.php?act=reg";
    /**
     * 找回密码
     */
    public static final String FIND_CODE = DOMAIN + "sms.php?act=reset_psw";
    /**
     * 设置支付密码
     */
    public static final String PAY_SET_PWS = DOMAIN + "paypassword.php?act=setPswd";
    /**
     * 找回支付密码验证码
     */
    public static final String PAY_FIND_PWS_CODE = DOMAIN + "sms.php?act=forgotPayPswd";
    /**
     * 修改支付密码
     */
    public static final String PAY_UPDATE_PWS = DOMAIN + "paypassword.php?act=editPswd";
    /**
     * 找回支付密码
     */
    public static final String PAY_FIND_PWS = DOMAIN + "paypassword.php?act=forgotPswd";
    /**
     * 修改密码 验证旧的密码
     */
    public static final String PAY_VALIDATION_PWS = DOMAIN + "paypassword.php?act=paypswd";
    /**
     * 备忘录
     */
    public static final String MEMOS = DOMAIN + "memo.php?act=lists";
    /**
     * 备忘录地区
     */
    public static final String MEMO_REGION = DOMAIN + "region.php?act=index";
    /**
     * 备忘录详情
     */
    public static final String MEMO_DETAILS = DOMAIN + "memo.php?act=info";
    /**
     * 创建备忘录
     */
    public static final String MEMO_UPDATE = DOMAIN + "memo.php?act=insert_update";
    /**
     * 删除备忘录
     */
    public static final String MEMO_DELETE = DOMAIN + "memo.php?act=delete";
    /**
     * h5登录
     */
    public static final String H5_LOGIN = "http://m.appserver.example/app_login_h5.php";
    /**
     * 红包 发送红包
     */
    public static final String RED_PACKET_SEND = DOMAIN + "red_packets.php";
    /**
     * 红包 我的红包金币记录
     */
    public static final String RED_PACKET_COIN_RECORD = DOMAIN + "user_account.php?act=account_log";
    /**
     * 红包 红包详情
     */
    public static final String RED_PACKET_DETAILS = DOMAIN + "red_packets.php?act=detail";
    /**
     * 红包 红包excange详情
     */
    public static final String RED_PACKET_RANK_LIIST = DOMAIN + "red_packets.php?act=deliver";
    /**
     * 红包 我的发送红包
     */
    public static final String RED_PACKET_MY_SNEND = DOMAIN + "user_account.php?act=top";
    /**
     * 红包 我的金币总计
     */
    public static final String RED_PACKET_COIN_TOTALS = DOMAIN + "user_account.php?act=money";
    /**
     * 红包 我的抢红包记录
     */
    public static final String RED_PACKET_MY_ROB = DOMAIN + "red_packets.php?act=receive";
    /**
     * 红包 抢红包
     */
    public static final String RED_PACKET_ROB = DOMAIN + "grab_red_packets.php";
    /**
     * 红包 我的抢红包详情
     */
    public static final String RED_PACKET_STATUS = DOMAIN + "grab_red_packets.php?act=status";
    /**
     * 我的充值记录
     */
    public static final String CHARGE_RECORDS = DOMAIN + "charge.php?act=charge_record";
    /**
     * 版块
     */
    public static final String JOIN_COMMUNITIES = DOMAIN + "tribe.php?act=index";
    /**
     * 群聊详情
     */
    public static final String GROUP_DETAILS = DOMAIN + "tribe.php?act=tribe_detail";
    /**
     * 群文章文章列表
     */
    public static final String COMMUNITY_ARTICLES = DOMAIN + "tribe.php?act=article_list_byid";
    /**
     * 群成员列表
     */
    public static final String COMMUNITY_USERS = DOMAIN + "tribe.php?act=tribe_user_list";
    /**
     * 加入群
     */
    public static final String JOIN_GROUP = DOMAIN + "tribe.php?act=user_add_tribe";
    /**
     * 移除群成员
     */
    public static final String UNJOIN_GROUP = DOMAIN + "tribe.php?act=tribe_del_user";
    /**
     * 创建群
     */
    public static final String CREATE_GROUP = DOMAIN + "tribe.php?act=user_create_tribe";
    /**
     * 离开群
     */
    public static final String EXIT_GROUP = DOMAIN + "tribe.php?act=del_tribe";
    /**
     * 成员离开群
     */
    public static final String MEMBER_EXIT_GROUP = DOMAIN + "tribe.php?act=tribe_user_out";
    /**
     * 修改群名称
     */
    public static final String UPDATE_GROUP_NAME = DOMAIN + "tribe.php?act=edit_tribe_name";

    /**
     * 微信充值
     */
    public static final String WEIXIN_CHARGE = DOMAIN + "charge.php?act=check_order";
    /**
     * 修改群头像
     */
    public static final String UPDATE_GROUPS_ICON = DOMAIN + "tribe.php?act=edit_tribe_avatar";
    /**
     * 加入群聊
     */
    public static final String JOIN_GROUPS = DOMAIN + "supplier.php?act=qrcode";
    /**
     * 群成员申请加入
     */
    public static final String GROUP_ADD_MEMBER = DOMAIN + "tribe.php?act=users_follow_add";
    /**
     * 文章详情
     */
    public static final String ARTICLE_DETAILS = DOMAIN + "user_article.php?act=info";
    /**
     * 文章点赞、踩
     */
    public static final String ARTICLE_UP_DOWN = DOMAIN + "praise_despise.php?act=act";
    /**
     * 我的点赞、踩数
     */
    public static final String PRAISE_NUM = DOMAIN + "user.php?act=get_praise_count";

    /**
     * 群聊排序
     */
    public static final String SORT_ORDER = DOMAIN + "tribe.php?act=sort_order";
    /**
     * 商品详情
     */
    public static final String GOODS_INFO = DOMAIN + "supplier.php?act=get_goods_detail";
    /**
     * 环信 搜索用户
     */
    public static final String HUANXIN_QURE_USER = "http://www.appserver.example/app/user.php?act=search";
    /**
     * 提交文章
     */
    public static final String PUBLISH_ARTICLE = DOMAIN + "user_article.php?act=add";
    /**
     * 文章详情评论
     */
    public static final String ARTICLE_COMMENT = DOMAIN + "comments.php?act=add_comment";
    /**
     * Same script as PUBLISH_ARTICLE but with no query string. It ends at user_article.php, so any
     * act or other field has to be added by the caller, starting with '?'. VERSION_UPDATE,
     * RED_PACKET_SEND and RED_PACKET_ROB are likewise bare script paths.
     */
    public static final String PUBLISH_ARTICLE2 = DOMAIN + "user_article.php";
    /**
     * 修改用户信息
     */
    public static final String MODIFY_USER_INFO = DOMAIN + "user.php?act=update_info";
    /**
     * 获取用户信息
     */
    public static final String GET_SECRET = DOMAIN + "user.php?act=info";
    /**
     * 修改密码
     */
    public static final String MODIFY_USER_PASSWORD = DOMAIN + "user.php?act=change_password";
    /**
     * 未读消息列表
     */
    public static final String UN_READ_ = DOMAIN + "user.php?act=get_message_list";
    /**
     * 充值档位
     */
    public static final String CHARGE_CELLS = DOMAIN + "charge.php?act=index";
    /**
     * 重置密码
     */
    public static final String RESET_PASSWORD = DOMAIN + "resetpwd.php?act=step2";
    /**
     * 获取文章列表
     */
    public static final String GET_ARTICLE = DOMAIN + "user.php?act=get_article_lists";
    /**
     * 删除文章
     */
    public static final String DELETE_ARTICLE = DOMAIN + "article.php?act=delete";
    /**
     * 商品列表
     */
    public static final String GOODS_LIST = DOMAIN + "supplier.php?act=get_supplier_all_goods";
    /**
     * 创建订单
     */
    public static final String CREATE_ORDER = DOMAIN + "charge.php?act=create_order";
    /**
     * 修改个人头像
     */
    public static final String UPDATE_AVATAR = DOMAIN + "user.php?act=change_avatar";
    /**
     * 更新头像背景
     */
    public static final String CHANG_BACKGROUND = DOMAIN + "user.php?act=change_bgimg";
    /**
     * 未读消息数
     */
    public static final String UN_READ_COUNTS = DOMAIN + "user.php?act=get_message_num";

    /**
     * 环信更新版 拉取用户信息
     */
    public static final String USER_INFO = DOMAIN + "user.php?act=huanxinGetUser";

    /**
     * 推送通知
     */
    public static final String NOTIFICATION_LINK = "http://live.appserver.example/umeng/send?";

    /**
     * 直播
     */
    private static final String MAIN = "http://live.appserver.example/api/";
    /**
     * 查询关注直播
     */
    public static final String LIVES_FOCUS_LIST = MAIN + "query?";
    /**
     * 创建直播
     */
    public static final String LIVES_CREATE = MAIN + "create?";
    /**
     * 删除直播
     */
    public static final String LIVES_DELETE = MAIN + "delete?";
    /**
     * 查询个人直播
     */
    public static final String LIVES_MANAGER = MAIN + "querymy?";
    /**
     * 查询所有直播
     */
    public static final String LIVES_LIST = MAIN + "queryall?";
    /**
     * 查询直播的详情
     */
    public static final String LIVES_DETAILS = MAIN + "detail?";
    /**
     * 点赞
     */
    public static final String LIVES_PRAISE = MAIN + "support?";
    /**
     * 直播商品
     */
    public static final String LIVES_PRODUCTS = MAIN + "products?";
    /**
     * 链接直播
     */
    public static final String LINK_LIVE = "http://live.appserver.example/live.html?live_id=";
    /***
     * 直播ws接口
     */
    public static final String LIVES_WEB_SOCKET = "ws://live.appserver.example:8080/ws?";
    /**
     * 直播结束或中断链接
     */
    public static final String LINK_LIVE_END = "http://live.appserver.example/api/stopchan?";

    //首页布局
    public final static String LINK_URL1 = "http://m.appserver.example/";
    //团购
    public final static String LINK_URL2 = "http://m.appserver.example/group_buy.php";
    //信息中心
    public final static String LINK_URL3 = "http://m.appserver.example/freetrader.php";
    public final static String STORE_DETAILS = "http://m.appserver.example/supplier.php?suppId=";
}
