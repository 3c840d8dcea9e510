/*
 * Holds the server endpoint paths the app calls, one string constant per request kind. Every value
 * points at the same index.php entry and differs only in its controller query parameter, sometimes
 * with an extra config parameter. HttpBase takes such a path as its URL and passes it through
 * MyUrlUtils.getFullURL before sending, so these are relative paths, not full addresses.
 */
package com.common.config;

/**
 * Only static final strings live here, so callers read the constants directly and the class holds
 * no state. Some paths start with a slash and others do not; each is kept exactly as written, so
 * any change to how paths are joined to the base address has to accept both forms.
 */
public class InterfaceConfig {

	// /////////////////////我的
	// 我的发布
	public static final String MY_FABU = "api/service/index.php?controller=bmcontentlist";
	// 删除我的发布
	public static final String DELETE_FABU = "api/service/index.php?controller=bmcontentdel";
	public static final String SHOPPINGLIST_GOUWU = "api/service/index.php?controller=shoppinglist";
	public static final String REFUND_CANCEL = "api/service/index.php?controller=refunddel";

	/**
	 * ADD reads the adlist controller.
	 */
	public static final String ADD = "api/service/index.php?controller=adlist";

	// 用户头像上传
	public static final String UPLOAD_HEAD = "api/service/index.php?controller=headedit";
	// 获取用户详情信息
	public static final String GET_USERHEAD = "api/service/index.php?controller=usercontent";
	// 用户昵称修改
	public static final String CHANGE_NICKNAME = "api/service/index.php?controller=nicknameedit";
	// 积分进度查询
	public static final String USERJINGYAN = "api/service/index.php?controller=get.userjingyan";

	public static final String SHOP_TUIJIAN = "api/service/index.php?controller=tuijian";
	/**
	 * HOT_LINE, ISSHOPPING and CREDIT_RULE all call the ctel controller and are told apart only by
	 * the config parameter (tel, gouwuid, integral), so each config value must stay distinct.
	 */
	public static final String HOT_LINE = "api/service/index.php?controller=ctel&config=tel";
	// 倒计时
	public static final String COUNT_DOWNTIME = "api/service/index.php?controller=count_down";

	// 个人中心接口
	public static final String ORDER_LIST = "/api/service/index.php?controller=indentlist";
	/**
	 * Order and refund actions of the personal centre: each is a separate controller, so the
	 * server, not this class, ties them to a given order.
	 */
	public static final String FIND_REFUND = "api/service/index.php?controller=userrefundlist";
	public static final String CONFIRM_REFUND = "api/service/index.php?controller=userrefundok";
	public static final String DELETE_ORDER = "api/service/index.php?controller=indentcel";
	public static final String CONFIRM_SHOUHUO = "api/service/index.php?controller=receipt";
	public static final String PAY_ORDER = "api/service/index.php?controller=indentok";
	public static final String SUBMIT_REFUND = "api/service/index.php?controller=refund";

	public static final String FEED_BACK = "api/service/index.php?controller=feedback";
	public static final String POINT_LIST = "api/service/index.php?controller=pointslist";
	public static final String COLLECTION_LIST = "api/service/index.php?controller=collectlist";
	public static final String COMMENT_LIST = "api/service/index.php?controller=evaluatelist";
	/**
	 * COMMENT_LIST and EVALUATE_LIST hold the identical path, so both names reach the same
	 * controller; editing one constant does not change the other.
	 */
	public static final String EVALUATE_LIST = "api/service/index.php?controller=evaluatelist";
	public static final String MAY_LIKE = "api/service/index.php?controller=likelist";
	public static final String SEARCH = "api/service/index.php?controller=search";
	/**
	 * SHOP asks for product.list while ALLSHOP asks for shop.list; they are different controllers
	 * despite the similar names.
	 */
	public static final String SHOP = "api/service/index.php?controller=product.list";

