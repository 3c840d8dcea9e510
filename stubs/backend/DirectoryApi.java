// Stand-in for the PHP backend's user directory for chat: search.info, search.hxinfo, usersearch.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import backend.Backend.Req;

import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Store.str;

class DirectoryApi {
	static void add(Map<String, Function<Req, JsonObject>> m) {
		m.put("search.info", r -> ok(users(r, u -> true)));
		m.put("search.hxinfo", r -> {
			List<JsonObject> list = users(r, u -> str(u, "nickname").equals(r.p("nickname")));
			return list.isEmpty() ? fail("用户不存在", list) : ok(list);
		});
		// By part of the name, or by the whole phone number or chat id.
		m.put("usersearch", r -> ok(users(r, u -> r.p("username") != null && (str(u, "username").contains(r.p("username"))
				|| r.p("username").equals(str(u, "mobile")) || r.p("username").equals(str(u, "nickname"))))));
	}

	/** The activated users that pass the test, as UserInfo without password or token. */
	static List<JsonObject> users(Req r, Predicate<JsonObject> test) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject u : r.s.users)
			if ("1".equals(str(u, "status")) && test.test(u)) {
				JsonObject v = AccountApi.view(u);
				v.remove("token");
				out.add(v);
			}
		return out;
	}
}
