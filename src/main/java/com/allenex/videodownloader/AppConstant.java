/*
 * Gathers the app's shared constants as fields of nested interfaces, so each value is read as
 * AppConstant.GROUP.NAME without creating an object. The groups cover platform and sex labels,
 * activity result and request codes, numeric message kinds, broadcast action names, JSON field
 * names, push message types and keys, stored or passed value keys, and one remote address. Nothing
 * here holds state. The values matter only because the strings and numbers written by one piece of
 * code must match exactly what another piece reads.
 */
package com.allenex.videodownloader;

/**
 * 项目常量
 */

public class AppConstant {

    /**
     * Joined with a dot to three names in ACTION, so changing it changes those action strings too;
     * senders and receivers must both be built against the same value.
     */
    public static final String PACKAGE_NAME = "com.funny.tools.video";

    /**
     * Fields of an interface are implicitly public static final, so these labels are compile-time
     * constants copied into every class that uses them.
     */
    public interface PLATFORM {
        String QQ = "qq";
        String WeChat = "wechat";
        String WeiBo = "weibo";
        String FaceBook = "facebook";
    }

    /**
     * Values are fixed English words, independent of the device language.
     */
    public interface SEX {
        String WOMAN =  "Female";
        String MAN = "Male";
    }

    /**
     * RESULT_OK and RESULT_CANCELED carry the same numbers as Android's Activity.RESULT_OK (-1)
     * and Activity.RESULT_CANCELED (0). RESULT_ERROR equals Activity.RESULT_FIRST_USER (1), so all
     * three can be passed to setResult and compared with the platform constants interchangeably.
     */
    public interface RESULT_CODE {
        int RESULT_OK = -1;
        int RESULT_CANCELED = 0;
        int RESULT_ERROR = 1;


        /**
         * These are short aliases for the three codes above; OK is -1, so resultCode == OK matches
         * a platform RESULT_OK result.
         */
        int OK = RESULT_OK; // 常规回调状态码
        int CANCEL = RESULT_CANCELED;
        int ERROR = RESULT_ERROR;
    }

    /**
     * The codes are numbered 1 to 38 with no repeats, so a switch over them has no duplicate
     * cases. A new code should take the next free number, 39, to keep them distinct.
     */
    public interface REQUEST_CODE {
        int CAMERA = 1; // 打开手机摄像头拍照
        int ALBUM = 2; // 打开手机相册
        int CROPPER = 3; // 裁剪图片
        int UPDATE = 4; // 检查版本更新
        int POST = 5; // 发布频道结果
        int CHANNEL = 6; // 获取用户已关注的频道
        int REPORT = 7; // 举报
        int AT = 8; // 获取@结果
        int BINDING = 9; // 重新绑定手机
        int PICEDIT = 10; //图片编辑
        int STICKER = 11; // 贴纸
        int STICKER_DETAIL = 12; // 贴纸搜索详情
        int ONLINE_BACKGROUND = 13; // online背景
        int SCEMCE_ALBUM = 14;
        int SCEMCE_ALBUM_EDIT = 15; // scemcealbum编辑
        int AT2 = 16; // 获取@结果(scemcealbum)
        int SPRAYGUN = 17; // 喷枪
        int BACKGROUND = 18; // 背景
        int LOGIN = 19; // 登录(打开注册页面)
        int PUZZLE = 20; // 拼图
        int BGCHANGE = 21; // 背景切换
        int MOSAIC = 22; // 马赛克
        int GET_TAG = 23; // 获取标签(scemcalbumedit)
        int GET_TAG_2 = 24; // 获取标签(detail)
        int GOTOPHOTO = 25; // 去拍照
        int PHONE_BINDING = 26; // 绑定手机页面
        int NEW_PASSWORD = 27; // 设置新密码

        int POI = 28; // 获取地址结果
        int VIDEO_COVER = 29; //封面选择结果
        int GET_VIDEO = 30; //me页面的视频选择结果

        int INPUT_PASSWORD = 31; //输入密码
        int MOVE_FOLDER_NAME = 32; //移动视频到哪个文件夹

        int VIDEOPOST = 33; // 视频发布

        int CLASSIFICATION = 34; //获取分类视频结果
        int OPENORCLOSED = 35; //获取在线设置刷新结果
        int SELECT_VIDEO = 36; //获取上传视频选择结果

        int REQUECT_CODE_SDCARD = 37;

        int CONVERT = 38;
    }