	// 去评论
	public static final String PRODUCT_COMMENT = "api/service/index.php?controller=evaluate";
	// 提交订单
	public static final String SUBMIT_ORDER = "api/service/index.php?controller=indent";
	//注册登录
	public static final String REGISTER_1 = "/api/service/index.php?controller=register.userpass";
	/**
	 * REGISTER_1 to REGISTER_3 are numbered only in their names; nothing in this class enforces an
	 * order, so any sequence of calls is kept by the callers.
	 */
	public static final String REGISTER_2 = "/api/service/index.php?controller=register.upload";
	public static final String REGISTER_3 = "/api/service/index.php?controller=register.validate.code";
	public static final String LOGIN = "/api/service/index.php?controller=login";
	public static final String LOGOUT = "/api/service/index.php?controller=logout";
	//首页跳转
	public static final String HOMEFRAGMENT = "/api/service/index.php?controller=getcategory";
	public static final String NEARBY_MERCHANT = "/api/service/index.php?controller=nearby.shops";
	public static final String ALLSHOP = "/api/service/index.php?controller=shop.list";
	//找密码
	public static final String GET_CODE = "/api/service/index.php?controller=getcode";
	/**
	 * GET_CODE and RESET_PWD are separate controllers; the code request and the password reset are
	 * two distinct calls.
	 */
	public static final String RESET_PWD = "/api/service/index.php?controller=reset.userpass";
	
	//地址管理
	public static final String AREA = "/api/service/index.php?controller=mt.area";
	/**
	 * Address reads and writes use four controllers that differ only in their verb prefix (show,
	 * add, update, delete); the Modify_ and Delete_ names keep their mixed case.
	 */
	public static final String SHOW_ADDRESS = "/api/service/index.php?controller=show.address";
	public static final String ADD_ADDRESS = "/api/service/index.php?controller=add.address";
	public static final String Modify_ADDRESS = "/api/service/index.php?controller=update.address";
	public static final String Delete_ADDRESS = "/api/service/index.php?controller=delete.address";
	
	//优惠券
	public static final String MY_VOUCHER = "/api/service/index.php?controller=chit.userlist";
	/**
	 * OBTAIN_VOUCHER uses chit.user, while MY_VOUCHER uses chit.userlist; only the suffix differs.
	 */
	public static final String OBTAIN_VOUCHER = "/api/service/index.php?controller=chit.user";
	
	//收藏
	public static final String COLLECTION_PRODUCT = "/api/service/index.php?controller=collect";
	//余额
	public static final String My_BALANCE = "/api/service/index.php?controller=get.userbalance";
	
	public static final String ISSHOPPING = "api/service/index.php?controller=ctel&config=gouwuid";//check whether is shopping
	public static final String CREDIT_RULE = "api/service/index.php?controller=ctel&config=integral";
	
	//修改手机号
	public static final String CHANGE_PHONE_1 = "/api/service/index.php?controller=unbind.phone";//解除绑定
	public static final String CHANGE_PHONE_2 = "/api/service/index.php?controller=bind.phone";//重新绑定
	
	//找工作发布
	public static final String BMCATEGORY = "api/service/index.php?controller=bmcategory";
	/**
	 * The job-posting group uses its own bm-prefixed controllers, apart from the shop controllers
	 * above.
	 */
	public static final String BMCATEGORYTWO = "api/service/index.php?controller=bmcategorytwo";
	public static final String BMCOMPANY = "api/service/index.php?controller=iscompany";//是否企业认证
	public static final String BMPUBLISH = "api/service/index.php?controller=bmpublish";
	public static final String BMPUBLISHCHECK = "api/service/index.php?controller=issumpub";//check发布条数
	
	//找工作上方列表
	public static final String BMTABAY = "api/service/index.php?controller=bmtabay";
	
	//找工
	public static final String BMPRODUCT = "api/service/index.php?controller=bmcontent";
	public static final String BMPRICE = "api/service/index.php?controller=bmpricetop";//price top10
	public static final String BMDETAIL = "api/service/index.php?controller=bmcxq";//various details
	
	//search info
	public static final String SEARCH_INFO = "/api/service/index.php?controller=search.info";
	//get user info
	public static final String SEARCH_HXINFO = "/api/service/index.php?controller=search.hxinfo";
	//search by username
	public static final String SEARCHBYUSERNAME = "/api/service/index.php?controller=usersearch";
}
