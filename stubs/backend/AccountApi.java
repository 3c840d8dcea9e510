// Stand-in for the PHP backend's account controllers: register.userpass, register.upload,
// register.validate.code, getcode, login, reset.userpass, unbind.phone, bind.phone.
package backend;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import backend.Backend.Req;

import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Store.find;
import static backend.Store.str;

class AccountApi {
	static final JsonObject NONE = new JsonObject();

	static void add(Map<String, Function<Req, JsonObject>> m) {
		m.put("register.userpass", AccountApi::register);
		m.put("register.upload", AccountApi::upload);
		m.put("register.validate.code", AccountApi::validate);
		m.put("getcode", AccountApi::getcode);
		m.put("login", AccountApi::login);
		m.put("reset.userpass", AccountApi::resetPass);
		m.put("unbind.phone", AccountApi::unbind);
		m.put("bind.phone", AccountApi::bind);
	}

	/** The user as UserInfo, without the password. */
	static JsonObject view(JsonObject user) {
		JsonObject v = user.deepCopy();
		v.remove("userpwd");
		return v;
	}

	/** The user the request's token belongs to, or null. */
	static JsonObject user(Req r) {
		return r.p("token") == null ? null : r.s.tokens.get(r.p("token"));
	}

	/** Creates an inactive user (or renews one never activated) and sends the SMS code. */
	static JsonObject register(Req r) {
		String mobile = r.p("mobile");
		if (mobile == null || r.p("userpass") == null)
			return fail("请输入手机号和密码", NONE);
		JsonObject u = find(r.s.users, "mobile", mobile);
		if (u != null && "1".equals(str(u, "status")))
			return fail("该手机号已注册", NONE);
		if (u == null) {
			u = new JsonObject();
			String id = Store.nextId(r.s.users);
			u.addProperty("id", id);
			u.addProperty("nickname", "hwy" + id);
			u.addProperty("username", mobile);
			u.addProperty("userpoint", "0");
			u.addProperty("userbalance", "0.00");
			u.addProperty("userpic", "");
			u.addProperty("createtime", String.valueOf(System.currentTimeMillis() / 1000));
			r.s.users.add(u);
		}
		u.addProperty("mobile", mobile);
		u.addProperty("userpwd", r.p("userpass"));
		u.addProperty("usertype", r.p("usertype") == null ? "1" : r.p("usertype"));
		u.addProperty("dentitycard", r.p("dentitycard"));
		u.addProperty("bankcard", r.p("bankcard"));
		u.addProperty("alipaycard", r.p("alipaycard"));
		u.addProperty("status", "0");
		r.s.sendCode(mobile);
		return ok(view(u));
	}

	/** The company's business licence (pic0) and ID-card picture (pic1). */
	static JsonObject upload(Req r) {
		JsonObject u = find(r.s.users, "id", r.p("id"));
		if (u == null)
			return fail("用户不存在", "");
		String licence = r.save("pic0"), card = r.save("pic1");
		if (licence == null || card == null)
			return fail("请上传营业执照和身份证照片", "");
		u.addProperty("businesspic", licence);
		u.addProperty("dentitypic", card);
		return ok("1");
	}

	static JsonObject validate(Req r) {
		JsonObject u = find(r.s.users, "id", r.p("id"));
		if (u == null || !str(u, "mobile").equals(r.p("mobile")))
			return fail("用户不存在", NONE);
		if (!r.s.takeCode(r.p("mobile"), r.p("code")))
			return fail("验证码错误", NONE);
		u.addProperty("status", "1");
		return ok(view(u));
	}

	static JsonObject getcode(Req r) {
		if (r.p("mobile") == null)
			return fail("请输入手机号", "");
		r.s.sendCode(r.p("mobile"));
		return Backend.reply("10000", "验证码已发送", "");
	}

	static JsonObject login(Req r) {
		JsonObject u = find(r.s.users, "mobile", r.p("mobile"));
		if (u == null)
			return fail("用户不存在", NONE);
		if (!str(u, "userpwd").equals(r.p("userpass")))
			return fail("密码错误", NONE);
		if (!"1".equals(str(u, "status")))
			return fail("账号未激活", NONE);
		String token = UUID.randomUUID().toString().replace("-", "");
		r.s.tokens.put(token, u);
		u.addProperty("token", token);
		return ok(view(u));
	}

	static JsonObject resetPass(Req r) {
		JsonObject u = find(r.s.users, "mobile", r.p("mobile"));
		if (u == null)
			return fail("用户不存在", "");
		if (r.p("newpass") == null || !r.p("newpass").equals(r.p("anewpass")))
			return fail("两次密码不一致", "");
		if (!r.s.takeCode(r.p("mobile"), r.p("code")))
			return fail("验证码错误", "");
		u.addProperty("userpwd", r.p("newpass"));
		return ok("1");
	}

	/** Checks the code sent to the logged-in user's current phone. */
	static JsonObject unbind(Req r) {
		JsonObject u = user(r);
		if (u == null)
			return fail("请先登录", "");
		if (!str(u, "mobile").equals(r.p("mobile")))
			return fail("手机号与绑定的不一致", "");
		if (!r.s.takeCode(r.p("mobile"), r.p("code")))
			return fail("验证码错误", "");
		return ok("1");
	}

	/** Checks the code sent to the new phone and makes it the user's login phone. */
	static JsonObject bind(Req r) {
		JsonObject u = user(r);
		if (u == null)
			return fail("请先登录", "");
		if (r.p("mobile") == null)
			return fail("请输入手机号", "");
		if (find(r.s.users, "mobile", r.p("mobile")) != null)
			return fail("该手机号已注册", "");
		if (!r.s.takeCode(r.p("mobile"), r.p("code")))
			return fail("验证码错误", "");
		u.addProperty("mobile", r.p("mobile"));
		return ok("1");
	}
}