    /**
     * These are numbered 1 to 13, each distinct. This is a separate range from REQUEST_CODE, so
     * WHAT.CONVERT (12) and REQUEST_CODE.CONVERT (38) are different numbers and cannot stand in
     * for each other.
     */
    public interface WHAT {
        int COMPLETE = 1;
        int SUCCESS = 2;
        int FAILURE = 3;
        int ERROR = 4;
        int DELETED = 5;
        int IMPORTED = 6;
        int GETCOVER = 7;
        int UNDOWNLOAD = 8;
        int SAVE_ALUM = 9;
        int XNXX = 10;
        int SOUNDCLOUD = 11;
        int CONVERT = 12;
        int HAVEN = 13;
    }

    /**
     * The forms are mixed: DOWNLOAD_COMPLETE, START_DOWNLOAD and STOP_DOWNLOAD are qualified with
     * PACKAGE_NAME, while the others, including DOWNLOAD_CANCEL and DOWNLOAD_FAILED, are bare
     * strings equal to their field names. Code that matches on an action must use exactly the same
     * form.
     */
    public interface ACTION {
        String REDDOT_SHOW = "REDDOT_SHOW";
        String DATA_REFRESH = "DATA_REFRESH";
        String DATA_LOADMORE = "DATA_LOADMORE";
        String FOLLOW_CHANGE = "FOLLOW_CHANGE";
        String URLIKE_REFRESH = "URLIKE_REFRESH";
        String DOWNLOAD_COMPLETE = PACKAGE_NAME + ".DOWNLOAD_COMPLETE";
        String DOWNLOAD_CANCEL = "DOWNLOAD_CANCEL";
        String DOWNLOAD_FAILED = "DOWNLOAD_FAILED";
        String RE_LOGIN = "RE_LOGIN";
        String STATISTICS = "STATISTICS";
        String LIKE_CHANGE = "LIKE_CHANGE";
        String CLEAR_OK = "CLEAR_OK";
        String UPDATE_TIP_NUMBER = "UPDATE_TIP_NUMBER";
        String BOOKMARKS_UPDATE = "BOOKMARKS_UPDATE";

        String NOTIFICATION_DELETED_ACTION = "NOTIFICATION_DELETED_ACTION";
        String START_DOWNLOAD = PACKAGE_NAME + ".START_DOWNLOAD";
        String STOP_DOWNLOAD = PACKAGE_NAME + ".STOP_DOWNLOAD";
    }

    /**
     * JSON keys are compared case-sensitively, so ImageURL will not match a field spelled
     * imageUrl.
     */
    public interface JSON {
        String ImageURL = "ImageURL";
        String Link = "Link";
        String NameSC = "NameSC";
    }

    /**
     * Nested interfaces are implicitly static too, so these read as AppConstant.PUSH.TYPE.Release
     * or AppConstant.PUSH.KEY.Data with no instance.
     */
    public interface PUSH {
        interface TYPE {
            String Release = "a";
            String Channel = "c";
            String PICDETAIL = "d";
            String F = "f";
        }

        interface KEY {
            String Type = "type";
            String Data = "data";
        }
    }

    /**
     * Most values are strings equal to their own field names. Changing a value leaves anything
     * stored under the old string unreachable through the new one.
     */
    public interface KEY {
        String CID = "CID";
        String PID = "PID";
        String UID = "UID";

        String TAG = "TAG";

        String URL = "URL";
        String POSITION = "POSITION";
        String PHONE = "PHONE";
        String EMAIL = "EMAIL";
        String TOKEN = "TOKEN";
        String MESSAGE = "MESSAGE";
        String WEBSITE = "WEBSITE";
        String ISCOMMITER = "ISCOMMITER"; //访问更改他人资料使用
        String ISNEWCOMMITER = "ISNEWCOMMITER"; //访问更改他人资料使用
        String ISLIKE = "ISLIKE";
        String ISLOGIN = "ISLOGIN";
        String IS_FOLLOW = "IS_FOLLOW";

        String FILE_NAME = "FILE_NAME";
        String FOLDER_NAME = "FOLDER_NAME";
        String CLASS_NAME = "CLASS_NAME";
        String SOURCE_URL = "SOURCE_URL";
        /**
         * This holds the same string as PUSH_DATA below, so the two keys address one entry:
         * writing under either replaces a value stored under the other.
         */
        String IMPORT_VIDEO = "PUSH_DATA"; //从外部导入的视频: 导出视频
        String VIDEO_PATH = "VIDEO_PATH";
        String PATH = "PATH";
        String IMAGE_PATH = "IMAGE_PATH";
        String AVATAR_PATH = "AVATAR_PATH";

        String NEW_PASSWORD = "NEW_PASSWORD";


        String ENTITY_BEAN = "ENTITY_BEAN";
        String LIKECOUNT = "LIKECOUNT";
        String FOLLOWERCOUNT = "FOLLOWERCOUNT";

        String TITLE_TEXT = "TITLE_TEXT";
        String IS_COMMENT = "IS_COMMENT"; //用于显示status页面从哪过来
        String COMMENT_INDEX = "COMMENT_INDEX";
        String IS_GUIDE_COMMENT = "IS_GUIDE_COMMENT";
        String COMMENT_SHOWN = "COMMENT_SHOWN";
        String IS_SHARE = "IS_SHARE"; // 用于检测是分享操作吗, 只要在status页面分享才传，其他位置默认false
        String IS_FIRST = "IS_FIRST"; //用于判断是否第一次安装软件, ture:第一次 false: 已经安装过
        String IS_SET_PASS = "IS_SET_PASS";
        String IS_NOWIFI_LOADING = "IS_NOWIFI_LOADING"; // 是否在无wifi时加载

        String CANDELETE = "CANDELETE";
        String SHARE_COUNT = "SHARE_COUNT";
        String TIPNUM = "TIPNUM";  // Facebook和Instagram提示数量
        String VIMEO_TIPS = "VIMEO_TIPS";  // 是否显示Vimeo提示
        String FACEBOOK_TIPS = "FACEBOOK_TIPS";  // 是否Facebook失效提示
        String INSTAGRAM_TIPS = "INSTAGRAM_TIPS";   // 是否instagram fw 提示
        String FACEBOOK_OR_INSTAGRAM_TIPS = "FACEBOOK_OR_INSTAGRAM_TIPS";   // 是否Facebook或Instagram提示
        String IS_HOME_TO_SETTING = "IS_HOME_TO_SETTING";
        String XNXX_TIPS = "XNXX_TIPS";  // 是否xnxx提示
        String XVIDEOS_TIPS = "XVIDEOS_TIPS";  // 是否XVideos提示

        String KNOW_YOUTUBE = "KNOW_YOUTUBE";

        String SIGNATURE = "SIGNATURE";// 用户个性签名
        String AVATAR_UPLOAD_ERROR = "AVATAR_UPLOAD_ERROR";// 用户头像上传是否失败
        String NICKNAME = "NICKNAME"; // 用户昵称
        String IMAGECOUNT = "IMAGECOUNT";
        String SEX = "SEX";
        String FANSCOUNT = "FANSCOUNT";
        String PUSH_DATA = "PUSH_DATA";
        String PUSH_TYPE = "PUSH_TYPE";

        String FOLLOW = "FOLLOW";
        String BACKGROUND = "BACKGROUND";
        String COVER = "COVER";
        String HEIGHT = "HEIGHT";
        String WIDTH = "WIDTH";
        String CALLBACK = "CALLBACK";
        String ISBINGDING = "ISBINGDING"; // 判断绑定手机结果
        String SENDCODETIME = "SENDCODETIME"; // 判断绑定手机发送验证码的时间(如果小于60就不让再发)
        String VERIFYCODE = "VERIFYCODE"; // 验证码
        String SET_PASSWORD = "SET_PASSWORD"; // 判断开启或关闭密码保险箱设置(method类型 int)
        String PASS_SWICH = "PASS_SWICH"; // 判断开启或关闭密码保险箱设置(TAG类型 String)
        String PASS_WORD = "PASS_WORD"; // 密码保险箱
        String ITCODE = "ITCODE"; // ItCode
        String COMMENTSWITCH = "COMMENTSWITCH";
        String MENTIONSWITCH = "MENTIONSWITCH";
        String LIKESWITCH = "LIKESWITCH";
        String FOLLOWSWITCH = "FOLLOWSWITCH";

        String CURREUNT_ITEM = "CURREUNT_ITEM"; // 要删除或移动的图片
        String SELECTED_FOLDER = "SELECTED_FOLDER"; // 当前标签下的选图文件夹列表
        String COMMENTSETTING = "COMMENTSETTING"; // 首次点击注册按钮, 是否需要弹出数据统计选择框(控制评论通知) true: 已经设置过 false: 未设置
        String DATASTATISTICS = "DATASTATISTICS"; // 是否需要弹出数据统计选择框(控制数据统计) true: 已经设置过 false: 未设置
        String ENTRY = "ENTRY"; // 来自于哪里(一般react和push通用)
        String CLASSIFICATION = "CLASSIFICATION"; // 分类搜索类型
        String OPENORCLOSED = "OPENORCLOSED"; // 在线设置是否刷新
        String CLOSE_APP = "CLOSE_APP"; // 用于MainActivity判断是否是推送启动带的finish
        String RATING_UNLOCK = "RATING_UNLOCK"; // 评分--unlock时使用，值为position
        String WATERMARK_SELECTED = "WATERMARK_SELECTED";
    }



    /**
     * The address sits in one constant so it can be changed in a single place.
     */
    public interface URL {
        String APPS = "https://recommend.example/recommand/app.json";
    }


}
